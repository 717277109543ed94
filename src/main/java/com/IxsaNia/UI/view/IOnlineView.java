/*
 * Contract for an online screen that receives search suggestions as strings.
 */
package com.IxsaNia.UI.view;

import java.util.List;

public interface IOnlineView {
    void setSuggestion(List<String> suggestions);
}
