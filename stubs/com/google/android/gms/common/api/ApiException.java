// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
// ApiException
package j3;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    /** getStatusCode */
    public int b() {
        return statusCode;
    }
}
