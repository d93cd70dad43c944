/*
 * Callback with no arguments, fired when an image is touched.
 */
package com.belvirix.bbk.app;

public interface OnImageTouchedListener {

    void onImageTouched();
}
