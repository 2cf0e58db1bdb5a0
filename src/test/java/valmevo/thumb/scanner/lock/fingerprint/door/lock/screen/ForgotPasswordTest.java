/*
 * Drives the lock's forgot-password panel and the gift button end to end. Each test opens the lock
 * through LockScreenTest.openLock, presses views and reads the text of the toast layout. A
 * separate studio server process, started on a free port with an outbox file, answers the app's
 * network calls and writes each sent mail there as one line. setUp resets the static premium-app
 * fields so one test's answer does not carry into the next, and tearDown kills the server.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.DoorLockApplication;

/**
 * The forgot-password flow and the gift, against the studio stand-in in stubs/studio.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    Application app;
    SharedPreferences prefs;
    /**
     * The server process; it stays null in tests that never start it, so tearDown checks for null.
     */
    Process studio;
    /**
     * A temp file the server writes each sent mail to, read back as lines.
     */
    File outbox;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, the same store the app reads.
        prefs = app.getSharedPreferences("lock_prefs", 0);
        // These statics outlive any activity, so they are reset before each test.
        DoorConstant.premiumAppResponse = "noResponse";
        DoorConstant.premiumAppUrl = "noURL";
        outbox = File.createTempFile("outbox", ".txt");
    }

    @After
    public void tearDown() {
        if (studio != null) {
            studio.destroy();
        }
    }

    /** Starts the stand-in on a free port and points "studioUrl" at it. */
    void startStudio(String... appLink) throws Exception {
        // The test JVM's own java runs StudioServer.java as a source program; port 0 lets the
        // system pick a free port.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/studio/StudioServer.java", "0", outbox.getPath());
        // An optional app link is appended after the port and outbox; with none, the server offers
        // no premium app, as noPremiumAppKeepsTheGiftHidden expects.
        builder.command().addAll(java.util.Arrays.asList(appLink));
        studio = builder.redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line, which is taken as its URL.
        // Because stderr is merged into the same stream, an early error line would be read here
        // instead.
        String url = new BufferedReader(new InputStreamReader(studio.getInputStream())).readLine();
        prefs.edit().putString("studioUrl", url).commit();
    }

    /** Waits up to 20 s of real time for the background task and its result on the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s. Each round also runs main-looper tasks due within the
        // next 50 ms, so results posted from background threads reach the views.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            LockScreenTest.idle(50);
        }
        // The test fails if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    DoorLockMain openForgotPassword() {
        // The gift tests wait for this flag to become true after the lock opens; here it is true
        // from the start.
        prefs.edit().putBoolean("ServiceCheck", true).commit();
        DoorLockMain lock = LockScreenTest.openLock();
        ((ViewGroup) lock.findViewById(R.id.layout_pop)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rlForgotPassword).getVisibility());
        return lock;
    }

    static String toast(DoorLockMain lock) {
        // Asserting visibility first stops a hidden toast's old text from being read as the
        // current message.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.toast_layout_root).getVisibility());
        return ((TextView) lock.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void securityAnswerEmptyWrongAndRightLeadToResetPassword() {
        // Saved through setSecret, so the answer is stored hashed, as the lock compares it.
        DoorLockApplication.getInstance().setSecret("First pet?", "Rex");
        DoorLockMain lock = openForgotPassword();
        assertEquals("First pet?", ((TextView) lock.findViewById(R.id.tv_question)).getText().toString());
        View check = lock.findViewById(R.id.btn_check);
        // The checks run in order: empty answer, then wrong, then right, each giving its own
        // outcome.
        check.performClick();
        assertEquals(app.getString(R.string.password_answer_null_toast), toast(lock));
        ((EditText) lock.findViewById(R.id.secretanswer)).setText("Max");
        check.performClick();
        assertEquals(app.getString(R.string.lock_check_toast_error), toast(lock));
        ((EditText) lock.findViewById(R.id.secretanswer)).setText("Rex");
        check.performClick();
        // A right answer finishes the lock and starts DoorSettings.
        assertTrue(lock.isFinishing());

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorSettings.class.getName(), settings.getComponent().getClassName());
        // Building DoorSettings runs onResume, which sees "openResetPassword", clears it and opens
        // DoorResetPassword with "1st".
        Robolectric.buildActivity(DoorSettings.class, settings).setup();
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorResetPassword.class.getName(), reset.getComponent().getClassName());
        assertEquals("1st", reset.getStringExtra("which"));
        // The default is true, so this passes only if the flag was actually written as false.
        assertFalse(prefs.getBoolean("openResetPassword", true));
    }

    @Test
    public void contactUsSendsTheScanCountToTheStudio() throws Exception {
        startStudio();
        // The count of 4 stored under "max" is what the outbox line later shows as pass=4.
        prefs.edit().remove("secretQuestion").putInt("max", 4).commit();
        // The added Google account is what the email field is prefilled with.
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.google"));
        DoorLockMain lock = openForgotPassword();
        lock.findViewById(R.id.justContactBtn).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.llSecurityEmail).getVisibility());
        EditText email = lock.findViewById(R.id.etEmail);
        assertEquals("owner@example.com", email.getText().toString());
        View send = lock.findViewById(R.id.sendEmailBtn);

        // Each failure (empty, malformed, offline) is shown before any send; only the last attempt
        // reaches the server.
        email.setText("");
        send.performClick();
        assertEquals(app.getString(R.string.enterEmailError), toast(lock));
        email.setText("owner@");
        send.performClick();
        assertEquals(app.getString(R.string.emailValidationError), toast(lock));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes DoorConstant.isNetworkAvailable return false; it is restored
        // afterwards so the next send goes out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        email.setText("owner@example.com");
        send.performClick();
        assertEquals(app.getString(R.string.internetError), toast(lock));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        send.performClick();
        // The "sending" toast shows at once; the success toast comes only after the background
        // send completes.
        assertEquals(app.getString(R.string.emailSending), toast(lock));
        await(() -> app.getString(R.string.emailSendSuccess).equals(((TextView) lock.findViewById(R.id.text)).getText().toString()));
        // The outbox line records the sender, the recipient, the stored count, the type and the
        // package name.
        assertEquals("from=support@studio.example to=owner@example.com pass=4 type=fingers appname=" + app.getPackageName(),
                Files.readAllLines(outbox.toPath()).get(0));
    }

    @Test
    public void unreachableStudioGivesTheNotSentMessage() throws Exception {
        // Nothing listens on port 1 of the local host, so the send fails quickly and no server
        // process is needed.
        prefs.edit().remove("secretQuestion").putString("studioUrl", "http://127.0.0.1:1/adservices/studio.php").commit();
        DoorLockMain lock = openForgotPassword();
        lock.findViewById(R.id.justContactBtn).performClick();
        ((EditText) lock.findViewById(R.id.etEmail)).setText("owner@example.com");
        lock.findViewById(R.id.sendEmailBtn).performClick();
        await(() -> app.getString(R.string.emailNotSend).equals(((TextView) lock.findViewById(R.id.text)).getText().toString()));
        // After a failed send the button is enabled again, so the user can retry.
        assertTrue(lock.findViewById(R.id.sendEmailBtn).isEnabled());
    }

    @Test
    public void offeredPremiumAppShowsTheBouncingGiftWhichOpensItsLink() throws Exception {
        startStudio("https://apps.example/premium");
        DoorLockMain lock = LockScreenTest.openLock();
        // This waits for the premium-app check to finish and set its flag.
        await(() -> prefs.getBoolean("ServiceCheck", false));
        View gift = lock.findViewById(R.id.ivGift);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.llGift).getVisibility());
        assertEquals(View.VISIBLE, gift.getVisibility());
        // Seven seconds of looper time covers the scheduled repeat of the bounce.
        LockScreenTest.idle(7000);
        // The first bounce, then LikeButton.myAnimation's repeat.
        assertEquals(2, shadowOf(gift).getAnimations().size());
        // Pressing the gift opens the offered link with ACTION_VIEW and then hides the gift.
        gift.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/premium", open.getDataString());
        assertEquals(View.GONE, gift.getVisibility());
    }

    @Test
    public void giftBouncesInOneChainThatEndsWithTheLock() throws Exception {
        startStudio("https://apps.example/premium");
        // A stored positive answer and link from an earlier check let the gift show before the
        // server answers.
        prefs.edit().putString("ServiceResponse", "true").putString("premiumAppUrl", "https://apps.example/premium").commit();
        ActivityController<DoorLockMain> controller = Robolectric.buildActivity(DoorLockMain.class).setup();
        await(() -> prefs.getBoolean("ServiceCheck", false));
        LockScreenTest.idle(7000);
        // A bounce at each start, then one repeat: the service's start took the place of the first.
        assertEquals(3, shadowOf((View) controller.get().findViewById(R.id.ivGift)).getAnimations().size());
        controller.destroy();
        // After destroy no bounce may stay queued, so none runs on a window that is gone.
        assertFalse(DoorLockMain.repeatHandler.hasCallbacks(DoorLockMain.likeAnimationRunnable));
    }

    @Test
    public void noPremiumAppKeepsTheGiftHidden() throws Exception {
        startStudio();
        DoorLockMain lock = LockScreenTest.openLock();
        await(() -> prefs.getBoolean("ServiceCheck", false));
        // With no link offered, the stored answer is the string "false" and llGift stays GONE.
        assertEquals("false", prefs.getString("ServiceResponse", ""));
        assertEquals(View.GONE, lock.findViewById(R.id.llGift).getVisibility());
    }
}
