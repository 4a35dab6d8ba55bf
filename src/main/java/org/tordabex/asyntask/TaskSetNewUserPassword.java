/*
 * Submits a password change, made of the old password, the new one and its retyped copy, on a
 * background thread. It reports the result to an OnContactInfoListener on the UI thread. The
 * constructor stores the three strings and starts the task immediately. The listener receives
 * onStart, then onEnd after the request, then at most one of onComplete, onNoConnect, onBadPass or
 * onError.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request._req.SetNewUserPassword;

public class TaskSetNewUserPassword {
    Context context;
    /**
     * These three fields are read by Task's constructor, so they must be assigned before the Task
     * is created.
     */
    String passwordOld;
    String passwordNew;
    String passwordRetype;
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
     * Must be called on the UI thread, as AsyncTask.execute requires; the three strings are sent
     * in a single request.
     */
    public TaskSetNewUserPassword(Context context, String passwordOld, String passwordNew, String passwordRetype, OnContactInfoListener listener) {
        this.context = context;
        this.passwordOld = passwordOld;
        this.passwordNew = passwordNew;
        this.passwordRetype = passwordRetype;
        this.listener = listener;
        Task task = new Task();
        task.execute();
    }

    class Task extends AsyncTask<Void, Void, ReqResult> {
        SetNewUserPassword setNewUserPassword;

        public Task() {
            // Built on the constructing thread from the current field values, which are passed
            // straight to the request.
            setNewUserPassword = new SetNewUserPassword(context, passwordOld, passwordNew, passwordRetype);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected ReqResult doInBackground(Void... params) {
            return setNewUserPassword.getInfo();
        }

        @Override
        protected void onPostExecute(ReqResult reqResult) {
            super.onPostExecute(reqResult);
            // onEnd always comes first; a status outside 4, 6, 3 and 5 ends with onEnd alone, and
            // 3 is reported through onBadPass.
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
