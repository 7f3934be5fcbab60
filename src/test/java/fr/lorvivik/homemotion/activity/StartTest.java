/*
 * Checks the first launch and a later one: the first shows the tutorial, whose skip button starts
 * ActivityHome and finishes; after the first-start flag is cleared and a local name is set, a
 * launch opens ActivityHome on its keypad.
 */
package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheTutorialOnceThenTheLoginKeypad() {
        Activity tutorial = AppDriver.launch();
        assertTrue(tutorial instanceof ActivityTutoriel);
        ViewPager pager = tutorial.findViewById(R.id.fragment_tutoriel_viewpager);
        // The tutorial has nine pages.
        assertEquals(9, pager.getAdapter().getCount());

        tutorial.findViewById(R.id.fragment_tutoriel_imageview_passer_bottom).performClick();
        assertEquals(ActivityHome.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        // The tutorial has been seen: once the central is configured, the app opens on the login keypad.
        HelperAlarmPreference.setFirstStart(tutorial, false);
        // Setting a local name is what lets this launch open on the keypad rather than on the
        // settings.
        HelperAlarmPreference.setLocalName(tutorial, "centrale");
        assertKeypad(AppDriver.launch());
    }

    /**
     * Collects the text of each key in AppDriver.KEYPAD into a set: ten distinct texts show that
     * the keys carry ten different digits.
     */
    private static void assertKeypad(Activity activity) {
        assertTrue(activity instanceof ActivityHome);
        Set<String> digits = new HashSet<>();
        for (int key : AppDriver.KEYPAD) {
            digits.add(((TextView) activity.findViewById(key)).getText().toString());
        }
        assertEquals(10, digits.size());
    }
}
