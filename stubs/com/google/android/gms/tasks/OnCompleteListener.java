// Stand-in for the Play services OnCompleteListener (not part of this project).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
