/*
 * Declares an empty public class that holds no state and defines no behaviour.
 */
package com.IxsaNia.theme.model;

public class MainTheme {
}
