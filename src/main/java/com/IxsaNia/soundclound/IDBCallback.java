/*
 * Declares a single no-argument callback, onAction, which returns nothing.
 */
package com.IxsaNia.soundclound;

public interface IDBCallback {
	void onAction();
}
