/*
 * One message of a support thread, filled from JSON by field name.
 */
package org.tordabex.myobject;

public class Message {
	public long add_time;
	public String msg_text;
	public String sender_name;
	public int thread_id;
	public boolean is_local_data;
}
