/*
 * Lets the user register an ID and password with a remote join service and switch a repeating
 * location alarm on or off. On registration, the click listener builds the request URL into a
 * shared field and starts a worker thread. That thread reports the outcome through mHandler, which
 * stores the credentials and broadcasts an update when the reply is empty. Starting the service
 * needs an ID already stored in "PrefName". It then schedules the alarm off the main thread and
 * posts an ongoing notification with id 1. Stopping cancels both, and the "onoff" preference
 * tracks which state is current.
 */
package rhpa.FindMap;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SlaveSettingActivity extends Activity {
	
	public RelativeLayout layout;
	String id = "";
	String phone_id = "";
	String password = "";
	/**
	 * Index into the R.array.interval spinner, not a time; setAlarm maps it to seconds, so the
	 * default 2 means 60 seconds.
	 */
	int interval = 2;
	/**
	 * Written on the UI thread before the worker starts and read only in its run(); Thread.start
	 * gives the worker a consistent view.
	 */
	String SendMessageText = "";
	
	// AdMob banner ad unit ID
    private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	// The AdView in which the inline banner appears. 
	private AdView adView; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slavesetting);

		// All screens share the "PrefName" file; the keys read here are written by the click
		// listener, mHandler and PLNotification.
		SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		interval = prefs.getInt("interval", 2);
		id = prefs.getString("my_id", "");
		password = prefs.getString("my_passwd", "");
		Boolean onoff = prefs.getBoolean("onoff", false);
		// The device's ANDROID_ID is sent as the id parameter of the join request, separately from
		// the user-chosen name.
		phone_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		TextView svc_txt = (TextView)findViewById(R.id.service_txt);
		if(onoff)
			svc_txt.setText(R.string.service_on_str);
		else
			svc_txt.setText(R.string.service_off_str);
		
		EditText ed_id = (EditText)findViewById(R.id.slv_id);
		EditText ed_pw = (EditText)findViewById(R.id.slv_pw);
		Spinner s_interval = (Spinner)findViewById(R.id.interval);
		ed_id.setText(id);
		ed_pw.setText(password);

		// Initialize an ArrayAdapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.interval, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_interval.setAdapter(adapter);
        // Restores the saved index; the listener below writes each selection straight back to
        // preferences.
        s_interval.setSelection(interval);
        s_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored as is, so the spinner array order must match the index
				// table in setAlarm.
				interval  = position;
				SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("interval", interval);
				editor.commit();
				// 분단위가 변경되었음을 알린다
				Intent intent = new Intent("android.intent.action.rhpa.map");
				// The "update:" data lets receivers of this action tell a settings change apart;
				// the same broadcast follows a successful registration.
				intent.setData(Uri.parse("update:"));
				sendBroadcast(intent);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
		findViewById(R.id.slv_add).setOnClickListener(mClickListener);
		// The switch in mClickListener has no case for the password field, so its clicks fall to
		// default and do nothing.
		findViewById(R.id.slv_pw).setOnClickListener(mClickListener);
		findViewById(R.id.onoff).setOnClickListener(mClickListener);
		
		// Resets "gpsmessage" to false every time this screen is created, whatever was stored
		// before.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("gpsmessage", false);  // default 는 메시지 출력 안함
		editor.commit();

		/* 배너표시하는 inline banner의 소스를 어플리케이션 동적으로 추가하는 소스 */ 
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER); 
        adView.setAdUnitId(MY_AD_UNIT_ID);
        layout = (RelativeLayout) findViewById(R.id.benner);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build(); 
        adView.loadAd(adRequest);
		
		// GPS 확인 메시지 출력
        LocationManager mLocMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only checks whether the GPS provider is enabled; if it is not, the user is offered the
		// system location settings.
		boolean mGpsState = mLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!mGpsState)
			ShowGpsMenu();
	}

	/**
	 * Builds a two-button dialog; "Yes" opens the location source settings screen and "No" only
	 * closes the dialog.
	 */
	void ShowGpsMenu()
	{
		// 확인 다이얼 로그 생성 및 표시
		AlertDialog.Builder adialog= new AlertDialog.Builder(this);	
		adialog.setTitle("Information");
		adialog.setMessage(R.string.go_gps);
		adialog.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Close dialog
				dialog.dismiss();
				Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(settingsIntent);
			}
		});
		adialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Close dialog
				dialog.dismiss();
			}
		});

		adialog.show();
		
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			EditText ed_id = (EditText)findViewById(R.id.slv_id);
			EditText ed_pw = (EditText)findViewById(R.id.slv_pw);
			// The fields are read on every click, even for buttons that do not use them.
			String text_ed_id = ed_id.getText().toString();
			String text_ed_pw = ed_pw.getText().toString();

			switch (v.getId()) {
				case R.id.slv_add:
					// An empty ID or password stops registration before any encoding or network
					// work.
					if(text_ed_id.length() == 0 || text_ed_pw.length() == 0)
					{
						// 아이디 암호 채워넣으라는 메시지 출력
						AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
						adialog.setTitle("Information");
						adialog.setMessage(R.string.message_str_need_id);
						adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Close dialog
								dialog.dismiss();
							}
						});
						adialog.show();
					}
					else
					{
						// 아이디의 경우 다국어 지원을 위하여 UTF-8 로 변환을 시킨다.
						String utf8id = "";
						// The URL-encoded form becomes the name parameter, while the raw text is
						// hex-encoded separately for uname.
						try {
							utf8id = URLEncoder.encode(text_ed_id, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}						
						// 아이디에 , 가 들어있으면 안되지..
						if(text_ed_id.contains(",") || text_ed_id.contains("?") || text_ed_id.contains("&")
								|| text_ed_id.contains("=") || text_ed_id.contains("+") || text_ed_id.contains(":")
								|| text_ed_id.contains("#") || text_ed_id.contains("%") || text_ed_id.contains("@")
								)
						{
							// Reached when the ID holds any of , ? & = + : # % or @; nothing is
							// sent and the user is asked to change it.
							AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
							adialog.setTitle("Information");
							adialog.setMessage(R.string.message_no_etcxhar);
							adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Close dialog
									dialog.dismiss();
								}
							});
							adialog.show();
						}
						else
						{
			        		// URL 설정.
			        		// 아이디와 비밀번호는 16진수로 전송한다.
			        		SendMessageText = "http://service.example/map/join.php?id="+phone_id;
			        		// The ID and password go out as hex via stringToHex, so their
			        		// characters need no URL escaping; for example, "ab" becomes 6162.
			        		SendMessageText+="&uname="+stringToHex(text_ed_id); // 아이디
			        		SendMessageText+="&name="+utf8id;  // 닉네임
			        		SendMessageText+="&pw="+stringToHex(text_ed_pw); // 비밀번호
			        		// A new thread is started per tap; each one reads SendMessageText when
			        		// it runs and reports back through mHandler.
			        		SendMessageThread thread = new SendMessageThread(); // 연결 스레드 생성
			        		thread.start();
						}
					}
					break;
					
					case R.id.onoff:
						// 프리퍼런스를 체크한다.
						SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit(); 
						// The stored flag, not the label text, decides whether this tap stops or
						// starts the service.
						Boolean onoff = prefs.getBoolean("onoff", false);
						if(onoff) // 서비스 중이면 중단한다.
						{
							TextView svc_txt = (TextView)findViewById(R.id.service_txt); 
							svc_txt.setText(R.string.service_off_str);
							// Stopping cancels the repeating alarm, clears the flag and removes
							// notification 1, the id PLNotification posts under.
							unregisterAlarm(getApplicationContext());
							editor.putBoolean("onoff", false);  
							editor.commit();
							// 서비스 중단 메시지 출력
							AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
							adialog.setTitle("Information");
							adialog.setMessage(R.string.message_str_svc_off);
							adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Close dialog
									dialog.dismiss();
								}
							});
							adialog.show();
							
							// 알림 아이콘 제거
			    			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			    			notificationManager.cancel(1);
						}
						else // 아니면 시작한다.
						{
							// 약관 동의 메시지 출력
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SlaveSettingActivity.this);
	 
							// set title
							alertDialogBuilder.setTitle(R.string.agree_text1);
							// set dialog message
							alertDialogBuilder
								.setMessage(R.string.agree_text2)
								.setCancelable(false)
								.setNegativeButton(R.string.agree_text3,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, close
										// the dialog box and start the service
										dialog.cancel();
										// Only the agree_text3 button starts the service; the
										// dialog cannot be dismissed without choosing, because
										// setCancelable is false.
										PLNotification();
									}
								  })
								.setPositiveButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// if this button is clicked, just close
									// the dialog box and do nothing
									dialog.cancel();
								}
							});
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
							// show it
							alertDialog.show();
						}
					break;
					
					default: 
				break;
			}

		}
	};

	/**
	 * Precondition: "my_id" must be non-empty, and only mHandler's success branch stores it.
	 * Without it an error dialog is shown and nothing changes.
	 */
	void PLNotification()
	{
		SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String my_id = prefs.getString("my_id", "");
		if(my_id.equals(""))
		{
			AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
			adialog.setTitle("Information");
			adialog.setMessage(R.string.message_str_noid);
			adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Close dialog
					dialog.dismiss();
				}
			});
			adialog.show();
		}
		else
		{
			TextView svc_txt = (TextView)findViewById(R.id.service_txt);
			svc_txt.setText(R.string.service_on_str);
			// Scheduling runs in an AsyncTask; the flag and label are set right away without
			// waiting for its result.
			new ProcessSetAlarmTask().execute(null, null, null);
			editor.putBoolean("onoff", true);  // 토글
			editor.commit();
			AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);
			adialog.setTitle("Information");
			adialog.setMessage(R.string.message_str_svc_on);
			adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Close dialog
					dialog.dismiss();
				}
			});
			adialog.show();
					
			// 크게 상단에 고정적인 아이콘
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(getApplicationContext(), SlaveSettingActivity.class);
			Notification.Builder builder = new Notification.Builder(getApplicationContext());
			// CLEAR_TOP with SINGLE_TOP brings back an existing instance of this activity instead
			// of stacking a new one when the notification is tapped.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setSmallIcon(R.drawable.icon)
			.setTicker("HETT")
			.setWhen(System.currentTimeMillis())
			.setNumber(1)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(getResources().getString(R.string.service_on_str))
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setContentIntent(pendingNotificationIntent)
				.setAutoCancel(true)
				.setOngoing(true);
			// Id 1 must stay in step with the cancel call in the stop branch, or stopping would
			// leave this ongoing notification visible.
			notificationManager.notify(1, builder.build());
		}
	}

	// 스트링을 HEX 으로 전환해 주는 함수
	public static String stringToHex(String message){ 
	    // Uses the platform default charset. Each byte is masked to 0..255, prefixed with "0", and
	    // the last two hex digits are kept: byte 0x05 gives "05", and byte -1 gives "ff". An empty
	    // string returns "".
	    String s;
	    byte[] ba = message.getBytes(); 
	   
	    if (ba == null || ba.length == 0) {
	        s = "";
	    } else {
	        StringBuffer sb = new StringBuffer(ba.length * 2);
	        String hexNumber;
	        for (int x = 0; x < ba.length; x++) {
	            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
	            sb.append(hexNumber.substring(hexNumber.length() - 2));
	        }
	        s = sb.toString();
	    }
	    
	    return s;
	}    
	
	/**
	 * Performs the join request off the UI thread and sends one Message: what is 1 for a non-empty
	 * reply body, 0 for an empty one, and -1 for any exception.
	 */
	class SendMessageThread extends Thread {
	    public void run() {
	    	// 성공 했는지 여부를 메시지로 보낸다.
	        Message msg = new Message();
	        try {
			      URL url = new URL(SendMessageText);
			      String response = "";
			      HttpURLConnection HUCon = (HttpURLConnection) url.openConnection();
			      HUCon.setDefaultUseCaches(false);
			      // A connect or read taking over 3 seconds throws, which lands in the catch and
			      // is reported as -1.
			      HUCon.setReadTimeout(3 * 1000);
			      HUCon.setConnectTimeout(3 * 1000);
			      HUCon.setDoInput(true);
		          HUCon.connect();
			      InputStream is = HUCon.getInputStream();
			      // The body is decoded as EUC-KR and joined without line breaks; only its length
			      // decides the result.
			      BufferedReader input = new BufferedReader(new InputStreamReader(is, "euc-kr"));
				  String line; 
				  while((line=input.readLine()) != null )  
				  {  
				    response += line;  
				  }  
				  HUCon.disconnect();
				  if(response.length() > 0)
					  msg.what = 1;
				  else
					  msg.what = 0;
			} catch (Exception e) {
				msg.what = -1;
			}
	        // Sent in every case, so the UI always gets exactly one outcome per request.
	        mHandler.sendMessage(msg);
	    }
	}
	
	// 메시지 큐에서 가져와 다이얼로그로 출력해준다
	// UI에 변화를 주기 위해서는 핸들러를 이용 한다고 한다....
	Handler mHandler = new Handler() {
		// Created as a field on the main thread, so these dialogs and view updates run on the UI
		// thread even though SendMessageThread posts the message.
		public void handleMessage(Message msg) {			
			// -1 네트워크 에러
			if(msg.what == -1)
			{
				// 네트워크 에러 메시지 출력
				AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
				// Covers every failure, from a malformed URL to a timeout, with one network error
				// message.
				adialog.setTitle("Information");
				adialog.setMessage(R.string.message_str_error_net);
				adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Close dialog
						dialog.dismiss();
					}
				});
				adialog.show();
			}
			// 0 성공 
			if(msg.what == 0)
			{
				// Stores what the fields hold when the reply arrives, not what was sent, so edits
				// made during the request are what gets saved.
				EditText ed_id = (EditText)findViewById(R.id.slv_id);
				EditText ed_pw = (EditText)findViewById(R.id.slv_pw);
				String text_ed_id = ed_id.getText().toString();
				String text_ed_pw = ed_pw.getText().toString();

				SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("my_id", text_ed_id);
				editor.putString("my_passwd", text_ed_pw);  // 아이디와 비밀번호의 값을 저장
				editor.commit();
				
				// 아이디가 변경되었음을 알린다
				Intent intent = new Intent("android.intent.action.rhpa.map");
				// Notifies other parts of the app that "my_id" has changed, using the same action
				// as the interval spinner.
				intent.setData(Uri.parse("update:"));
				sendBroadcast(intent);
				
				// 아이디 암호 만들었다는 메시지 출력
				AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
				adialog.setTitle("Information");
				adialog.setMessage(R.string.message_str_reg_ok);
				adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Close dialog
						dialog.dismiss();
					}
				});
				adialog.show();
			}
			// 1 이미 잇음 닉변
			if(msg.what == 1)
			{
				// 아이디 이미 있음
				AlertDialog.Builder adialog= new AlertDialog.Builder(SlaveSettingActivity.this);	
				adialog.setTitle("Information");
				adialog.setMessage(R.string.message_str_error_nick);
				adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Close dialog
						dialog.dismiss();
					}
				});
				adialog.show();
				// A non-empty reply is treated as the name being taken; the ID field is cleared so
				// the user must enter another.
				EditText ed_id = (EditText)findViewById(R.id.slv_id);
				ed_id.setText("");
			}
		}
	};
	
    /**
     * Runs setAlarm in the background and reports true as 0 or false as 1 to pHandler.
     */
    private class ProcessSetAlarmTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
        	boolean resultProc = setAlarm(SlaveSettingActivity.this, interval);
        	// 핸들러에 메시지를 보낸다
	        if(resultProc == true)
	        	pHandler.sendEmptyMessage(0);
	        else
	        	pHandler.sendEmptyMessage(1);
            return null;
        }
    }    
	
	// 시간을 정하는 함수
	static boolean setAlarm(Context context, int interval){
		// Any exception from the alarm system is printed and turned into a false return.
		try{
			// 단위를 분위로 변경해서 알람을 재정의한다.
			AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("rhpa.gpsalarm");
	    	// Request code 0 and action "rhpa.gpsalarm" must match unregisterAlarm, so that its
	    	// equal PendingIntent cancels this alarm.
	    	PendingIntent pender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    	int sec = 0;
			// Index to period: 0→10 s, 1→30 s, 2→60 s, 3→600 s, 4→1800 s, 5→3600 s; index 3, for
			// example, gives 600 × 1000 = 600000 ms. Any other index leaves sec at 0.
			if(interval == 0)
				sec = 10;
	    	if(interval == 1)
	    		sec = 30;
	    	if(interval == 2)
	    		sec = 60;
	    	if(interval == 3)
	    		sec = 600;
	    	if(interval == 4)
	    		sec = 1800;
	    	if(interval == 5)
	    		sec = 3600;
	    	long firstTime = SystemClock.elapsedRealtime();
	    	// Elapsed realtime with WAKEUP makes the first alarm fire right away and keeps it
	    	// firing while the device sleeps; a new call replaces the earlier schedule for the
	    	// same PendingIntent.
	    	alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, sec * 1000, pender);
	    	return true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	// 알람 해제
	public static void unregisterAlarm(Context context) {
		// Rebuilds the same broadcast PendingIntent as setAlarm; AlarmManager matches by intent
		// equality, so this removes that repeating alarm.
		Intent intent = new Intent("rhpa.gpsalarm");
    	PendingIntent pender = PendingIntent.getBroadcast(context, 0, intent, 0);
    	AlarmManager manager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
    	manager.cancel(pender);
    }
    
	/**
	 * The banner's lifecycle follows the activity; the null checks cover an adView that was never
	 * created.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) { 
			adView.destroy(); 
		} 
		super.onDestroy();
	}
		
	@Override 
	protected void onResume() {
		super.onResume();
		if (adView != null) { 
			adView.resume(); 
		}
	}
	
	@Override 
	public void onPause() {
		if (adView != null) { 
			adView.pause(); 
		} 
		super.onPause(); 
	}
	
	// 핸들러
	// UI에 변화를 주기 위해서는 핸들러를 이용 한다고 한다....
	Handler pHandler = new Handler() {
		// Receives setAlarm's result from ProcessSetAlarmTask; neither 0 nor 1 currently changes
		// anything.
		public void handleMessage(Message msg) {			
			if(msg.what == 0)
			{
			}
		}
	};
}
