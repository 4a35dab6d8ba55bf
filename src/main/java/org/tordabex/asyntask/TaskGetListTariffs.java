/*
 * Fetches the list of available tariffs on a background thread and passes them to an
 * OnContactInfoListener on the UI thread. The constructor starts the task at once. The order of
 * calls is onStart, the request, onEnd, and then at most one of onComplete, onNoConnect, onBadPass
 * or onError, depending on the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserTarif;
import org.tordabex.request._req.GetListTariffs;

public class TaskGetListTariffs {
    Context context;
    OnContactInfoListener listener;

    public interface OnContactInfoListener {
        public void onStart();

        public void onComplete(UserTarif[] objects);

        public void onNoConnect();

        public void onBadPass();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Must run on the UI thread because AsyncTask.execute requires it; each instance performs a
     * single request.
     */
    public TaskGetListTariffs(Context context, OnContactInfoListener listener) {
        this.context = context;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        GetListTariffs getListTariffs;

        public Task() {
            // Created on the constructing thread before execution; only getInfo runs on the worker
            // thread.
            getListTariffs = new GetListTariffs(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return getListTariffs.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd always precedes the outcome callback, and a status outside 4, 6, 3 and 5
            // leaves onEnd as the only call.
            listener.onEnd();
            // status: 4 success, 6 no connection, 3 bad password, 5 error
            if (reqResult.status == 4) {
                // A result object of another type makes this cast throw ClassCastException; a null
                // array is passed on unchanged.
                listener.onComplete((UserTarif[]) reqResult.object);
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
