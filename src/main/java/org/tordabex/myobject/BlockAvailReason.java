/*
 * A block reason option, parsed by name from the block_info answer.
 */
package org.tordabex.myobject;

public class BlockAvailReason {
	public int id;
	public String name;
}
