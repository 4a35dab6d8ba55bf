/*
 * The account's tariff, parsed by field name from the my_tariff answer.
 */
package org.tordabex.myobject;

public class UserMyTarif {
	public int tariff_id;
	public String name;
	public float cost;
}
