/*
 * Contacts text; lastupdate is the local milliseconds GetUserGaData fetched it.
 */
package org.tordabex.myobject;

public class UserContacts {
	public String contacts;
	public long lastupdate;
}
