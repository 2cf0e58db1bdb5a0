package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps DoorReceiver registered for screen on and off while the lock is enabled. When it is
 * destroyed, DoorServiceRestartReceiver is told, and starts it again if the lock is still enabled.
 */
public class DoorLockService extends Service {
    public static DoorLockService doorservice;
    public static DoorReceiver screenStateReceiver;
    public static IntentFilter filter;
    public static boolean isReceiverRegistered = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doorservice = this;
        if (!isReceiverRegistered) {
            screenStateReceiver = new DoorReceiver();
            filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenStateReceiver, filter);
            isReceiverRegistered = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) {
            unregisterReceiver(screenStateReceiver);
            isReceiverRegistered = false;
        }
        sendBroadcast(new Intent(this, DoorServiceRestartReceiver.class));
    }
}
