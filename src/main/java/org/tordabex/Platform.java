/*
 * Contract for anything that can report a display name for its platform.
 */
package org.tordabex;

public interface Platform {
	String getName();
}
