/*
 * Sends a block request built from a reason id, a period id, a phone number and a comment on a
 * background thread. It reports the outcome to an OnContactInfoListener on the UI thread. The
 * constructor stores the arguments and then starts the task. The listener gets onStart, then onEnd
 * after the request, then one callback chosen by the result status.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.SetBlockByUser;

public class TaskSetBlockByUser {
    Context context;
    /**
     * This field and the three after it are read by Task's constructor, so they must be assigned
     * before the Task is created.
     */
    int reasonId;
    int periodId;
    String phoneNum;
    String comment;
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
     * Call on the UI thread, as AsyncTask.execute requires; the arguments are captured once and
     * sent in a single request.
     */
    public TaskSetBlockByUser(Context context, int reasonId, int periodId, String phoneNum, String comment, OnContactInfoListener listener) {
        this.context = context;
        this.reasonId = reasonId;
        this.periodId = periodId;
        this.phoneNum = phoneNum;
        this.comment = comment;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        SetBlockByUser setBlockByUser;

        public Task() {
            // Built on the constructing thread from the field values at this moment; later changes
            // to the fields do not reach the request.
            setBlockByUser = new SetBlockByUser(context, reasonId, periodId, phoneNum, comment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return setBlockByUser.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd comes first for every result; an unknown status leaves it as the only call.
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
