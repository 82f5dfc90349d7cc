/*
 * Empty interface; ErrorDialogListener holds a field of this type.
 */
package com.cyvotia.app510148.util;

public interface ErrorCallback {
}
