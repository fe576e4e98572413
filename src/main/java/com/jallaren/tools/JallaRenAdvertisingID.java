/*
 * Binds to the Play services advertising-id service and waits up to ten seconds for its binder. It
 * then sends one binder transaction carrying the service's interface token and reads the id string
 * from the reply. Once binding has succeeded, the connection is released in a finally block,
 * whether the read succeeds or throws.
 */
package com.jallaren.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from Play services' advertising-id service. Must run off the main
 * thread; throws when the service is missing or does not answer.
 */
public class JallaRenAdvertisingID {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) throws Exception {
        // Service connection callbacks arrive on the main thread, so blocking that thread in poll
        // would stall until the timeout and the binder would never arrive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getGoogleAdId must not run on the main thread");
        }
        // A capacity-one queue hands the binder from the callback thread to this waiting thread;
        // offer does not block, so a second connection is dropped.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not available");
        }
        try {
            // The result is null only when no binder arrived within ten seconds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("advertising id service did not answer");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the id string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both pooled parcels are recycled even when transact or a read throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
