package org.tordabex.myobject;

public class DbTable {
	public String name;
	public DbColumn[] columns;
	public String[] defQueries;

	/**
	 * With withId the table gets an "id integer primary key autoincrement" column before the given
	 * ones.
	 */
	public DbTable(String name, boolean withId, DbColumn[] columns) {
		this.name = name;
		if (withId) {
			// Example: two columns with withId give three, id first, then the two.
			this.columns = new DbColumn[columns.length + 1];
			this.columns[0] = new DbColumn("id", "integer");
			this.columns[0].params = "primary key autoincrement";
			System.arraycopy(columns, 0, this.columns, 1, columns.length);
		} else {
			// The given array is kept as it is, not copied.
			this.columns = columns;
		}
	}
}
