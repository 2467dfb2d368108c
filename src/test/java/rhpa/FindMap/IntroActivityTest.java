/*
 * Checks that opening the menu starts CMapService and that each of its four buttons opens its own
 * screen.
 */
package rhpa.FindMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void startsTheServiceAndOpensEachScreen() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(CMapService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The two arrays are paired by index, so they must keep the same length and order.
        int[] buttons = {R.id.intro_master, R.id.intro_slave, R.id.intro_map, R.id.intro_linemap};
        Class<?>[] screens = {MasterSettingActivity.class, SlaveSettingActivity.class, MapActivity.class, LineMapActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen started by this click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
