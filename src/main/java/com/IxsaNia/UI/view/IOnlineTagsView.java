/*
 * Declares no methods, so any class can implement it without adding anything.
 */
package com.IxsaNia.UI.view;

public interface IOnlineTagsView {

}
