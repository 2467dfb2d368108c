/*
 * Receives a broadcast and starts CMapService when its action matches
 * ACTION_RESTART_PERSISTENTSERVICE.
 */
package rhpa.FindMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartService extends BroadcastReceiver {

    public static final String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.PersistentService";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ACTION_RESTART_PERSISTENTSERVICE)) {
            Intent i = new Intent(context, CMapService.class);
            context.startService(i);

        }
    }

}
