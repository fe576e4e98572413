// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
