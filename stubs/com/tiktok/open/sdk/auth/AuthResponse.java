// Stand-in for the TikTok OpenSDK (not part of this project), under the names its callers use.
// AuthResponse, read from the project's response.AuthResponse.
package com.tiktok.open.sdk.auth;

public class AuthResponse {
    private final response.AuthResponse response;

    AuthResponse(response.AuthResponse response) {
        this.response = response;
    }

    public String getAuthCode() { return response.getAuthCode(); }
    public String getAuthError() { return response.getAuthError(); }
    public String getAuthErrorDescription() { return response.getAuthErrorDescription(); }
    public int getErrorCode() { return response.getErrorCode(); }
    public String getErrorMsg() { return response.getErrorMsg(); }
    public String getGrantedPermissions() { return response.getGrantedPermissions(); }
}
