/*
 * A login and password; id stays -1 until DbSetting stores it.
 */
package org.tordabex.myobject;

public class User {
	public int id = -1;
	public String login;
	public String pass;
}
