/*
 * Supplies a Platform whose name is fixed at construction from the device's Android SDK level.
 */
package org.tordabex;

import android.os.Build;

public final class AndroidPlatform implements Platform {
	public static final int $stable = 0;
	private final String name;

	public AndroidPlatform() {
		this.name = "Android " + Build.VERSION.SDK_INT;
	}

	@Override // org.tordabex.Platform
	public String getName() {
		return this.name;
	}
}
