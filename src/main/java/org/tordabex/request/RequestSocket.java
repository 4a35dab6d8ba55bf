package org.tordabex.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.tordabex.R;
import org.tordabex._Main;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.User;

/**
 * One kept-open connection to the account server. A request is one form-encoded line
 * (cmd=...&key=value), the answer one JSON line with "status" (3 bad login or password, 4 success,
 * 5 error with "message") and the call's data; a failed connection gives status 6.
 * The shared instance (getInstance) works for the app's current user: it signs in again by itself
 * when the connection is new or was closed, and records each sign-in in DbSetting.
 */
public class RequestSocket {

	private static RequestSocket instance = null;

	private final Context cnt;
	private final boolean shared;
	private Socket socket;
	private BufferedReader in;
	private Writer out;
	private User user;

	public RequestSocket(Context cnt, boolean shared) {
		// Keeps the application context, which the shared instance casts to _Main.
		this.cnt = cnt.getApplicationContext();
		this.shared = shared;
	}

	public synchronized static RequestSocket getInstance(Context cnt) {
		// Built once from the first caller's context; later contexts are ignored.
		if (instance == null) instance = new RequestSocket(cnt, true);
		return instance;
	}

	/**
	 * Signs this connection in. The shared connection stores a good login as the current user
	 * and removes the stored login on a bad password.
	 */
	public synchronized ReqResult auth(User user) {
		// Cleared first, so a failed sign-in leaves the connection signed out, not signed in as
		// the previous user.
		this.user = null;
		ReqResult result = send("auth", "login", user.login, "pass", user.pass);
		if (result.status == 4) {
			if (shared) {
				user.id = DbSetting.getInstance(cnt).addUser(user.login, user.pass);
				((_Main) cnt).setCurrentUser(user);
			}
			this.user = user;
		} else if (result.status == 3 && shared) {
			DbSetting.getInstance(cnt).dellUser(user.login);
		}
		return result;
	}

	/**
	 * Sends one call; with needAuth the shared connection first signs in the current user if it
	 * is not signed in yet.
	 */
	public synchronized ReqResult request(boolean needAuth, String cmd, String... params) {
		// closeSocket clears user, so after a dropped connection the next call signs in again.
		if (needAuth && user == null) {
			User current = shared ? ((_Main) cnt).getCurrentUser() : null;
			// A non-shared connection with no signed-in user answers 3 without contacting the
			// server.
			if (current == null) {
				ReqResult result = new ReqResult();
				result.status = 3;
				return result;
			}
			ReqResult result = auth(current);
			if (result.status != 4) return result;
		}
		return send(cmd, params);
	}

	/** The id of the stored user this connection is signed in as, -1 when none. */
	public synchronized int getUserId() {
		return user == null ? -1 : user.id;
	}

	public synchronized void closeSocket() {
		user = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
	}

	private ReqResult send(String cmd, String... params) {
		ReqResult result = new ReqResult();
		try {
			// Connects lazily: 5 s to connect, then 20 s per read, and a timeout counts as a lost
			// connection.
			if (socket == null) {
				Socket s = new Socket();
				s.connect(new InetSocketAddress(cnt.getString(R.string.server_host), cnt.getResources().getInteger(R.integer.server_port)), 5000);
				s.setSoTimeout(20000);
				in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				// Set last, so a failed connect leaves it null and the next call tries again.
				socket = s;
			}
			StringBuilder line = new StringBuilder("cmd=").append(cmd);
			// Params are name/value pairs; an unpaired trailing name is dropped and a null value
			// skips its pair. Example: auth with ("login", "a b", "pass", null) gives
			// cmd=auth&login=a+b.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] == null) continue;
				line.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			out.write(line.append('\n').toString());
			out.flush();
			String answer = in.readLine();
			// End of stream is treated as a lost connection: the socket is closed and status 6
			// returned.
			if (answer == null) throw new IOException("connection closed");
			JSONObject json = new JSONObject(answer);
			result.status = json.getInt("status");
			result.message = json.optString("message", null);
			result.object = json;
		} catch (IOException e) {
			closeSocket();
			result.status = 6;
		} catch (JSONException e) {
			// An unreadable answer keeps the socket open and reports status 5.
			badAnswer(result);
		}
		return result;
	}

	/** Marks a result whose answer could not be read: status 5 with the text the screens show. */
	public static void badAnswer(ReqResult result) {
		result.status = 5;
		result.message = "Не верный ответ сервера.";
	}

	/** Fills the public fields of a new T from the JSON keys of the same names. */
	public static <T> T parse(JSONObject json, Class<T> type) {
		try {
			T object = type.newInstance();
			for (Field field : type.getFields()) {
				// A missing key leaves the field's initial value, such as User.id's -1.
				if (!json.has(field.getName())) continue;
				// Only int, long, float, boolean and String fields are filled; arrays and other
				// types keep their defaults.
				Class<?> t = field.getType();
				if (t == int.class) field.setInt(object, json.getInt(field.getName()));
				else if (t == long.class) field.setLong(object, json.getLong(field.getName()));
				else if (t == float.class) field.setFloat(object, (float) json.getDouble(field.getName()));
				else if (t == boolean.class) field.setBoolean(object, json.getBoolean(field.getName()));
				else if (t == String.class) field.set(object, json.getString(field.getName()));
			}
			return object;
		} catch (Exception e) {
			// Any failure, including a missing no-argument constructor or a wrongly typed JSON
			// value, reaches the caller as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(JSONArray array, Class<T> type) throws JSONException {
		T[] objects = (T[]) Array.newInstance(type, array.length());
		for (int i = 0; i < objects.length; i++) objects[i] = parse(array.getJSONObject(i), type);
		return objects;
	}
}
