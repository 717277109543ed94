/*
 * Declares an empty public class in the offline models package, with no state or behaviour.
 */
package com.IxsaNia.UI.offline_provider.models;

public class PlayList {
}
