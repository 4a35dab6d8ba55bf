package org.tordabex;

import K3.s_2;
import Q3.a_2;

public enum Pages {
	Chat,
	Setting;

	/**
	 * Entry list built once from values(); its order follows declaration order, Chat then Setting.
	 */
	private static final a_2 $ENTRIES = s_2.u(values());

	public static a_2 getEntries() {
		return $ENTRIES;
	}
}
