package org.tordabex.data;

import N3.d_2;

/**
 * Reads and replaces the single stored local configuration.
 */
public interface LocalConfigDAO {
	Object getLocalConfig(d_2 continuation);

	Object updateLocalConfig(DBLocalConfig localConfig, d_2 continuation);
}
