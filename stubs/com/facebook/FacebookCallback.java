// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// FacebookCallback
package e1;

public interface k_2<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(n_2 error);
}
