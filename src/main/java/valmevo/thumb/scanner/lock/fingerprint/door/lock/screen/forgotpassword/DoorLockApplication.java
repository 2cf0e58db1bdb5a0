/*
 * Keeps the running Application in a static field set in onCreate, so screens reach the security
 * question and answer through getInstance. Both are read and written in "lock_prefs", and the
 * answer is kept only as its MD5 hex.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The app, which keeps the security question and the MD5 of its answer in "lock_prefs".
 */
public class DoorLockApplication extends Application {
    private static DoorLockApplication instance;

    public static DoorLockApplication getInstance() {
        // This is null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("lock_prefs", MODE_PRIVATE);
    }

    public String getSecretQuestionString() {
        // Returns an empty string when no question has been saved.
        return prefs().getString("secretQuestion", "");
    }

    public String getSecretAnswerString() {
        return prefs().getString("secretAnswer", "");
    }

    public void setSecret(String question, String answer) {
        // Only the hash is kept, so a typed answer must be passed through toMD5 before it is
        // compared with getSecretAnswerString.
        prefs().edit().putString("secretQuestion", question).putString("secretAnswer", StringUtils.toMD5(answer)).commit();
    }
}
