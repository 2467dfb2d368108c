/*
 * Walks the app screen by screen. show builds an activity from an intent, lets it settle, prints
 * its views and saves a bitmap of its window, then follows any activity it started at once. start
 * replays the clicks against whichever activity is current. dialogsShown is the only state kept
 * between steps.
 */
package rhpa.FindMap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

// The start: Robolectric as the app's host. It opens the launcher activity that AndroidManifest.xml
// names and every activity started after it; for each screen it prints the class, the visible texts and
// the dialogs, and writes target/screens/<class>.png. -Dclicks=age,okbtn,... are the user's presses,
// by view id, in order. Run: mvn -B test -Dtest=Launch [-Dclicks=...]
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Index of the next dialog to print in Robolectric's list of shown dialogs, so settle prints
     * each dialog once across all screens.
     */
    int dialogsShown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With no property set, the split yields one empty string, which is skipped, so only the
        // launch screens are shown.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty())
                continue;
            System.out.println("click: " + click);
            // An id name that does not exist gives 0 from getIdentifier; findViewById then returns
            // null and performClick throws.
            activity.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName())).performClick();
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? activity : show(next);
        }
    }

    Activity show(Intent intent) throws Exception {
        // The intent is passed to the controller too, so the activity sees its extras; setup takes
        // it through create, start and resume to visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // Bitmap.createBitmap throws if the window was not laid out to a width and height above
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Recurses while screens forward at once, such as an already agreed consent screen opening
        // the menu, so the activity returned is the last one reached.
        return next == null ? activity : show(next);
    }

    // Lets the app's threads answer, then prints the dialogs they and the screen showed
    void settle() throws InterruptedException {
        // Twenty rounds of idling and 50 ms sleeps give background threads about a second to post
        // their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (; dialogsShown < ShadowDialog.getShownDialogs().size(); dialogsShown++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogsShown);
            System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead of its text.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
