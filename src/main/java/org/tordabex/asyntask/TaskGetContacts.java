/*
 * Runs a GetUserGaData request, built with a null second argument, in the background and signals
 * the outcome to OnContactInfoListener. The constructor starts the Task. onComplete carries no
 * data, so callers get nothing back from this class beyond the outcome.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetUserGaData;

public class TaskGetContacts {

	Context cnt;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete();
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskGetContacts(Context cnt, OnContactInfoListener l)
	{
		this.cnt = cnt;
		listener = l;

		// cnt is set first because the Task builds its GetUserGaData from it when it is
		// constructed.
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		GetUserGaData getUserGaData = new GetUserGaData(cnt, null);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... params) {

			return getUserGaData.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			// Status 4 calls onComplete, 6 onNoConnect, 3 onBadPass and 5 onError. Other values
			// leave the listener with only onEnd.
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
