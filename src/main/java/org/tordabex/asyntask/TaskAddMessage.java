/*
 * Sends a message to a thread in the background and reports the outcome through
 * OnContactInfoListener. The constructor stores its arguments and starts the Task at once, so
 * creating the object is the whole call. On the UI thread, the Task calls onStart before the
 * request and onEnd after it, then one outcome callback chosen by the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.AddMessage;

public class TaskAddMessage {

	Context cnt;
	int threadId;
	String message;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete();
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskAddMessage(Context cnt, int threadId, String message, OnContactInfoListener l)
	{
		this.cnt = cnt;
		this.threadId = threadId;
		this.message = message;
		listener = l;

		// The fields must be set before this line, because Task's field initializer reads cnt,
		// threadId and message while the Task is constructed on the caller's thread.
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		AddMessage addMessage = new AddMessage(cnt, threadId, message);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... arg) {

			return addMessage.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			// Status 4 goes to onComplete, 6 to onNoConnect, 3 to onBadPass and 5 to onError with
			// the result message. Any other status gets only the onEnd above.
			if (result.status == 4){
				listener.onComplete();
			} else
			if (result.status == 6){
				listener.onNoConnect();
			} else
			if (result.status == 3){
				listener.onBadPass();
			} else
			if (result.status == 5){
				listener.onError(result.message);
			}

		}
	}

}
