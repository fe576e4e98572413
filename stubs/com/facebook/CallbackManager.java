// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// CallbackManager: hands an activity result to the callback registered for its request code.
package e1;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class i_2 {
    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }

    /** CallbackManager.Factory */
    public static class a_2 {
        /** create */
        public static i_2 a() {
            return new i_2();
        }
    }
}
