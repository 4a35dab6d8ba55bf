package org.tordabex.ui;

import K3.s_2;
import Q3.a_2;

/**
 * Download progress states; Idle means no download has started.
 */
public enum DownloadStatus {
	Success,
	Failed,
	Downloading,
	Idle;

	private static final a_2 $ENTRIES = s_2.u(values());

	public static a_2 getEntries() {
		return $ENTRIES;
	}
}
