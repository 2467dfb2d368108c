/*
 * Static helpers that the tests call in a set order. startServer or proxyTo comes first, so the
 * app's HTTP goes to the local server or to a closed port. Then come the waiting and dialog
 * helpers, which idle the main Looper between checks so that results posted back by the app's
 * threads get to run.
 */
package rhpa.FindMap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.MapServer;

// What the tests share: the app's preferences, the server stand-in behind the JVM's proxy setting,
// and waiting for the app's threads to hand their results to the main thread.
final class Host {
    static SharedPreferences prefs() {
        // Same preferences file and mode as the app uses, so tests can preset or read its stored
        // state.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", Context.MODE_PRIVATE);
    }

    static MapServer startServer() throws Exception {
        MapServer server = new MapServer(0);
        proxyTo(server.port());
        return server;
    }

    /**
     * These are JVM-wide system properties, so they stay set for later tests in the same run until
     * another call changes them.
     */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    static String get(MapServer server, String pathAndQuery) {
        // Connects straight to the server's port and returns the whole body as UTF-8. IOException
        // is rethrown unchecked so that this can sit inside waitFor's lambdas.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles before the first check and after each 20 ms sleep, and fails the test after about
        // 10 s.
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }

    // The messages of the first count dialogs shown, waiting for those that threads show
    static List<String> messages(int count) throws InterruptedException {
        waitFor(() -> ShadowDialog.getShownDialogs().size() >= count);
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(0, count))
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        return messages;
    }

    // The message of the dialog that action shows, at once or from a thread
    static String dialogAfter(Runnable action) throws InterruptedException {
        // Compared by identity, so the action counts as done only once a different latest dialog
        // appears; this also works when no dialog was shown before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
