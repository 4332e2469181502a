/*
 * Checks that the settings screen's notification checkbox shows and writes the boolean
 * notificationenable in the default shared preferences, opening a fresh activity after each click
 * to read it back.
 */
package jalvirio.videostatus;

import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends AppTest {

    private static CheckBox open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.cbNotification);
    }

    /**
     * Reads with a default of true, which matches the checkbox starting checked when nothing has
     * been stored yet.
     */
    private static boolean stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("notificationenable", true);
    }

    @Test
    public void notificationCheckboxShowsAndStoresTheSetting() {
        CheckBox notifications = open();
        assertTrue(notifications.isChecked());

        notifications.performClick();
        assertFalse(stored());

        // A fresh activity shows the stored false, so the checkbox state comes from preferences
        // and is not just kept in the old view.
        notifications = open();
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(stored());
        assertTrue(open().isChecked());
    }
}
