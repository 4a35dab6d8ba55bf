/*
 * Data-access contract that reads and writes the stored DBLocalConfig, with each call taking a
 * Continuation.
 */
package org.tordabex.data;

import kotlin.coroutines.Continuation;

public interface LocalConfigDAO {
	Object getLocalConfig(Continuation continuation);

	Object updateLocalConfig(DBLocalConfig localConfig, Continuation continuation);
}
