/*
 * A settlement day option, filled by RequestSocket.parse from same-named keys.
 */
package org.tordabex.myobject;

public class BlockAvailDPS {
	public int static_id;
	public int day;
}
