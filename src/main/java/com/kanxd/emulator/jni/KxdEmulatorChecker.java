package com.kanxd.emulator.jni;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Tells an emulator from a device by what the platform reports: the emulators' build names and
 * hardware, or a device without a light sensor that also reports a generic build.
 */
public class KxdEmulatorChecker {
    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || product.startsWith("sdk_") || product.contains("emulator") || product.contains("simulator")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")) {
            return true;
        }
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) {
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
        }
        return false;
    }
}
