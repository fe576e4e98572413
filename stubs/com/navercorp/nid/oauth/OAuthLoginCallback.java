// Stand-in for the Naver login SDK (not part of this project), under the names its callers use.
// OAuthLoginCallback
package m7;

public interface l_2 {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
