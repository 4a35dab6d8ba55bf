/*
 * Runs a login for a User in the background and reports to OnAuthListener. The constructor stores
 * the context and listener, then starts a Task bound to this instance, passing the user as the
 * execute argument. The Task takes a RequestSocket from RequestSocket.getInstance and calls its
 * auth, then on the UI thread calls onEnd and one status-specific callback.
 */
package org.tordabex.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;

public class TaskAuth {

	 public interface OnAuthListener {
		public void onStart();
		public void onAuth();
		public void onEnd();
		public void onError(String message);
		public void onNoConnect();
		public void onBadPass();
	 }
	 
	 private Context cnt;
	 private OnAuthListener authListener;

	 public TaskAuth(Context c, User user, OnAuthListener listener) {
		 cnt = c;
		 authListener = listener;

		 // Must come after the fields are set, since Task's initializer reads cnt when the Task is
		 // created.
		 TaskAuth.this.new Task().execute(user);
	 }
	 
	 private class Task extends AsyncTask<User, Void, ReqResult> {

		 RequestSocket requestSocket = RequestSocket.getInstance(cnt);
	 	 
	     @Override
	     protected void onPreExecute() {
	         super.onPreExecute();
	         authListener.onStart();
	     }
	     
	     @Override
	     protected ReqResult doInBackground(User... p) {
	    	 
	         // p[0] is the single User passed to execute in the constructor.
	         return requestSocket.auth(p[0]);
	     }
	     
	     @Override
	     protected void onPostExecute(ReqResult result) {
	         super.onPostExecute(result);

	         authListener.onEnd();

	         // Status 4 goes to onAuth, 6 to onNoConnect, 3 to onBadPass and 5 to onError. Other
	         // codes end after onEnd.
	         if (result.status == 4){
	        	 authListener.onAuth();
	         } else
	         if (result.status == 6){
	        	 authListener.onNoConnect(); 
	         } else
		     if (result.status == 3){
		    	 authListener.onBadPass();
		     } else
		     if (result.status == 5){
		    	 authListener.onError(result.message);
		     }

	     }

	}

}
