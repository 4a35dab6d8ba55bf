package org.tordabex.data;

import K3.s_2;
import Q3.a_2;

public enum Role {
	/**
	 * Each role carries a lowercase identifier string that getId returns.
	 */
	System("system"),
	Assistant("assistant"),
	User("user");

	private static final a_2 $ENTRIES = s_2.u(values());
	private final String id;

	Role(String id) {
		this.id = id;
	}

	public static a_2 getEntries() {
		return $ENTRIES;
	}

	public final String getId() {
		return this.id;
	}
}
