/*
 * Sends a credit request for a given period id on a background thread and reports the result to an
 * OnContactInfoListener on the UI thread. Creating the object stores the period and starts the
 * task. The callbacks arrive as onStart, onEnd, then at most one of onComplete, onNoConnect,
 * onBadPass or onError.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.SetCredit;

public class TaskSetCredit {
    Context context;
    /**
     * Read in Task's constructor, so it has to be set before the Task is created.
     */
    int periodId;
    OnContactInfoListener listener;

    public interface OnContactInfoListener {
        public void onStart();

        public void onComplete();

        public void onNoConnect();

        public void onBadPass();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Must be called on the UI thread because AsyncTask.execute requires it; one request per
     * instance.
     */
    public TaskSetCredit(Context context, int periodId, OnContactInfoListener listener) {
        this.context = context;
        this.periodId = periodId;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        SetCredit setCredit;

        public Task() {
            // Captures periodId when the Task is built, on the constructing thread.
            setCredit = new SetCredit(context, periodId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return setCredit.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd precedes the outcome callback, and a status other than 4, 6, 3 or 5 gives only
            // onEnd.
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
