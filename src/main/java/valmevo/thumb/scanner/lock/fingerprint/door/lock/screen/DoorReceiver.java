/*
 * When the "isActivate" preference in "lock_prefs" is true, this receiver starts the DoorLockMain
 * lock screen on boot and when the screen turns on or off. It also attaches a call-state listener
 * to the phone service. Working through static members of DoorLockService and DoorLockMain, the
 * listener closes the lock and unregisters the screen-event receiver when a call rings or is
 * answered. When the phone is idle again, it registers that receiver again and reopens the lock.
 * DoorLockService.isReceiverRegistered is the shared flag that keeps unregistering and registering
 * paired.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class DoorReceiver extends BroadcastReceiver {
    /**
     * Set true while a call rings or is active, and false when the idle branch restores the lock;
     * only the listener below writes it.
     */
    static boolean inCall = false;
    /**
     * The one call-state listener; listening with it again does not add another.
     */
    static StateListener stateListener;

    public void onReceive(Context ctx, Intent intent) {
        // Nothing happens unless "isActivate" is true, so a deactivated lock ignores boot and
        // screen broadcasts and attaches no call listener.
        if (ctx.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE).getBoolean("isActivate", false)) {
            Intent lockIntent;
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                lockIntent = new Intent(ctx, DoorLockMain.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no
                // task of its own.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(lockIntent);
            }
            // Screen off opens the lock as well, so it is already showing when the screen next
            // turns on.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                lockIntent = new Intent(ctx, DoorLockMain.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(lockIntent);
            }
            // The telephony service is reached through the service instance in
            // DoorLockService.doorservice; if that reference is null, the exception is caught and
            // printed and no listener is attached.
            try {
                if (stateListener == null) {
                    stateListener = new StateListener();
                }
                ((TelephonyManager) DoorLockService.doorservice.getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class StateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                // Ringing: notify listeners, close the lock and stop screen events
                // so it does not reopen mid-call.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    DoorLockService.doorservice.sendBroadcast(new Intent("com.lock.call"));
                    DoorLockMain.act.finish();
                    DoorLockService.doorservice.unregisterReceiver(DoorLockService.screenStateReceiver);
                    DoorLockService.isReceiverRegistered = false;
                    inCall = true;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Off-hook does the same work as ringing in a slightly different order:
                    // broadcast "com.lock.call", unregister, then clear isReceiverRegistered so
                    // the idle branch knows to register again.
                    DoorLockService.doorservice.sendBroadcast(new Intent("com.lock.call"));
                    DoorLockService.doorservice.unregisterReceiver(DoorLockService.screenStateReceiver);
                    DoorLockService.isReceiverRegistered = false;
                    DoorLockMain.act.finish();
                    inCall = true;
                } else if (state == TelephonyManager.CALL_STATE_IDLE && !DoorLockService.isReceiverRegistered) {
                    // Idle acts only when the screen receiver is unregistered, so an idle report
                    // with no call before it neither reopens the lock nor registers the receiver
                    // twice.
                    DoorLockService.doorservice.registerReceiver(DoorLockService.screenStateReceiver, DoorLockService.filter);
                    DoorLockService.isReceiverRegistered = true;
                    inCall = false;
                    Intent intent = new Intent(DoorLockService.doorservice, DoorLockMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DoorLockService.doorservice.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
