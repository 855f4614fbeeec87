/*
 * Callbacks for the start and end of a load and for changes to a dirty flag.
 */
package com.fenlavia.safefolder.vault.adapter;

public interface OnEventListener {
    void startLoading();
    void onLoadComplete();
    void onDirtyStateChanged(boolean dirty);
}
