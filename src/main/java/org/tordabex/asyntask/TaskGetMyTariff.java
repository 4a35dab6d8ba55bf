/*
 * Loads the user's current tariff on a background thread and delivers it as a UserMyTarif to an
 * OnContactInfoListener on the UI thread. The constructor starts the task immediately. The
 * listener receives onStart, then onEnd after the request, and then one outcome callback chosen by
 * the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserMyTarif;
import org.tordabex.request._req.GetMyTariff;

public class TaskGetMyTariff {
    Context context;
    OnContactInfoListener listener;

    public interface OnContactInfoListener {
        public void onStart();

        public void onComplete(UserMyTarif userMyTarif);

        public void onNoConnect();

        public void onBadPass();

        public void onError(String message);

        public void onEnd();
    }

    /**
     * Needs to be called on the UI thread, as AsyncTask.execute requires; one request per
     * instance.
     */
    public TaskGetMyTariff(Context context, OnContactInfoListener listener) {
        this.context = context;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        GetMyTariff getMyTariff;

        public Task() {
            // Constructed on the calling thread before execution; only getInfo runs in the
            // background.
            getMyTariff = new GetMyTariff(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return getMyTariff.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd runs before the outcome; a status other than 4, 6, 3 or 5 triggers nothing
            // after it.
            listener.onEnd();
            // status: 4 success, 6 no connection, 3 bad password, 5 error
            if (reqResult.status == 4) {
                // Throws ClassCastException if object is another type; a null object reaches
                // onComplete unchanged.
                listener.onComplete((UserMyTarif) reqResult.object);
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
