/*
 * Hides the soft keyboard, starts MainActivity at once and finishes, so Back from MainActivity
 * does not return to this screen.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
