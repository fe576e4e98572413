/*
 * Reports whether the user agreed to or refused a permission.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionStatus {
    void agreed();

    void refused();
}
