// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
