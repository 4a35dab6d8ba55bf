/*
 * Holds a client version code and one shared RemoteConfig built with zero numbers and empty lists,
 * which getUnknownRemoteConfig returns.
 */
package org.tordabex.data;

import kotlin.collections.EmptyList;

public final class AbstractViewModelKt {
	public static final int CLIENT_VERSION_CODE = 1003;
	private static final RemoteConfig unknownRemoteConfig = new RemoteConfig(0.0f, 0.0f, EmptyList.INSTANCE, EmptyList.INSTANCE, 0, 0, 0, 0, 240, null);

	public static final RemoteConfig getUnknownRemoteConfig() {
		return unknownRemoteConfig;
	}
}
