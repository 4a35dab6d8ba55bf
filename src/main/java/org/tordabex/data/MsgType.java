package org.tordabex.data;

import K3.s_2;
import Q3.a_2;

/**
 * Kinds of chat message, listed in declaration order: Error, Info, Display.
 */
public enum MsgType {
	Error,
	Info,
	Display;

	private static final a_2 $ENTRIES = s_2.u(values());

	public static a_2 getEntries() {
		return $ENTRIES;
	}
}
