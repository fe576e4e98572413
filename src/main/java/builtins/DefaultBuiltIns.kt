package builtins

import storage.SimpleStorageManager

class DefaultBuiltIns(additionalBuiltInsEnabled: Boolean = true) : BuiltIns(SimpleStorageManager("DefaultBuiltIns")) {
    init {
        if (additionalBuiltInsEnabled) {
            createBuiltInsModule(false)
        }
    }

    companion object {
        /**
         * Created with the default argument, so the shared instance always builds its module.
         */
        @JvmStatic
        val Instance: DefaultBuiltIns = DefaultBuiltIns()
    }
}
