package org.tordabex.network;

import b3.d_2;

public abstract class AKtorClient {
	public static final int $stable = 0;

	public abstract d_2 getClient();

	public abstract void setClient(d_2 httpClient);

	/**
	 * Takes two timeout values, both given as longs.
	 */
	public abstract void setTimeout(long firstTimeout, long secondTimeout);
}
