/*
 * Pairs each of the three roles with a fixed lowercase id string read through getId; for example,
 * Assistant gives "assistant".
 */
package org.tordabex.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Role {
	System("system"),
	Assistant("assistant"),
	User("user");

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
	private final String id;

	Role(String id) {
		this.id = id;
	}

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}

	public final String getId() {
		return this.id;
	}
}
