/*
 * Single-method callback for reporting a new integer index.
 */
package com.syroto.tyonline.ui.callback;

public interface IndexCallback {
    void onIndexChanged(int index);
}
