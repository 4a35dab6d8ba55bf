/*
 * Loads an array of CreditPeriod through GetCreditPeriods in the background and passes it to
 * OnContactInfoListener. Creating the object starts the Task. The listener gets onStart, then
 * onEnd once getInfo returns, then one callback picked by the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.CreditPeriod;
import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetCreditPeriods;

public class TaskGetCreditPeriods {

	Context cnt;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete(CreditPeriod[] creditPeriods);
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskGetCreditPeriods(Context cnt, OnContactInfoListener l)
	{
		this.cnt = cnt;
		listener = l;

		// The Task's GetCreditPeriods is created from cnt during construction, so cnt must be
		// assigned first.
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		GetCreditPeriods getCreditPeriods = new GetCreditPeriods(cnt);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... arg) {

			return getCreditPeriods.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			if (result.status == 4){
				// On status 4, result.object is cast to CreditPeriod[]. A null object passes
				// through as null, and a different type throws ClassCastException.
				listener.onComplete((CreditPeriod[])result.object);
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
