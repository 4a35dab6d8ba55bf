/*
 * Abstract holder of a replaceable Ktor HttpClient that also lets callers set two long timeout
 * values.
 */
package org.tordabex.network;

import io.ktor.client.HttpClient;

public abstract class AKtorClient {
	public static final int $stable = 0;

	public abstract HttpClient getClient();

	public abstract void setClient(HttpClient httpClient);

	public abstract void setTimeout(long firstTimeout, long secondTimeout);
}
