package org.tordabex.myobject;

/**
 * status: 3 bad login or password, 4 success, 5 error (message holds the server's text),
 * 6 no connection. A new result has status 0, none of these.
 */
public class ReqResult {
	public int status;
	public String message;
	/**
	 * RequestSocket sets this to the whole answer JSONObject; it is null when no answer was read.
	 */
	public Object object;
}
