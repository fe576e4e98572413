package com.tencent.bugly.proguard

/**
 * Helper class for Android SDK version checking.
 */
class SdkVersionChecks {

    companion object {

        /**
         * Android SDK 4.0 (API level 14) or later.
         */
        @JvmStatic
        fun isAndroid4OrLater(): Boolean {
            // Each check asks PrivacyInformation for the level on every call, and this class keeps
            // no copy, so the answer follows whatever sdkInt() currently returns.
            return PrivacyInformation.getInstance().sdkInt() >= 14
        }

        /**
         * Android SDK 4.1 (API level 16) or later.
         */
        @JvmStatic
        fun isAndroid41OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 16
        }

        /**
         * Android SDK 4.2 (API level 17) or later.
         */
        @JvmStatic
        fun isAndroid42OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 17
        }

        /**
         * Android SDK 4.3 (API level 18) or later.
         */
        @JvmStatic
        fun isAndroid43OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 18
        }

        /**
         * Android SDK 4.4 (API level 19) or later.
         */
        @JvmStatic
        fun isAndroid44OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 19
        }

        /**
         * Android SDK 5.0 (API level 21) or later.
         */
        @JvmStatic
        fun isAndroid5OrLater(): Boolean {
            // Thresholds are inclusive minimums: level 21 or 22 gives true, level 20 gives false.
            // Levels without their own check fall to the next lower one here.
            return PrivacyInformation.getInstance().sdkInt() >= 21
        }

        /**
         * Android SDK 6.0 (API level 23) or later.
         */
        @JvmStatic
        fun isAndroid6OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 23
        }

        /**
         * Android SDK 7.0 (API level 24) or later.
         */
        @JvmStatic
        fun isAndroid7OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 24
        }

        /**
         * Android SDK 8.0 (API level 26) or later.
         */
        @JvmStatic
        fun isAndroid8OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 26
        }

        /**
         * Android SDK 9.0 (API level 28) or later.
         */
        @JvmStatic
        fun isAndroid9OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 28
        }

        /**
         * Android SDK 11.0 (API level 30) or later.
         */
        @JvmStatic
        fun isAndroid11OrLater(): Boolean {
            // Level 29 returns false here, since the check starts at 30.
            return PrivacyInformation.getInstance().sdkInt() >= 30
        }

        /**
         * Android SDK 14.0 (API level 34) or later.
         */
        @JvmStatic
        fun isAndroid14OrLater(): Boolean {
            return PrivacyInformation.getInstance().sdkInt() >= 34
        }
    }
}
