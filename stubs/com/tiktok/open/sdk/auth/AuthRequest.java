// Stand-in for the TikTok OpenSDK authorization request: holds what the caller passes. The SDK itself is not
// part of this project. The 7-argument constructor leaves language and state unset (null).
package com.tiktok.open.sdk.auth;

public class AuthRequest {
    private final String clientKey;
    private final String scope;
    private final String redirectUri;
    private final String codeVerifier;
    private final boolean autoAuthDisabled;
    private final String prefillPhoneNumber;
    private final String prefillUserName;

    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier,
                       boolean autoAuthDisabled, String prefillPhoneNumber, String prefillUserName) {
        this.clientKey = clientKey;
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
        this.autoAuthDisabled = autoAuthDisabled;
        this.prefillPhoneNumber = prefillPhoneNumber;
        this.prefillUserName = prefillUserName;
    }

    public String getClientKey() { return clientKey; }
    public String getCodeVerifier() { return codeVerifier; }
    /** null when not set */
    public String getLanguage() { return null; }
    public String getRedirectUri() { return redirectUri; }
    public String getScope() { return scope; }
    /** null when not set */
    public String getState() { return null; }
}
