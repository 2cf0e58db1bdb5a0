/*
 * Builds the settings screen from the "lock_prefs" store and writes each choice back to it. The
 * activate box stores its flag and starts or stops DoorLockService. The sound box stores its flag.
 * The password box and a pending reset request both open DoorResetPassword with a "which" extra.
 * The save button stores the question and a hash of the answer through DoorLockApplication. The
 * picture button opens the gallery, and onActivityResult keeps the chosen file's path under
 * "picturePath".
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.DoorLockApplication;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The launcher screen: enables the lock and sets its sound, password, theme, security question
 * and picture.
 */
public class DoorSettings extends Activity implements View.OnClickListener {
    /**
     * Request code that links the gallery result in onActivityResult to the picture button;
     * results with any other code are ignored.
     */
    static final int PICK_PICTURE = 1;
    SharedPreferences prefs;
    CheckBox passwordBox;
    EditText questionText, answerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_settings);
        // This is the same store DoorLockApplication uses, so the question and answer it saves sit
        // beside these flags.
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        CheckBox activateBox = (CheckBox) findViewById(R.id.cbActivate);
        // The lock counts as disabled when the key has never been written.
        activateBox.setChecked(prefs.getBoolean("isActivate", false));
        activateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored first, so the restart receiver sees a disabled lock when the service stops.
                prefs.edit().putBoolean("isActivate", isChecked).commit();
                Intent service = new Intent(DoorSettings.this, DoorLockService.class);
                if (isChecked) {
                    startService(service);
                } else {
                    stopService(service);
                }
            }
        });
        CheckBox soundBox = (CheckBox) findViewById(R.id.cbSound);
        // Sound counts as on when the key has never been written.
        soundBox.setChecked(prefs.getBoolean("isSound", true));
        soundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("isSound", isChecked).commit();
            }
        });
        passwordBox = (CheckBox) findViewById(R.id.cbPassword);
        passwordBox.setOnClickListener(this);
        questionText = (EditText) findViewById(R.id.etQuestion);
        answerText = (EditText) findViewById(R.id.etAnswer);
        // Only the question is filled in, because the answer is kept as an MD5 hash and can't be
        // shown back.
        questionText.setText(DoorLockApplication.getInstance().getSecretQuestionString());
        findViewById(R.id.btnThemes).setOnClickListener(this);
        findViewById(R.id.btnPicture).setOnClickListener(this);
        findViewById(R.id.btnSaveQuestion).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set here rather than in onCreate so that, after returning from
        // DoorResetPassword, the box shows the stored state rather than the state the click left
        // it in.
        passwordBox.setChecked(prefs.getBoolean("isPassword", false));
        // Set by the lock after a right security answer.
        if (prefs.getBoolean("openResetPassword", false)) {
            // The flag is cleared before opening the screen, so one request opens the reset screen
            // once and not on every later resume.
            prefs.edit().putBoolean("openResetPassword", false).commit();
            openResetPassword("1st");
        }
    }

    private void openResetPassword(String which) {
        startActivity(new Intent(this, DoorResetPassword.class).putExtra("which", which));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbPassword:
                // The box shows "isPassword" again on resume, once DoorResetPassword has set it.
                openResetPassword(passwordBox.isChecked() ? "1st" : "disable");
                break;
            case R.id.btnThemes:
                startActivity(new Intent(this, DoorThemes.class));
                break;
            case R.id.btnPicture:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
                break;
            case R.id.btnSaveQuestion:
                String question = questionText.getText().toString();
                String answer = answerText.getText().toString();
                // Both fields must be filled; on empty input nothing is stored and only the toast
                // appears.
                if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
                    Toast.makeText(this, "Enter a question and its answer", Toast.LENGTH_SHORT).show();
                } else {
                    DoorLockApplication.getInstance().setSecret(question, answer);
                    // Only the answer is cleared, so its plain text does not stay on screen while
                    // the question stays visible.
                    answerText.setText("");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a Uri leaves the stored path
        // unchanged.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The DATA column holds the picture's file path. If the query returns null or no rows, the
        // old "picturePath" is kept.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                prefs.edit().putString("picturePath", cursor.getString(0)).commit();
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }
}
