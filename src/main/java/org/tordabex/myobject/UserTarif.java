/*
 * One tariff from the tariffs list, parsed by field name.
 */
package org.tordabex.myobject;

public class UserTarif {
	public int tariff_id;
	public String name;
	public float cost;
}
