/*
 * Lists four download states, Success, Failed, Downloading and Idle, and exposes a cached list of
 * them.
 */
package org.tordabex.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DownloadStatus {
	Success,
	Failed,
	Downloading,
	Idle;

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
