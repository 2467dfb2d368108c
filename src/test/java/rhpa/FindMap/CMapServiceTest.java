/*
 * Drives CMapService through its broadcasts against the local server: alarms that report
 * locations, a changed interval that re-arms the alarm, and destruction that asks for a restart.
 * The service is only created, never started, because creating it is enough to register its
 * receivers. SlaveSettingActivity does the registering and switching that schedules the alarm.
 */
package rhpa.FindMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.MapServer;

@RunWith(RobolectricTestRunner.class)
public class CMapServiceTest {
    /**
     * Sets the shadow LocationManager's last known fix for one provider, which is what the
     * service's alarm receiver reads.
     */
    static void lastKnown(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(provider, location);
    }

    @Test
    public void eachAlarmReportsThisPhonesLastKnownLocation() throws Exception {
        MapServer server = Host.startServer();
        try {
            Robolectric.buildService(CMapService.class).create();
            SlaveSettingActivity activity = SlaveSettingActivityTest.open("phoneA");
            SlaveSettingActivityTest.register(activity, "kim", "pw");
            SlaveSettingActivityTest.switchReporting(activity);
            Host.waitFor(() -> !SlaveSettingActivityTest.alarms().isEmpty());
            String select = "/map/select.php?idpw=6b696d,7077,kim&lang=en";

            // Firing the scheduled alarm's PendingIntent broadcasts to the service. With no fix
            // set yet the receiver returns early, so the server still has nothing for kim.
            SlaveSettingActivityTest.alarms().get(0).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(" No location yet for kim<BR>", Host.get(server, select));

            lastKnown(LocationManager.NETWORK_PROVIDER, 37.5, 127.25);
            SlaveSettingActivityTest.alarms().get(0).operation.send();
            // The upload runs on SendLocationThread, so the test polls the server instead of
            // checking right away.
            Host.waitFor(() -> Host.get(server, select).equals("37.5,127.25,<BR>"));

            // Both providers are now set and the GPS fix wins, so the pair appended is
            // 37.75,127.5, not the network fix again.
            lastKnown(LocationManager.GPS_PROVIDER, 37.75, 127.5);
            SlaveSettingActivityTest.alarms().get(0).operation.send();
            Host.waitFor(() -> Host.get(server, select).equals("37.5,127.25,37.75,127.5,<BR>"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewIntervalReArmsTheAlarmWhileReportingIsOn() throws Exception {
        Robolectric.buildService(CMapService.class).create();
        SlaveSettingActivity activity = SlaveSettingActivityTest.open("phoneA");
        Spinner interval = (Spinner) activity.findViewById(R.id.interval);
        // Selecting an interval saves it, but with onoff still false no alarm gets scheduled.
        interval.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Host.prefs().getInt("interval", 2));
        assertTrue(SlaveSettingActivityTest.alarms().isEmpty());

        Host.prefs().edit().putBoolean("onoff", true).commit();
        interval.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, Host.prefs().getInt("interval", 2));
        // With onoff true, the same kind of change now leaves an alarm behind: position 5 gives
        // 3600 × 1000 ms.
        assertEquals(3600 * 1000, SlaveSettingActivityTest.alarms().get(0).getIntervalMs());
    }

    @Test
    public void onlyTheRestartActionStartsTheServiceAgain() {
        Robolectric.buildService(CMapService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Application application = RuntimeEnvironment.getApplication();
        assertEquals(CMapService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        // An intent with a different action must be ignored by RestartService.
        new RestartService().onReceive(application, new Intent("other"));
        assertNull(shadowOf(application).getNextStartedService());
    }
}
