// Stand-in for the TikTok OpenSDK (not part of this project), under the names its callers use.
// AuthResponse, read from the project's response.AuthResponse.
package u7;

import response.AuthResponse;

public class b_2 {
    private final AuthResponse response;

    b_2(AuthResponse response) {
        this.response = response;
    }

    /** getAuthCode */
    public String a() { return response.getAuthCode(); }
    /** getAuthError */
    public String b() { return response.getAuthError(); }
    /** getAuthErrorDescription */
    public String c() { return response.getAuthErrorDescription(); }
    /** getErrorCode */
    public int d() { return response.getErrorCode(); }
    /** getErrorMsg */
    public String e() { return response.getErrorMsg(); }
    /** getGrantedPermissions */
    public String g() { return response.getGrantedPermissions(); }
}
