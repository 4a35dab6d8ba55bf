/*
 * Sends a CancelNewTariff request for tcId in the background and reports to OnContactInfoListener.
 * The constructor both configures and starts the Task. The listener sees onStart, then onEnd after
 * getInfo returns, then at most one outcome callback.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.CancelNewTariff;

public class TaskCancelNewTariff {

	Context cnt;
	int tcId;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete();
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskCancelNewTariff(Context cnt, int tcId, OnContactInfoListener l)
	{
		this.cnt = cnt;
		this.tcId = tcId;
		listener = l;

		// The fields are read by the Task's CancelNewTariff initializer, so they are assigned
		// before new Task().
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		CancelNewTariff cancelNewTariff = new CancelNewTariff(cnt, tcId);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... arg) {

			return cancelNewTariff.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			// 4 leads to onComplete, 6 to onNoConnect, 3 to onBadPass and 5 to onError with the
			// server message. Anything else stops at onEnd.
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
