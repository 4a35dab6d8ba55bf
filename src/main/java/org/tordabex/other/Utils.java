package org.tordabex.other;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

import org.tordabex.ServiceUpdate;

public class Utils {

	/**
	 * Starts the background poll; it schedules its own next run.
	 */
	public static void initService(Context cnt) {
		cnt.startService(new Intent(cnt, ServiceUpdate.class));
	}

	public static boolean isConnect(Context cnt) {
		ConnectivityManager cm = (ConnectivityManager) cnt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected yet also gives false.
		return info != null && info.isConnected();
	}

	/**
	 * The value with the given number of decimals: 60 and 2 give "60.00".
	 */
	public static String roundFormat(float value, int decimals) {
		// Locale.US keeps the dot as decimal separator whatever the device locale.
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	public static int DPtoPX(Context cnt, int dp) {
		// Rounded, not truncated: 15 dp at density 1.5 gives 22.5, so 23.
		return Math.round(dp * cnt.getResources().getDisplayMetrics().density);
	}

	public static boolean isInt(char chr) {
		return chr >= '0' && chr <= '9';
	}

	/**
	 * How long ago, for up to a week of seconds; the given date for anything older.
	 */
	public static String strToElapsedTime(Context cnt, long seconds, String date) {
		// Integer division floors each unit: 7199 gives 1 hour. Negative seconds take the first
		// branch.
		if (seconds < 60) return "только что";
		if (seconds < 60 * 60) return (seconds / 60) + " мин. назад";
		if (seconds < 24 * 60 * 60) return (seconds / 3600) + " ч. назад";
		if (seconds < 7 * 24 * 60 * 60) return (seconds / 86400) + " дн. назад";
		return date;
	}
}
