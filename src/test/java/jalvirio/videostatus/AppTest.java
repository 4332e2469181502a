package jalvirio.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import jalvirio.videostatus.fragments.ProfileFragment;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app starts from: an empty Firestore, nobody signed in, no profile
 * loaded, no likes, no shared video; the host without Play services (TestVideoStatusApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoStatusApplication.class)
public abstract class AppTest {

    @Before
    public void resetApp() {
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
        // The Facebook SDK keeps the first test's Application (it initialises only once), and
        // ProfileFragment reads its preferences through it: point it at this test's Application.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
        MainActivity.likeIds.clear();
        MainActivity.OPEN_ACTION_URI = "";
        ProfileFragment.userData = null;
        ProfileFragment.TOTAL_POINTS = 0;
        System.clearProperty("remoteconfig.data");
        idle();
    }

    /** Runs the main looper until the app's tasks, and Glide's threads, have settled. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lays the activity's window out as a 360x640 screen, letting pages load between passes. */
    public static void layout(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 8; i++) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 360, 640);
            idle();
        }
    }

    /** Taps a bottom tab of the main screen, once the bar has laid its items out. */
    public static void tapTab(Activity main, int position) {
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        tabs.measure(360, 56);
        tabs.layout(0, 0, 360, 56);
        idle();
        tabs.getViewAtPosition(position).performClick();
        idle();
    }

    /** Brings the fragments back as from the back stack: each keeps its instance, its view is made again. */
    public static void remakeViews(FragmentActivity host, Fragment... fragments) {
        FragmentManager manager = host.getSupportFragmentManager();
        for (Fragment fragment : fragments) {
            manager.beginTransaction().detach(fragment).commitNow();
        }
        for (Fragment fragment : fragments) {
            manager.beginTransaction().attach(fragment).commitNow();
        }
    }

    /** Scrolls the list to its last row, as a user would, until no more rows come. */
    public static void scrollToEnd(Activity activity, RecyclerView list) {
        int count;
        do {
            count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            layout(activity);
        } while (list.getAdapter().getItemCount() > count);
    }

    /** The titles of a video list's rows, in order, as its adapter binds them. */
    public static String titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            titles.append(' ').append(((TextView) row.itemView.findViewById(R.id.tvTitle)).getText());
        }
        return titles.toString().trim();
    }

    /** The text of the chooser's ACTION_SEND that the activity started last. */
    public static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Makes Remote Config's fetches hand back these values (JSON of key: value). */
    public static void fetchedConfig(String json) throws IOException {
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("remoteconfig.data", file.getPath());
    }

    /** Stores a document made of field, value pairs. */
    public static void put(String collection, String id, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data);
        idle();
    }

    public static DocumentSnapshot get(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        idle();
        return task.getResult();
    }

    /** Signs in, through Google's token, a user whom "users" holds as active and allowed to upload. */
    public static void signIn(String email) throws Exception {
        String claims = new JSONObject().put("sub", email).put("email", email).toString();
        String token = "e30." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP) + ".sig";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        put(AppConstant.User.USERS, email, AppConstant.User.EMAIL, email, AppConstant.User.STATUS, true,
                AppConstant.User.CAN_UPLOAD_VIDEO, true);
    }
}
