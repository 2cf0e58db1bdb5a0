/*
 * Starts DoorLockService whenever this receiver gets a broadcast while "isActivate" in
 * "lock_prefs" is true; when the lock is deactivated it does nothing.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DoorServiceRestartReceiver extends BroadcastReceiver {
    public void onReceive(Context ctx, Intent intent) {
        if (ctx.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE).getBoolean("isActivate", false)) {
            Log.e("Service Error", "Service Stops! Oooooooooooooppppssssss!!!!");
            ctx.startService(new Intent(ctx, DoorLockService.class));
        }
    }
}
