/*
 * Tests the master member list. add saves an id and password, delete removes checked rows, and the
 * list is reloaded from preferences when the screen reopens. Bad entries and a fourth member are
 * refused with a dialog.
 */
package rhpa.FindMap;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MasterSettingActivityTest {
    static void add(MasterSettingActivity activity, String id, String pw) {
        ((EditText) activity.findViewById(R.id.id)).setText(id);
        ((EditText) activity.findViewById(R.id.pw)).setText(pw);
        activity.findViewById(R.id.add).performClick();
    }

    @Test
    public void membersAreAddedDeletedAndKept() {
        MasterSettingActivity activity = Robolectric.buildActivity(MasterSettingActivity.class).setup().get();
        add(activity, "kim", "pw1");
        add(activity, "lee", "pw2");
        // A successful add clears the id field.
        assertEquals("", ((EditText) activity.findViewById(R.id.id)).getText().toString());
        assertEquals(2, activity.listView.getCount());

        // Row 0 is kim, so checking it and deleting leaves only lee, and idsize in preferences
        // drops to 1.
        activity.listView.setItemChecked(0, true);
        activity.findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("lee"), activity.items_id);
        assertEquals(1, Host.prefs().getInt("idsize", 0));

        // A new instance has only preferences to go on, so this proves that delete wrote them.
        MasterSettingActivity reopened = Robolectric.buildActivity(MasterSettingActivity.class).setup().get();
        assertEquals(Arrays.asList("lee"), reopened.items_id);
        assertEquals(Arrays.asList("pw2"), reopened.items_passwd);
    }

    @Test
    public void refusedEntriesAreNotAdded() throws Exception {
        MasterSettingActivity activity = Robolectric.buildActivity(MasterSettingActivity.class).setup().get();
        // An empty password adds nothing and, unlike a success, leaves the id in its field.
        add(activity, "kim", "");
        assertEquals("kim", ((EditText) activity.findViewById(R.id.id)).getText().toString());

        assertEquals(activity.getString(R.string.message_no_etcxhar), Host.dialogAfter(() -> add(activity, "kim@home", "pw")));

        add(activity, "a", "1");
        add(activity, "b", "2");
        add(activity, "c", "3");
        // Three members is the limit: the fourth is refused, and neither the list nor idsize
        // changes.
        assertEquals(activity.getString(R.string.message_no_more), Host.dialogAfter(() -> add(activity, "d", "4")));
        assertEquals(Arrays.asList("a", "b", "c"), activity.items_id);
        assertEquals(3, Host.prefs().getInt("idsize", 0));
    }
}
