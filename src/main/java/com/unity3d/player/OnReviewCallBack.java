/*
 * Callback pair that reports a review outcome: success, or failure with an integer code.
 */
package com.unity3d.player;

public interface OnReviewCallBack
{
    public void onReviewSuccess();

    public void onReviewFailed(int code);

}
