/*
 * Fetches a list of message threads on a background thread and delivers them as a Thread array to
 * an OnContactInfoListener on the UI thread. Creating the object starts the task. Callbacks arrive
 * in the order onStart, onEnd, then one of onComplete, onNoConnect, onBadPass or onError, selected
 * by the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetListThreads;

public class TaskGetListThreads {
    Context context;
    OnContactInfoListener listener;

    public interface OnContactInfoListener {
        public void onStart();

        /**
         * Fully qualified so the app's Thread type is not mistaken for java.lang.Thread.
         */
        public void onComplete(org.tordabex.myobject.Thread[] objects);

        public void onNoConnect();

        public void onBadPass();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Call from the UI thread, since AsyncTask.execute requires it; the request runs once per
     * instance.
     */
    public TaskGetListThreads(Context context, OnContactInfoListener listener) {
        this.context = context;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        GetListThreads getListThreads;

        public Task() {
            // The request object is built on the constructing thread before execution.
            getListThreads = new GetListThreads(context, null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return getListThreads.getInfo(50, true);
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd is called for every result; an unrecognised status yields only onEnd.
            listener.onEnd();
            // status: 4 success, 6 no connection, 3 bad password, 5 error
            if (reqResult.status == 4) {
                // The cast throws ClassCastException if object is not a Thread array; null is
                // passed through as is.
                listener.onComplete((org.tordabex.myobject.Thread[]) reqResult.object);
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
