/*
 * Fetches a BlockInfo through GetAdmBlockInfo in the background and hands it to
 * OnContactInfoListener. Building the object starts the Task. onStart runs before the request, and
 * onEnd runs after it, followed by one callback chosen by the status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.BlockInfo;
import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetAdmBlockInfo;

public class TaskGetAdmBlockInfo {

	Context cnt;
	OnContactInfoListener listener;

	public interface OnContactInfoListener {
		void onStart();
		void onEnd();
		void onComplete(BlockInfo blockInfo);
		void onError(String message);
		void onNoConnect();
		void onBadPass();
	}

	public TaskGetAdmBlockInfo(Context cnt, OnContactInfoListener l)
	{
		this.cnt = cnt;
		listener = l;

		// cnt must already be set, since the Task creates its GetAdmBlockInfo from it during
		// construction.
		Task task = new Task();
		task.execute();
	}


	class Task extends AsyncTask<Void, Void, ReqResult> {

		GetAdmBlockInfo getAdmBlockInfo = new GetAdmBlockInfo(cnt);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected ReqResult doInBackground(Void... arg) {

			return getAdmBlockInfo.getInfo();
		}

		@Override
		protected void onPostExecute(ReqResult result) {
			super.onPostExecute(result);

			listener.onEnd();

			if (result.status == 4){
				// On status 4, result.object is cast to BlockInfo, so the request must put that
				// type there. A different type throws ClassCastException.
				listener.onComplete((BlockInfo)result.object);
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
