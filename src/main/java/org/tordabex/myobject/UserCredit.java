/*
 * Payment delay availability; lastupdate is set locally in milliseconds, not parsed.
 */
package org.tordabex.myobject;

public class UserCredit {
	public boolean is_avail;
	public String reject_reason;
	public long lastupdate;
}
