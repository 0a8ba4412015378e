/*
 * Declares an empty class with no fields or methods.
 */
package com.weltemex.android.wo.ui.fragment.function;

public class GenericFragment {

}
