package com.IxsaNia.Data.common;

/**
 * This interface is used by all databases in the application.
 * The user is allowed to know whether have been loaded or not yet.
 */
public interface ManagerState {
	/** When new presents it isn't used */
	int NONE = 0;
	/** When database is used (loading ...) */
	int LOADING = 1;
	/** When database is managed (searching)*/
	int LOADED = 2;
	/** When database failed to load */
	int LOAD_FAIL = 3;
}
