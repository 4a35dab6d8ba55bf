/*
 * Loads one message thread by its id on a background thread and hands the resulting Thread object
 * to an OnContactInfoListener on the UI thread. Construction starts the task. The listener sees
 * onStart, then the request runs, then onEnd and at most one outcome callback picked by the result
 * status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetListMessages;

public class TaskGetListMessages {
    Context context;
    /**
     * Read by Task's constructor, so it must be set before the Task is created, as the constructor
     * does.
     */
    int threadId;
    OnContactInfoListener listener;

    public interface OnContactInfoListener {
        public void onStart();

        /**
         * Fully qualified so the app's own Thread type is not resolved as java.lang.Thread.
         */
        public void onComplete(org.tordabex.myobject.Thread thread);

        public void onNoConnect();

        public void onBadPass();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Call on the UI thread, since AsyncTask.execute requires it.
     */
    public TaskGetListMessages(Context context, int threadId, OnContactInfoListener listener) {
        this.context = context;
        this.listener = listener;
        this.threadId = threadId;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        GetListMessages getListMessages;

        public Task() {
            // Built on the constructing thread with the thread id captured at this moment; later
            // changes to threadId do not reach the request.
            getListMessages = new GetListMessages(context, threadId, null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return getListMessages.getInfo(true);
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd fires for every result; a status other than 4, 6, 3 or 5 produces no further
            // callback.
            listener.onEnd();
            // status: 4 success, 6 no connection, 3 bad password, 5 error
            if (reqResult.status == 4) {
                // The cast throws ClassCastException if object holds another type; a null object
                // passes straight to onComplete.
                listener.onComplete((org.tordabex.myobject.Thread) reqResult.object);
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
