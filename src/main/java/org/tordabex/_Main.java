/*
 * Keeps the signed-in account and a version number in memory, backed by the private "accounts"
 * preferences file, and also stores two last-update timestamps there. Each setter updates the
 * field and commits to the file at once. The user and version getters read the file only while
 * their field is still null or -1, so after a restart the first read restores what was last saved.
 * The date getters read the file on every call. All values share the one file, so every key must
 * stay distinct across these methods.
 */
package org.tordabex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.tordabex.myobject.User;

public class _Main extends Application {
	
	/**
	 * Cached account; null means it has not been loaded yet or no complete account is stored.
	 */
	private User currentUser;
	/**
	 * -1 marks the version as not yet read from preferences.
	 */
	private int version = -1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.w("MY", "onCreate MyApp");
	}

	public void setCurrentUser(User currentUser){
		this.currentUser = currentUser;
		SharedPreferences.Editor editor = getSharedPreferences("accounts", Context.MODE_PRIVATE).edit();
		
		// Null clears all three keys, so a later getCurrentUser finds nothing and returns null.
		if (currentUser == null){
			editor.remove("id");
			editor.remove("login");
			editor.remove("pass");
		} else {
			editor.putInt("id", currentUser.id);
			editor.putString("login", currentUser.login);
			editor.putString("pass", currentUser.pass);
		}
		editor.commit();
	}

	public User getCurrentUser(){
		if (currentUser == null){
			SharedPreferences settings = getSharedPreferences("accounts", Context.MODE_PRIVATE);
			currentUser = new User();
			currentUser.id = settings.getInt("id", -1);
			currentUser.login = settings.getString("login", null);
			currentUser.pass = settings.getString("pass", null);

			// A user is kept only if all three keys were present; for example, a saved id 7 with
			// no stored pass yields null. The field then stays null, so each later call reads the
			// file again.
			if (currentUser.id == -1 || currentUser.login == null || currentUser.pass == null){
				currentUser = null;
			}
		}

		return currentUser;
	}


	public void setVersion(int version){
		this.version = version;
		SharedPreferences.Editor editor = getSharedPreferences("accounts", Context.MODE_PRIVATE).edit();
		editor.putInt("version", version);
		editor.commit();
	}

	public int getVersion(){
		// If the file holds no version, or holds -1, this returns -1 and the next call reads the
		// file again.
		if (version == -1){
			version = getSharedPreferences("accounts", Context.MODE_PRIVATE).getInt("version", -1);
		}

		return version;
	}


	public long getDateLastUpdate(){
		// Milliseconds since the epoch from the last setDateLastUpdate call, or -1 if it was never
		// called.
		return getSharedPreferences("accounts", Context.MODE_PRIVATE).getLong("datelastupdate", -1);
	}

	public void setDateLastUpdate(){
		SharedPreferences.Editor editor = getSharedPreferences("accounts", Context.MODE_PRIVATE).edit();
		editor.putLong("datelastupdate", System.currentTimeMillis());
		editor.commit();
	}


	public long getDateLastUpdateInfo(){
		return getSharedPreferences("accounts", Context.MODE_PRIVATE).getLong("datelastupdateinfo", -1);
	}

	public void setDateLastUpdateInfo(){
		SharedPreferences.Editor editor = getSharedPreferences("accounts", Context.MODE_PRIVATE).edit();
		editor.putLong("datelastupdateinfo", System.currentTimeMillis());
		editor.commit();
	}

}
