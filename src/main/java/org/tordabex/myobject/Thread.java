package org.tordabex.myobject;

/**
 * A support thread; last_post_time is in seconds.
 */
public class Thread {
	public boolean closed;
	public boolean new_posts;
	public boolean notice;
	public boolean read_only;
	public boolean is_local_data;
	public int group_id;
	public int thread_id;
	public String header;
	public long last_post_time;
	/**
	 * RequestSocket.parse leaves this array null; it fills only primitive and String fields.
	 */
	public Message[] messages;
}
