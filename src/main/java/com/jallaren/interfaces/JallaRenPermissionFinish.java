/*
 * Signals with no arguments that a permission flow has completed.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionFinish {
    void onComplete();
}
