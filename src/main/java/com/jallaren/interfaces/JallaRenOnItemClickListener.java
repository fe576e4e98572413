/*
 * Reports which item was clicked by its integer position.
 */
package com.jallaren.interfaces;

public interface JallaRenOnItemClickListener {
    void onClicked(int position);
}
