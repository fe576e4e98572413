// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// FacebookException
package e1;

public class n_2 extends RuntimeException {
    public n_2(String message) {
        super(message);
    }
}
