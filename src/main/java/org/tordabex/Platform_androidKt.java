/*
 * Returns a new AndroidPlatform on every getPlatform call, with nothing cached.
 */
package org.tordabex;

public final class Platform_androidKt {
	public static final Platform getPlatform() {
		return new AndroidPlatform();
	}
}
