/*
 * Kotlin built-ins on a lock-based storage manager. The constructor builds the module unless
 * disabled, and Instance is one shared default.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class DefaultBuiltIns(additionalBuiltInsEnabled: Boolean = true) : KotlinBuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {
    init {
        // When false, createBuiltInsModule is not called here.
        if (additionalBuiltInsEnabled) {
            createBuiltInsModule(false)
        }
    }

    companion object {
        @JvmStatic
        val Instance: DefaultBuiltIns = DefaultBuiltIns()
    }
}
