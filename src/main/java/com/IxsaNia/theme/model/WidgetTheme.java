/*
 * Declares a public class with an empty body and no state.
 */
package com.IxsaNia.theme.model;

public class WidgetTheme {
}
