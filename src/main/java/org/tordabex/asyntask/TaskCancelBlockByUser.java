/*
 * Sends a CancelBlockByUser request for staticDPid in the background and reports to
 * OnContactInfoListener. Constructing the object starts the work. onStart runs first on the UI
 * thread, then getInfo in the background, then onEnd and one callback chosen by status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.CancelBlockByUser;

public class TaskCancelBlockByUser {

	Context cnt;
	int staticDPid;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete();
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskCancelBlockByUser(Context cnt, int staticDPid, OnContactInfoListener l)
	{
		this.cnt = cnt;
		this.staticDPid = staticDPid;
		listener = l;

		// Task's field initializer reads cnt and staticDPid, so both are assigned above before the
		// Task is created.
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		CancelBlockByUser cancelBlockByUser = new CancelBlockByUser(cnt, staticDPid);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... arg) {

			return cancelBlockByUser.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			// Status codes 4, 6, 3 and 5 map to onComplete, onNoConnect, onBadPass and onError. An
			// unmatched code triggers no outcome callback.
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
