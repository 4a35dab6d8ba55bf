/*
 * One DbTable column; params holds extra clauses, set after construction.
 */
package org.tordabex.myobject;

public class DbColumn {
	public String name;
	public String type;
	public String params;

	public DbColumn(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
