/*
 * Sends the old, new and retyped passwords in one set_password call and, on success, updates the
 * stored login.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.tordabex._Main;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;

/**
 * Changes the password; on success the current user's stored password becomes the new one.
 */
public class SetNewUserPassword {
	Context cnt;
	String passwordOld, passwordNew, passwordRetype;

	public SetNewUserPassword(Context cnt, String passwordOld, String passwordNew, String passwordRetype) {
		this.cnt = cnt;
		this.passwordOld = passwordOld;
		this.passwordNew = passwordNew;
		this.passwordRetype = passwordRetype;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(true, "set_password", "old", passwordOld, "new", passwordNew, "retype", passwordRetype);
		// Only on status 4 is anything saved; a failed change keeps the old password stored.
		if (result.status == 4) {
			_Main app = (_Main) cnt.getApplicationContext();
			User user = app.getCurrentUser();
			user.pass = passwordNew;
			// Stored through addUser with the new password, the same call auth makes after a good
			// sign-in.
			DbSetting.getInstance(cnt).addUser(user.login, user.pass);
			app.setCurrentUser(user);
		}
		return result;
	}
}
