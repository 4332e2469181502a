/*
 * Binds one checkbox to the "notificationenable" flag in the app's default shared preferences. A
 * missing flag is treated as enabled, and each toggle is saved at once.
 */
package jalvirio.videostatus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SettingActivity extends AppCompatActivity {

    CheckBox cbNotification;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cbNotification = findViewById(R.id.cbNotification);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When the key has never been written, the flag reads as true, so notifications start
        // enabled.
        boolean isEnableStatus = sharedpreferences.getBoolean("notificationenable", true);
        if (isEnableStatus) {
            cbNotification.setChecked(true);
        } else {
            cbNotification.setChecked(false);
        }
        // A single editor is created once and reused by every toggle.
        editor = sharedpreferences.edit();
        cbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbNotification.isChecked()) {
                    editor.putBoolean("notificationenable", true);
                } else {
                    editor.putBoolean("notificationenable", false);
                }
                // commit writes synchronously; apply then queues the same state again
                // asynchronously.
                editor.commit();
                editor.apply();
            }
        });
    }
}
