/*
 * Tests the phone's own settings screen against the local server or a closed port. It covers
 * registering an id and password, and switching reporting on and off, which schedules or cancels
 * the location alarm and its notification. It also covers the prompt shown when GPS is off.
 * CMapServiceTest reuses the static helpers open, register, switchReporting and alarms, in that
 * same order: open, register, then switch on.
 */
package rhpa.FindMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.List;

import stub.MapServer;

@RunWith(RobolectricTestRunner.class)
public class SlaveSettingActivityTest {
    /**
     * Set only by tests that start a server; stopServer closes it after each test, whether the
     * test passed or failed.
     */
    MapServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    static SlaveSettingActivity open(String phoneId) {
        // ANDROID_ID is the phone id the app sends. It is set before the activity is built, so the
        // screen already sees it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, phoneId);
        return Robolectric.buildActivity(SlaveSettingActivity.class).setup().get();
    }

    static String register(SlaveSettingActivity activity, String id, String pw) throws Exception {
        ((EditText) activity.findViewById(R.id.slv_id)).setText(id);
        ((EditText) activity.findViewById(R.id.slv_pw)).setText(pw);
        // Returns the message of the dialog that answers the press, whether it appears at once or
        // after a network round trip.
        return Host.dialogAfter(() -> activity.findViewById(R.id.slv_add).performClick());
    }

    // Presses onoff; when that asks for consent, agrees
    static String switchReporting(SlaveSettingActivity activity) throws Exception {
        String message = Host.dialogAfter(() -> activity.findViewById(R.id.onoff).performClick());
        if (!message.equals(activity.getString(R.string.agree_text2)))
            return message;
        // On the consent dialog, the negative button is the one that agrees; the result is the
        // message of the dialog that follows it.
        return Host.dialogAfter(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void registersThisPhoneWithTheServer() throws Exception {
        server = Host.startServer();
        SlaveSettingActivity phoneA = open("phoneA");
        // Drops the broadcasts sent so far, so that index 0 below is the one sent by registering.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        assertEquals(phoneA.getString(R.string.message_str_reg_ok), register(phoneA, "kim", "pw"));
        assertEquals("kim", Host.prefs().getString("my_id", ""));
        assertEquals("pw", Host.prefs().getString("my_passwd", ""));
        // This is the action that CMapService's update receiver is registered for.
        assertEquals("android.intent.action.rhpa.map", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        SlaveSettingActivity phoneB = open("phoneB");
        // Another phone claiming the same name with a different password gets the nickname error,
        // and its id field is cleared.
        assertEquals(phoneB.getString(R.string.message_str_error_nick), register(phoneB, "kim", "other"));
        assertEquals("", ((EditText) phoneB.findViewById(R.id.slv_id)).getText().toString());
    }

    @Test
    public void failedRegistrationsStoreNothing() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            Host.proxyTo(closed.getLocalPort());
        }
        SlaveSettingActivity activity = open("phoneA");
        // With the proxy on a closed port the request fails. The next two presses, an empty
        // password and a '#' in the id, get their own messages rather than the network error.
        assertEquals(activity.getString(R.string.message_str_error_net), register(activity, "kim", "pw"));
        assertEquals(activity.getString(R.string.message_str_need_id), register(activity, "kim", ""));
        assertEquals(activity.getString(R.string.message_no_etcxhar), register(activity, "kim#1", "pw"));
        assertEquals("", Host.prefs().getString("my_id", ""));
    }

    @Test
    public void reportingNeedsARegisteredId() throws Exception {
        SlaveSettingActivity activity = open("phoneA");
        assertEquals(activity.getString(R.string.message_str_noid), switchReporting(activity));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void reportingOnSetsTheAlarmAndOffCancelsIt() throws Exception {
        // interval 1 is what gives the 30 s alarm checked below.
        Host.prefs().edit().putString("my_id", "kim").putInt("interval", 1).commit();
        SlaveSettingActivity activity = open("phoneA");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm task runs on a thread that has a Looper already, as a reused pool thread does
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // Switching on schedules an alarm whose PendingIntent carries the rhpa.gpsalarm action
        // that CMapService listens for. It also saves onoff, updates the status text and posts
        // notification 1.
        assertEquals(activity.getString(R.string.message_str_svc_on), switchReporting(activity));
        Host.waitFor(() -> !alarms().isEmpty());
        assertEquals(30 * 1000, alarms().get(0).getIntervalMs());
        assertEquals("rhpa.gpsalarm", shadowOf(alarms().get(0).operation).getSavedIntent().getAction());
        assertTrue(Host.prefs().getBoolean("onoff", false));
        assertEquals(activity.getString(R.string.service_on_str), ((TextView) activity.findViewById(R.id.service_txt)).getText().toString());
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Switching off undoes each of these: no alarm is left, notification 1 is removed and the
        // off text is shown.
        assertEquals(activity.getString(R.string.message_str_svc_off), switchReporting(activity));
        assertTrue(alarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(activity.getString(R.string.service_off_str), ((TextView) activity.findViewById(R.id.service_txt)).getText().toString());
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS must be disabled before the activity is built, because the prompt is already showing
        // once setup returns.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SlaveSettingActivity activity = open("phoneA");
        assertEquals(activity.getString(R.string.go_gps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The neutral button is the one that opens the system location settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
