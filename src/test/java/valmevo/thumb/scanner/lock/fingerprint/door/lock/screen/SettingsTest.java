/*
 * Robolectric tests for the settings activity DoorSettings and what it starts: DoorLockService,
 * whose screen receiver opens the lock, the boot and restart paths, call handling, the password
 * screen DoorResetPassword, the theme picker and the widget. Each test acts through views or
 * broadcasts, lets time pass with LockScreenTest.idle, then reads results from "lock_prefs", from
 * the application's queues of started and stopped activities and services, and from static fields
 * of DoorLockService. Robolectric only records a service start, so runStartedService pops that
 * record and then builds and starts the service itself. Each read from these queues removes what
 * it returns, so later checks see only new starts.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.DoorLockApplication;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("lock_prefs", 0);
        prefs.edit().putBoolean("ServiceCheck", true).commit();
        // The receiver of an earlier test's service is gone with its context.
        DoorLockService.isReceiverRegistered = false;
    }

    DoorSettings openSettings() {
        // The package's launch intent must resolve to DoorSettings, so the settings screen is the
        // app's launcher entry; the activity is then built from that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DoorSettings.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(DoorSettings.class, launch).setup().get();
    }

    Class<?> nextActivity() {
        // Pops the next activity started anywhere in the application, or gives null when none is
        // queued.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            // The intent must name an explicit component; a class name that can't be loaded fails
            // the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    ServiceController<DoorLockService> runStartedService() {
        // Pops the queued start and checks that it is DoorLockService; Robolectric does not run
        // it, so a new service is created and given one start command with flags 0 and start id 1.
        assertEquals(DoorLockService.class, classOf(shadowOf(app).getNextStartedService()));
        return Robolectric.buildService(DoorLockService.class).create().startCommand(0, 1);
    }

    @Test
    public void enablingStartsTheServiceSoScreenEventsOpenTheLockAndDisablingStopsIt() {
        DoorSettings settings = openSettings();
        // The click stores "isActivate" and also queues a start of the service, which must run
        // before screen broadcasts can reach its receiver.
        settings.findViewById(R.id.cbActivate).performClick();
        assertTrue(prefs.getBoolean("isActivate", false));
        runStartedService();
        // While enabled, both screen off and screen on start the lock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockScreenTest.idle(10);
        assertEquals(DoorLockMain.class, nextActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        LockScreenTest.idle(10);
        assertEquals(DoorLockMain.class, nextActivity());

        // The second click clears the flag and stops the service, and after that a screen-off
        // starts nothing.
        settings.findViewById(R.id.cbActivate).performClick();
        assertFalse(prefs.getBoolean("isActivate", true));
        assertEquals(DoorLockService.class, classOf(shadowOf(app).getNextStoppedService()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockScreenTest.idle(10);
        assertNull(nextActivity());
    }

    @Test
    public void bootOpensTheLockAndStartsTheServiceOnlyWhileEnabled() {
        // While "isActivate" is unset, boot starts neither the lock nor the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        LockScreenTest.idle(10);
        assertNull(nextActivity());
        assertNull(shadowOf(app).getNextStartedService());
        prefs.edit().putBoolean("isActivate", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        LockScreenTest.idle(10);
        assertEquals(DoorLockMain.class, nextActivity());
        runStartedService();
    }

    @Test
    public void destroyedServiceRestartsOnlyWhileEnabled() {
        prefs.edit().putBoolean("isActivate", true).commit();
        // Destroying a running service while enabled queues a new start, which shows up after a
        // short idle.
        Robolectric.buildService(DoorLockService.class).create().startCommand(0, 1).destroy();
        LockScreenTest.idle(10);
        ServiceController<DoorLockService> restarted = runStartedService();
        // Once disabled, destroying the service queues no start.
        prefs.edit().putBoolean("isActivate", false).commit();
        restarted.destroy();
        LockScreenTest.idle(10);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aRingingCallClosesTheLockAndIdleBringsItBack() {
        prefs.edit().putBoolean("isActivate", true).commit();
        // The service must be running so that its receivers and its call listener exist.
        Robolectric.buildService(DoorLockService.class).create().startCommand(0, 1);
        DoorLockMain lock = LockScreenTest.openLock();
        // These two broadcasts each queue a lock start; the two pops below clear them so that
        // later checks see only starts caused by the call.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        LockScreenTest.idle(10);
        nextActivity();
        nextActivity();
        // The running service is reached through its static field; "phone" is the name of the
        // telephony service.
        TelephonyManager phone = (TelephonyManager) DoorLockService.doorservice.getSystemService("phone");
        // A ringing state closes the open lock and drops the screen receiver.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        LockScreenTest.idle(10);
        assertTrue(lock.isFinishing());
        // One listener, however many screen events came before the call.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.lock.call".equals(i.getAction())).count());
        assertFalse(DoorLockService.isReceiverRegistered);
        // During the call a screen-off starts no lock, since the receiver is gone.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockScreenTest.idle(10);
        assertNull(nextActivity());
        // Back at idle, the receiver is registered again and the lock is started.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        LockScreenTest.idle(10);
        assertTrue(DoorLockService.isReceiverRegistered);
        assertEquals(DoorLockMain.class, nextActivity());
    }

    @Test
    public void soundAndSecurityQuestionAreStored() {
        DoorSettings settings = openSettings();
        // The read defaults to true, so the assert fails unless false was actually written.
        settings.findViewById(R.id.cbSound).performClick();
        assertFalse(prefs.getBoolean("isSound", true));

        ((EditText) settings.findViewById(R.id.etQuestion)).setText("First pet?");
        // A question without an answer is not saved; both fields are needed.
        settings.findViewById(R.id.btnSaveQuestion).performClick();
        assertEquals("", DoorLockApplication.getInstance().getSecretQuestionString());
        ((EditText) settings.findViewById(R.id.etAnswer)).setText("Rex");
        settings.findViewById(R.id.btnSaveQuestion).performClick();
        assertEquals("First pet?", DoorLockApplication.getInstance().getSecretQuestionString());
        // The question is stored as typed, and the answer only as its MD5 hex digest.
        assertEquals(StringUtils.toMD5("Rex"), DoorLockApplication.getInstance().getSecretAnswerString());
        // Pins toMD5 to the fixed lowercase 32-digit hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.toMD5("abc"));
    }

    @Test
    public void lockPictureIsPickedAndStored() {
        // The media authority serves one row holding a file path, and the test expects the picked
        // content URI to resolve to that path.
        FakeProvider.ROWS.put("media", new String[]{"/sdcard/DCIM/door.jpg"});
        Robolectric.setupContentProvider(FakeProvider.class, "media");
        DoorSettings settings = openSettings();
        settings.findViewById(R.id.btnPicture).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick result as the gallery would; the screen stores the resolved path, not
        // the URI.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("/sdcard/DCIM/door.jpg", prefs.getString("picturePath", ""));
    }

    DoorResetPassword openPasswordScreen(DoorSettings settings) {
        // Clicking the password box starts DoorResetPassword; its intent is popped and used to
        // build the screen, so any extras the settings put in it arrive.
        settings.findViewById(R.id.cbPassword).performClick();
        Intent reset = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DoorResetPassword.class, reset).setup().get();
    }

    @Test
    public void passwordIsSetAndDisabledByScanningExactlyMaxPasses() {
        DoorResetPassword reset = openPasswordScreen(openSettings());
        // With no password set, the screen starts in "1st" mode.
        assertEquals("1st", reset.mode);
        // With the default count of three, a 0 ms tap and a 2000 ms hold are denied, and a 3000 ms
        // hold sets the password and closes the screen.
        LockScreenTest.scan(reset, 0);
        assertEquals("Access denied", ((TextView) reset.findViewById(R.id.imageView3)).getText().toString());
        LockScreenTest.scan(reset, 2000);
        assertEquals("Access denied", ((TextView) reset.findViewById(R.id.imageView3)).getText().toString());
        assertFalse(prefs.getBoolean("isPassword", false));
        LockScreenTest.scan(reset, 3000);
        assertTrue(prefs.getBoolean("isPassword", false));
        assertTrue(reset.isFinishing());

        reset = openPasswordScreen(openSettings());
        // With a password set, the same box opens the screen in "disable" mode, and a correct scan
        // clears the password.
        assertEquals("disable", reset.mode);
        LockScreenTest.scan(reset, 3000);
        assertFalse(prefs.getBoolean("isPassword", true));
    }

    @Test
    public void maxScanCountDialogStoresOneToFive() {
        DoorResetPassword reset = openPasswordScreen(openSettings());
        reset.findViewById(R.id.imageView1).performClick();
        // The dialog's seek bar is zero-based and its progress is the count minus one: the default
        // 3 shows as 2, progress 4 stores 5 and progress 0 stores 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        assertEquals(2, bar.getProgress());
        bar.setProgress(4);
        assertEquals(5, prefs.getInt("max", 3));
        bar.setProgress(0);
        assertEquals(1, prefs.getInt("max", 3));
        // The stored count of one takes effect at once, so a 1000 ms hold is enough.
        LockScreenTest.scan(reset, 1000);
        assertTrue(prefs.getBoolean("isPassword", false));
    }

    @Test
    public void themePickMovesTheTickAndTheLockShowsIt() {
        openSettings().findViewById(R.id.btnThemes).performClick();
        DoorThemes themes = Robolectric.buildActivity(DoorThemes.class, shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = themes.findViewById(R.id.gridview);
        // The tick starts on theme 0.
        assertTrue(themes.gridModels.get(0).isCheck());
        // The grid has no size until a layout pass, which the short idle lets run.
        LockScreenTest.idle(10);
        assertTrue(grid.getHeight() > 0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.grid_tick).getVisibility());
        // A click at position 6 stores theme index 6 and moves the tick from 0 to 6.
        grid.performItemClick(null, 6, 0);
        assertEquals(6, prefs.getInt("theme_bg", 0));
        // Scrolls position 6 into view; its child index is its position minus the first visible
        // position.
        grid.setSelection(6);
        LockScreenTest.idle(10);
        View picked = grid.getChildAt(6 - grid.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, picked.findViewById(R.id.grid_tick).getVisibility());
        assertFalse(themes.gridModels.get(0).isCheck());
        assertTrue(themes.gridModels.get(6).isCheck());
        DoorLockMain lock = LockScreenTest.openLock();
        // Index 6 shows as bg7 on the lock, one above the stored index.
        assertEquals(R.drawable.bg7, shadowOf(lock.findViewById(R.id.doorView).getBackground()).getCreatedFromResId());
    }

    @Test
    public void widgetTapOpensSettings() {
        // An explicit broadcast to the widget provider acts as a tap and opens the settings.
        app.sendBroadcast(new Intent(app, DoorWidget.class));
        LockScreenTest.idle(10);
        assertEquals(DoorSettings.class, nextActivity());
    }
}
