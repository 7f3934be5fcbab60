package fr.lorvivik.homemotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import fr.lorvivik.homemotion.activity.ActivityCentrale;
import fr.lorvivik.homemotion.fragment.FragmentNavigationDrawer;
import fr.lorvivik.homemotion.network.HttpClientHolder;
import fr.lorvivik.homemotion.network.RequestQueueManager;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CentraleServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: opens the launcher's activity, follows the activities that it starts,
 * waits for the network answers, finds views.
 */
public final class AppDriver {

    /** The keys of the login screen's keypad, in layout order. */
    public static final int[] KEYPAD = {R.id.textview_one, R.id.textview_two, R.id.textview_three, R.id.textview_four,
            R.id.textview_five, R.id.textview_six, R.id.textview_seven, R.id.textview_height, R.id.textview_nine,
            R.id.textview_ten};

    private AppDriver() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Forgets the singletons that an earlier test's application left behind. Its screens are never destroyed, so they
     * also stay registered on greenrobot's default bus and would answer this test's events, and for the central's
     * status, whose polling would go on (through a failure, once their central has stopped) as long as they listen.
     * A test calls it again at its end, before its central stops, so that no failure of its polling reaches its screens
     * while the next test starts.
     */
    public static void reset() {
        try {
            java.lang.reflect.Field instance = AlarmStatusManager.class.getDeclaredField("instance");
            java.lang.reflect.Field listeners = AlarmStatusManager.class.getDeclaredField("listeners");
            instance.setAccessible(true);
            listeners.setAccessible(true);
            if (instance.get(null) != null) {
                ((List<?>) listeners.get(instance.get(null))).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forget(AlarmStatusManager.class, "instance");
        forget(HttpClientHolder.class, "instance");
        forget(RequestQueueManager.class, "instance");
        forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
    }

    private static void forget(Class<?> type, String name) {
        try {
            java.lang.reflect.Field instance = type.getDeclaredField(name);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user has seen the tutorial, is on Wi-Fi, and set the stand-in central as local central in the settings.
     */
    public static void configure(CentraleServer central) {
        reset();
        HelperAlarmPreference.showTutoriel(context(), false);
        HelperAlarmPreference.setFirstStart(context(), false);
        HelperAlarmPreference.setLocalName(context(), "127.0.0.1");
        HelperAlarmPreference.setLocalUnsecurePort(context(), Integer.toString(central.getPort()));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * Types the code on the login screen's keypad.
     */
    public static void typeCode(Activity home, String code) {
        for (char digit : code.toCharArray()) {
            for (int key : KEYPAD) {
                TextView view = home.findViewById(key);
                if (view.getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                    break;
                }
            }
        }
    }

    /**
     * From the app's start, logs in to the configured central with the access code.
     *
     * @return the central's screens.
     */
    public static ActivityCentrale login(String code) {
        return login(launch(), code);
    }

    /**
     * On the login screen home, logs in to the configured central with the access code.
     *
     * @return the central's screens.
     */
    public static ActivityCentrale login(Activity home, String code) {
        typeCode(home, code);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return (ActivityCentrale) follow(home);
    }

    /**
     * From the app's start, taps the home screen's demo entry.
     *
     * @return the central's screens, in demo mode.
     */
    public static ActivityCentrale demo() {
        Activity home = launch();
        home.findViewById(R.id.textview_demo).performClick();
        idle();
        return (ActivityCentrale) follow(home);
    }

    /**
     * Chooses a screen in the drawer of the central's screens and waits for it to show.
     */
    public static Fragment select(ActivityCentrale centrale, int position) {
        FragmentActivity activity = centrale;
        FragmentNavigationDrawer drawer = (FragmentNavigationDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawer.selectItem(position);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Opens the activity that the launcher opens, then each activity started by a finishing one.
     */
    public static Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return follow(start(intent));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the activity that the given one started, once started, or the given one when it started none.
     */
    public static Activity follow(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? activity : follow(start(next));
    }

    /**
     * Runs the main looper until condition holds, letting background threads (network) answer.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * @return true once the app's HTTP client has no call left and the main looper has run every answer that it
     * posted: no late answer (such as a status asked before a command, which asks for the page again) will draw the
     * screen anew under the next tap.
     */
    public static boolean settled() {
        okhttp3.Dispatcher calls = HttpClientHolder.getInstance(context()).obtainClient(false).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }

    /**
     * @return how many entries a timeline list (photos, recordings) holds, not counting its day headers (view type 1).
     */
    public static int timelineEntries(RecyclerView timeline) {
        int entries = 0;
        for (int i = 0; i < timeline.getAdapter().getItemCount(); i++) {
            entries += timeline.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return entries;
    }

    /**
     * @return the texts that the visible views under root show (an image's description), in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (!(view instanceof TextView) && view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
