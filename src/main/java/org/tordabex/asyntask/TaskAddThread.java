/*
 * Creates a thread from a group id, a copy-from id, a header and a message in the background, then
 * reports to OnContactInfoListener. The constructor stores the arguments and starts the Task
 * immediately. On the UI thread the Task calls onStart, runs AddThread.getInfo in the background,
 * then calls onEnd followed by one callback picked by status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.AddThread;

public class TaskAddThread {

	Context cnt;

	int copyFromId;
	int groupId;
	String head;
	String message;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete(int threadId);
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskAddThread(Context cnt, int copyFromId, int groupId,
						 String head, String message, OnContactInfoListener l)
	{
		this.cnt = cnt;
		this.copyFromId = copyFromId;
		this.groupId = groupId;
		this.head = head;
		this.message = message;
		listener = l;

		// The Task's AddThread field is built from the fields during construction, so they must be
		// assigned first.
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		AddThread addThread = new AddThread(cnt, copyFromId, groupId, head, message);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... arg) {

			return addThread.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			if (result.status == 4){
				// result.object is cast to Integer and unboxed to int for onComplete, so a
				// status-4 result must carry a non-null Integer.
				listener.onComplete((Integer)result.object);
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
