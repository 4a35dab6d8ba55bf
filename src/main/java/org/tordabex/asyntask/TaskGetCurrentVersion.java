/*
 * Asks the server for the current version on a background thread and reports the outcome to an
 * OnCheckListener on the UI thread. Creating the object starts the work at once. The listener gets
 * onStart, then the request runs, then onEnd, then at most one of onSuccess, onNoConnect or
 * onError, chosen by the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex._Main;
import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetCurrentVersion;

public class TaskGetCurrentVersion {
    public interface OnCheckListener {
        public void onStart();

        public void onSuccess();

        public void onNoConnect();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Application context cast to _Main; construction throws ClassCastException if the application
     * object is some other class.
     */
    _Main app;
    private Context context;
    private OnCheckListener listener;

    /**
     * Must be called on the UI thread, as AsyncTask.execute requires, and each instance runs its
     * request exactly once.
     */
    public TaskGetCurrentVersion(Context context, OnCheckListener listener) {
        this.context = context;
        app = (_Main) context.getApplicationContext();
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    private class Task extends AsyncTask<Void, Void, ReqResult> {
        GetCurrentVersion getCurrentVersion;

        public Task() {
            // The request object is built on whatever thread constructs Task, before execute is
            // called, so only getInfo runs in the background.
            getCurrentVersion = new GetCurrentVersion(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return getCurrentVersion.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd fires first for every result, so a status other than 4, 6 or 5 (3 included)
            // produces onEnd and nothing else.
            listener.onEnd();
            // status: 4 success, 6 no connection, 5 error
            if (reqResult.status == 4) {
                listener.onSuccess();
            } else if (reqResult.status == 6) {
                listener.onNoConnect();
            } else if (reqResult.status == 5) {
                listener.onError(reqResult.message);
            }
        }
    }

}
