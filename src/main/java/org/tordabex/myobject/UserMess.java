/*
 * One noread value, kept as a String whatever its contents.
 */
package org.tordabex.myobject;

public class UserMess {
	public String noread;
}
