/*
 * Lists the two pages, Chat and Setting, and exposes a cached read-only list of them.
 */
package org.tordabex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Pages {
	Chat,
	Setting;

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
