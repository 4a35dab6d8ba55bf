/*
 * Names seven platform kinds, with Unknown last, and keeps all of their entries in one cached
 * list.
 */
package org.tordabex.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Platform {
	Windows,
	MacOS,
	Linux,
	Android,
	IOS,
	Web,
	Unknown;

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
