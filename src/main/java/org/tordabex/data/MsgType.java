/*
 * Enumerates three message kinds, Error, Info and Display, and exposes a cached list of them.
 */
package org.tordabex.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MsgType {
	Error,
	Info,
	Display;

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
