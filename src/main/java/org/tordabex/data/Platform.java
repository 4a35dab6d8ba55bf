package org.tordabex.data;

import K3.s_2;
import Q3.a_2;

/**
 * Platform names, with Unknown as the fallback entry.
 */
public enum Platform {
	Windows,
	MacOS,
	Linux,
	Android,
	IOS,
	Web,
	Unknown;

	private static final a_2 $ENTRIES = s_2.u(values());

	public static a_2 getEntries() {
		return $ENTRIES;
	}
}
