/*
 * Builds a greeting around the name reported by the platform, which is fetched once at
 * construction.
 */
package org.tordabex;

public final class Greeting {
	public static final int $stable = 8;
	private final Platform platform;

	public Greeting() {
		this.platform = Platform_androidKt.getPlatform();
	}

	public final String greet() {
		return "Hello, " + this.platform.getName() + "!";
	}
}
