/*
 * Keeps location reporting alive in the background. onCreate registers two receivers: one turns
 * each "rhpa.gpsalarm" broadcast into one HTTP report of the last known fix, sent from a
 * SendLocationThread, and one re-arms that alarm through SlaveSettingActivity.setAlarm. Both
 * receivers are fields of this instance, so onDestroy must unregister them before asking for a
 * restart.
 */
package rhpa.FindMap;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.provider.Settings;

import java.net.HttpURLConnection;
import java.net.URL;

public class CMapService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mAlarmReceiver, new IntentFilter("rhpa.gpsalarm"));

		// SlaveSettingActivity announces a new interval or id with data "update:"
		IntentFilter filter = new IntentFilter("android.intent.action.rhpa.map");
		// Because the filter has a data scheme, it only matches intents whose data uses the
		// "update" scheme; the same action sent without data reaches nothing here.
		filter.addDataScheme("update");
		registerReceiver(mUpdateReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed; the intent is ignored, since
		// all work arrives by broadcast.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mAlarmReceiver);
		unregisterReceiver(mUpdateReceiver);
		// RestartService starts this service again
		sendBroadcast(new Intent(RestartService.ACTION_RESTART_PERSISTENTSERVICE));
		super.onDestroy();
	}

	// Each alarm sends this phone's last known location to the server
	BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LocationManager mLocMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
			// GPS is tried first and the network fix is used only when GPS has none; with neither,
			// no report is sent at all.
			Location location = mLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = mLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null)
				return;
			String phone_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// The request runs on its own thread because Android refuses network calls on the main
			// thread, where onReceive runs.
			new SendLocationThread("http://service.example/map/insert.php?id=" + phone_id
					+ "&lat=" + location.getLatitude() + "&lng=" + location.getLongitude()).start();
		}
	};

	// A new interval or id re-arms the alarm while reporting is on
	BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
			if (prefs.getBoolean("onoff", false))
				SlaveSettingActivity.setAlarm(CMapService.this, prefs.getInt("interval", 2));
		}
	};

	class SendLocationThread extends Thread {
		String mUrl;

		SendLocationThread(String url) {
			mUrl = url;
		}

		public void run() {
			try {
				HttpURLConnection HUCon = (HttpURLConnection) new URL(mUrl).openConnection();
				HUCon.setDefaultUseCaches(false);
				HUCon.setReadTimeout(3 * 1000);
				HUCon.setConnectTimeout(3 * 1000);
				// getResponseCode is what sends the request; the body is never read, and any
				// failure is only printed, with no retry.
				HUCon.getResponseCode();
				HUCon.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
