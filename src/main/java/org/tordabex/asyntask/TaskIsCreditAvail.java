/*
 * Checks on a background thread whether credit is available and reports only the outcome to an
 * OnUserInfoListener on the UI thread, with no data passed to onComplete. Construction starts the
 * task. The listener sees onStart, then the request, then onEnd and at most one of onComplete,
 * onNoConnect, onBadPass or onError, by result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.IsCreditAvail;

public class TaskIsCreditAvail {
    Context context;
    OnUserInfoListener listener;

    public interface OnUserInfoListener {
        public void onStart();

        public void onComplete();

        public void onNoConnect();

        public void onBadPass();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Call on the UI thread, since AsyncTask.execute requires it; each instance runs the check
     * once.
     */
    public TaskIsCreditAvail(Context context, OnUserInfoListener listener) {
        this.context = context;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        IsCreditAvail isCreditAvail;

        public Task() {
            // Built on the constructing thread before execute; the null second argument is passed
            // through as given.
            isCreditAvail = new IsCreditAvail(context, null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return isCreditAvail.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd fires for every result, and a status outside 4, 6, 3 and 5 produces no outcome
            // callback.
            listener.onEnd();
            // status: 4 success, 6 no connection, 3 bad password, 5 error
            if (reqResult.status == 4) {
                listener.onComplete();
            } else if (reqResult.status == 6) {
                listener.onNoConnect();
            } else if (reqResult.status == 3) {
                listener.onBadPass();
            } else if (reqResult.status == 5) {
                listener.onError(reqResult.message);
            }
        }
    }
}
