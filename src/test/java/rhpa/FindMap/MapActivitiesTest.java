/*
 * Tests the two map screens. MapActivity loads a web page built from the stored members.
 * LineMapActivity downloads each member's track from the local server and draws it, or shows a
 * dialog for a wrong password, no members, a refused connection or no network. members writes the
 * member list under the preference keys these screens read.
 */
package rhpa.FindMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import stub.MapServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivitiesTest {
    static void members(String... idsAndPasswords) {
        // For example, members("kim", "pw", "hong gil", "1") stores idsize 2, with kim/pw at index
        // 0 and hong gil/1 at index 1. With an odd argument count the loop reads past the end of
        // the array and throws.
        Host.prefs().edit().putInt("idsize", idsAndPasswords.length / 2).commit();
        for (int i = 0; i < idsAndPasswords.length; i += 2)
            Host.prefs().edit().putString("items_id" + i / 2, idsAndPasswords[i]).putString("items_passwd" + i / 2, idsAndPasswords[i + 1]).commit();
    }

    @Test
    public void theWebMapLoadsMapPhpForTheStoredMembers() {
        members("kim", "pw", "hong gil", "1");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Members appear in stored order, and the space in the second name is sent as '+' in the
        // last field.
        assertEquals("http://findmap.example/map/map.php?idpw=6b696d,7077,kim,686f6e672067696c,31,hong+gil&lang=en",
                shadowOf((WebView) activity.findViewById(R.id.mapview)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.reload), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRouteMapDrawsEachMembersTrackAndShowsTheServersErrors() throws Exception {
        MapServer server = Host.startServer();
        try {
            // Seeds the server directly: kim's phone joins and reports two points, and lee's phone
            // joins and reports none.
            Host.get(server, "/map/join.php?id=phoneA&uname=6b696d&name=kim&pw=7077");
            Host.get(server, "/map/insert.php?id=phoneA&lat=37.5&lng=127.25");
            Host.get(server, "/map/insert.php?id=phoneA&lat=37.75&lng=127.5");
            Host.get(server, "/map/join.php?id=phoneB&uname=6c6565&name=lee&pw=31");
            // lee is stored with a password that differs from the one lee joined with, which gives
            // the error dialog.
            members("kim", "pw", "lee", "wrong");

            // The download waits for the map that its handler draws on
            ActivityController<LineMapActivity> controller = Robolectric.buildActivity(LineMapActivity.class).create();
            assertEquals(Thread.State.NEW, controller.get().mThread.getState());
            LineMapActivity activity = controller.start().resume().visible().get();
            GoogleMap[] map = new GoogleMap[1];
            ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            // Only lee fails, so exactly one dialog is expected, and it names lee.
            assertEquals(Arrays.asList("Wrong password for lee"), Host.messages(1));
            Host.waitFor(() -> !map[0].markers.isEmpty());

            // kim's two reported points make one red line. The marker sits on the newer point,
            // 37.75,127.5, labelled kim, and the camera is moved there.
            assertEquals(1, map[0].polylines.size());
            assertEquals(Color.RED, map[0].polylines.get(0).getColor());
            assertEquals(2, map[0].polylines.get(0).getPoints().size());
            LatLng last = map[0].markers.get(0).getPosition();
            assertEquals(37.75, last.latitude, 0);
            assertEquals(127.5, last.longitude, 0);
            assertEquals("kim", activity.tv_marker.getText().toString());
            assertEquals(last, map[0].cameraTarget);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theRouteMapClosesWithoutNetworkOrMembersAndShowsANetworkError() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket is closed on leaving the try, so the port it held refuses connections and
            // every request through the proxy fails.
            Host.proxyTo(closed.getLocalPort());
        }
        LineMapActivity activity = Robolectric.buildActivity(LineMapActivity.class).setup().get();
        // Both dialogs come from this one launch: one for the empty member list and one for the
        // refused download.
        assertEquals(Arrays.asList(activity.getString(R.string.chkmember), "Network Error"), Host.messages(2));
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the Wi-Fi info makes the screen see no network at all,
        // which it reports as "Network Fail".
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        members("kim", "pw");
        activity = Robolectric.buildActivity(LineMapActivity.class).setup().get();
        // Shown dialogs pile up through the whole test, so the new one is the third, at index 2.
        assertEquals("Network Fail", Host.messages(3).get(2));
        ((AlertDialog) ShadowDialog.getShownDialogs().get(2)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
