/*
 * A block period option, parsed by name from the block_info answer.
 */
package org.tordabex.myobject;

public class BlockAvailPeriod {
	public int id;
	public String name;
}
