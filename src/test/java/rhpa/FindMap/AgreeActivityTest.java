/*
 * Checks the consent screen. Its OK button does nothing until the age box is ticked; after that it
 * saves "agree" and moves to IntroActivity. A saved "agree" skips the screen at once.
 */
package rhpa.FindMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreeActivityTest {
    @Test
    public void okOpensTheMenuOnlyOnceTheBoxIsTicked() {
        AgreeActivity activity = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        activity.findViewById(R.id.okbtn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Host.prefs().getBoolean("agree", false));

        ((CheckBox) activity.findViewById(R.id.age)).setChecked(true);
        activity.findViewById(R.id.okbtn).performClick();
        assertTrue(Host.prefs().getBoolean("agree", false));
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onceAgreedTheAppSkipsToTheMenu() {
        // Consent is stored before the activity is built, so its onCreate already sees it and
        // forwards without any click.
        Host.prefs().edit().putBoolean("agree", true).commit();
        AgreeActivity activity = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
