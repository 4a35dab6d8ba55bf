/*
 * Runs two requests one after the other on a single background thread, billing info first and then
 * credit availability, and folds their statuses into one ReqResult. That result decides which
 * OnUserInfoListener callback fires on the UI thread. The constructor starts the task immediately,
 * and listeners get onStart, then onEnd, then one outcome callback. A bad-password or
 * no-connection result from the first request skips the second, and a success from either request
 * wins over an error from the other.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.GetBillingInfo;
import org.tordabex.request._req.IsCreditAvail;

public class TaskGetFullUserInfo {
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

    public TaskGetFullUserInfo(Context context, OnUserInfoListener listener) {
        this.context = context;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        GetBillingInfo getBillingInfo;
        IsCreditAvail isCreditAvail;

        public Task() {
            // Both request objects are created on the constructing thread, before execute, and are
            // each used once in doInBackground.
            getBillingInfo = new GetBillingInfo(context, null);
            isCreditAvail = new IsCreditAvail(context, null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            // Accumulator for both requests; its starting status comes from ReqResult's own
            // initializer and is what gets returned if neither request reports 3, 4, 5 or 6.
            ReqResult reqResult = new ReqResult();

            // status: 3 bad password, 4 success, 5 error, 6 no connection
            if ((reqResult.status != 3) && (reqResult.status != 6)) {
                ReqResult tempResult = getBillingInfo.getInfo();
                // A 3 or 4 only copies the status onto the accumulator and keeps its other fields,
                // while a 5 or 6 replaces the accumulator with the request's own result so its
                // message can reach onError.
                if (tempResult.status == 3) {
                    reqResult.status = 3;
                } else if (tempResult.status == 4) {
                    reqResult.status = 4;
                } else if (reqResult.status != 4) {
                    if (tempResult.status == 5) {
                        reqResult = tempResult;
                    } else if (tempResult.status == 6) {
                        reqResult = tempResult;
                    }
                }
            }

            // Skipped when the first request gave 3 or 6. Example: billing returns 5 and credit
            // returns 4; the stored error result is kept but its status becomes 4, so the error
            // message is ignored.
            if ((reqResult.status != 3) && (reqResult.status != 6)) {
                ReqResult tempResult = isCreditAvail.getInfo();
                if (tempResult.status == 3) {
                    reqResult.status = 3;
                } else if (tempResult.status == 4) {
                    reqResult.status = 4;
                } else if (reqResult.status != 4) {
                    if (tempResult.status == 5) {
                        reqResult = tempResult;
                    } else if (tempResult.status == 6) {
                        reqResult = tempResult;
                    }
                }
            }

            return reqResult;
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd comes before the outcome; any status outside 4, 6, 3 and 5 gives onEnd alone.
            listener.onEnd();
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
