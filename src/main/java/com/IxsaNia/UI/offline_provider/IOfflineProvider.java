/*
 * Declares one operation, loadData, with no arguments and no result.
 */
package com.IxsaNia.UI.offline_provider;

public interface IOfflineProvider {
    void loadData();
}
