// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// Sharer.Result
package i2;

public class a_2 {
}
