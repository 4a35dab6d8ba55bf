/*
 * Requests a switch to the tariff with the given id on a background thread and reports the outcome
 * to an OnContactInfoListener on the UI thread. The constructor saves the id and starts the task
 * at once. The listener sees onStart, then onEnd after the request, then one outcome callback
 * selected by the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.SetNewTariff;

public class TaskSetNewTariff {
    Context context;
    /**
     * Read by Task's constructor, so it must be assigned before the Task is created.
     */
    int tariffId;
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
     * Call on the UI thread, since AsyncTask.execute requires it; each instance sends one request.
     */
    public TaskSetNewTariff(Context context, int tariffId, OnContactInfoListener listener) {
        this.context = context;
        this.tariffId = tariffId;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        SetNewTariff setNewTariff;

        public Task() {
            // Built on the constructing thread with the tariff id as it is now; later changes to
            // tariffId are not seen.
            setNewTariff = new SetNewTariff(context, tariffId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return setNewTariff.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd fires for every result; a status outside 4, 6, 3 and 5 yields no further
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
