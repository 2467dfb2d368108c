/*
 * Reads the stored account id/password pairs from preferences and hex-encodes them into a query
 * string. Once the map is ready, DownThread fetches route data in the background. The thread
 * parses each record into an error message, or into a colored polyline plus a marker at its last
 * point, then signals mAfterDown. The handler runs on the main thread: it shows each error in a
 * dialog, draws the markers and polylines, and centers on LastCity. onCreate must build the lists
 * and the thread first, and onMapReady must set googleMap and the marker view before starting the
 * thread.
 */
package rhpa.FindMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class LineMapActivity extends Activity implements OnMapReadyCallback
{
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
    private GoogleMap googleMap;
    /**
     * Starts at the fixed coordinate set in onCreate and is overwritten by the last point of each
     * route record, so the camera ends on the final route's end point.
     */
    LatLng LastCity;
    
    /**
     * These lists are filled by DownThread and read by the handler; the only hand-off is the
     * sendEmptyMessage call made after the thread has finished writing.
     */
    ArrayList<String> items_id;
    ArrayList<String> items_passwd;
    ArrayList<PolylineOptions> polylineOptions_arr;
    ArrayList<LatLng> markeroptions_LatLng;
    ArrayList<String> markeroptions_name;
    ArrayList<MarkerOptions> markeroptions_arr;
    ArrayList<String> error_message;

	/**
	 * Built in onCreate and started in onMapReady; a Thread can be started only once, so a second
	 * onMapReady call would throw.
	 */
	DownThread mThread;
    public RelativeLayout layout;
    
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it; this field is
     * initialised during construction on the main thread, so handleMessage can touch views and the
     * map.
     */
    Handler mAfterDown = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Each error gets its own dialog, so several messages appear as stacked dialogs.
			for (int temp = 0; temp<error_message.size(); temp++)
			{
		    	AlertDialog.Builder alert = new AlertDialog.Builder(LineMapActivity.this);
		        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		        {
		        	public void onClick(DialogInterface dialog, int which) 
		        	{
		        		dialog.dismiss();
		        	}
		    	});
		        alert.setMessage(error_message.get(temp));
		        alert.show();
			}
			
			// The single tv_marker view is reused: its text is set and it is rendered to a bitmap
			// right away, so each marker keeps a snapshot with its own name. markeroptions_LatLng
			// and markeroptions_name are appended together, so index temp matches in both.
			for (int temp = 0; temp<markeroptions_LatLng.size(); temp++)
			{
				tv_marker.setText(markeroptions_name.get(temp));
				
				tv_marker.setBackgroundResource(R.drawable.ic_marker_phone);
				tv_marker.setTextColor(Color.BLACK);
				
				MarkerOptions markerOptions = new MarkerOptions()
				.position(markeroptions_LatLng.get(temp))
				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(LineMapActivity.this, marker_root_view)));

				googleMap.addMarker(markerOptions).showInfoWindow();
			}
			
			for(int temp = 0 ; temp<polylineOptions_arr.size() ; temp++)
				googleMap.addPolyline(polylineOptions_arr.get(temp));

			// Zoom level 15; if no route record arrived, this centers on the default LastCity.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LastCity, 15));
		}
		
		// The inflated view has no parent window, so it must be given layout params, measured and
		// laid out before draw works. The bitmap takes the view's measured size, and the view is
		// drawn onto it through a Canvas.
		private Bitmap createDrawableFromView(Context context, View view)
		{
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		    view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		    view.buildDrawingCache();
		    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    view.draw(canvas);

		    return bitmap;
		}
	}; 
	
	/**
	 * googleMap and the marker view must both be set before the thread starts, because the handler
	 * uses them once the download ends. The camera zooms to 10 over 2000 ms until the routes
	 * arrive.
	 */
	@Override
	public void onMapReady(GoogleMap map)
	{
		googleMap = map;
		googleMap.setMyLocationEnabled(true);
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
		
		setCustomMarkerView();
		mThread.start();
	}
	
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.linemap);
        
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        LastCity = new LatLng(34.05223, -118.24368);
        
        items_id =  new ArrayList<String>();
        items_passwd =  new ArrayList<String>();
        polylineOptions_arr = new ArrayList<PolylineOptions>();
        markeroptions_LatLng = new ArrayList<LatLng>();
        markeroptions_name = new ArrayList<String>();
        markeroptions_arr = new ArrayList<MarkerOptions>();
        error_message = new ArrayList<String>();

		// The dialog does not stop onCreate; the rest of setup still runs, and the activity closes
		// only when OK is pressed.
		if (isNetWork() == false)
        {
        	AlertDialog.Builder alert = new AlertDialog.Builder(LineMapActivity.this);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        		dialog.dismiss();
	        		finish();
	        	}
	    	});

            alert.setMessage("Network Fail");
            alert.show();
		}

		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		// idsize is the count of stored accounts, read as items_id0, items_passwd0, items_id1 and
		// so on.
		int idsize = prefs.getInt("idsize", 0);
		
		// As with the network check, the download is still prepared; finish happens only on OK.
		if (idsize == 0)
		{
	    	AlertDialog.Builder alert = new AlertDialog.Builder(LineMapActivity.this);
	        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
	        {
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        		dialog.dismiss();
	        		finish();
	        	}
	    	});

	        alert.setMessage(R.string.chkmember);
	        alert.show();
		}
		
		String praStr = "";
		
		for (int temp = 0; temp<idsize; temp++)
		{
			items_id.add(prefs.getString("items_id"+ Integer.toString(temp), ""));
			items_passwd.add(prefs.getString("items_passwd"+ Integer.toString(temp), ""));
			
			String utf8id = "";
			
			try
			{
				utf8id = URLEncoder.encode(items_id.get(temp), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// If encoding fails, utf8id stays empty and the account's third field is blank.
				e.printStackTrace();
			}
			
			
			// Each account adds three fields: hex id, hex password and URL-encoded id. For
			// example, id "ab" and password "1" give "6162,31,ab,".
			praStr += stringToHex(items_id.get(temp)) + "," + stringToHex(items_passwd.get(temp)) + "," + utf8id + ",";
		}
		
		// This removes the trailing comma; with no accounts praStr is empty and the check skips
		// it.
		if (praStr.length()>1)
		{
			praStr = praStr.substring(0, praStr.length()-1);
		}
        Locale locale = getResources().getConfiguration().locale;
 		String lancode = locale.getLanguage();
 		
 		// This gives, for example, "6162,31,ab&lang=en"; praStr is appended to the request URL as
 		// is.
 		praStr += "&lang=" + lancode;
 		
		mThread = new DownThread(praStr);
        
        adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(MY_AD_UNIT_ID);
	
		layout = (RelativeLayout)findViewById(R.id.benner);
		layout.addView(adView);
 
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
    }
    
    /**
     * Returns true when Wi-Fi or mobile data is both available and connected or connecting; a null
     * NetworkInfo counts as absent.
     */
    @SuppressWarnings("deprecation")
	private Boolean isNetWork()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isMobileAvailable = mobile != null && mobile.isAvailable();
		boolean isMobileConnect = mobile != null && mobile.isConnectedOrConnecting();
		boolean isWifiAvailable = wifi != null && wifi.isAvailable();
		boolean isWifiConnect = wifi != null && wifi.isConnectedOrConnecting();
		
		if ((isWifiAvailable && isWifiConnect) || (isMobileAvailable && isMobileConnect))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
    
    /**
     * Turns each byte of the default-charset encoding into two lowercase hex digits. The 0xff mask
     * stops negative bytes from sign-extending to "ffffff..". Prefixing "0" and keeping the last
     * two characters pads short values: 0x0a gives "00a" and then "0a", while 0xff gives "0ff" and
     * then "ff". An empty message returns "".
     */
    public static String stringToHex(String message)
    {  
        byte ba[] = message.getBytes();     
          
        if (ba == null || ba.length == 0) 
        {        
        	return "";   
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);         
        
        for (int x = 0; x < ba.length; x++) 
        {  
            String hexNumber = "0" + Integer.toHexString(0xff & ba[x]);  
            sb.append(hexNumber.substring(hexNumber.length() - 2));  
        }  

        return sb.toString();
    } 

    /**
     * The view is inflated with no parent, so it is never shown; it exists only to be rendered
     * into marker bitmaps.
     */
    private void setCustomMarkerView()
    {
		marker_root_view = LayoutInflater.from(this).inflate(R.layout.maker, null);
		tv_marker = (TextView) marker_root_view.findViewById(R.id.tv_marker);
	}
    
    View marker_root_view;
    TextView tv_marker;
    

	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		
		super.onDestroy();
	}
	 
	@Override
	protected void onResume()
	{
		super.onResume();
		if (adView != null)
		{
			adView.resume();
		}
	}
	 
	/**
	 * The ad is paused before super.onPause, mirroring onResume, which resumes it after super.
	 */
	@Override
	public void onPause()
	{
		if (adView != null)
		{
			adView.pause();
		}
		
		super.onPause();
	}
	
    /**
     * Downloads the route text, parses it into the shared lists and always finishes by messaging
     * mAfterDown, whether it succeeds or fails.
     */
    class DownThread extends Thread 
	{
		String mpraStr;

		DownThread(String praStr)
		{
			mpraStr = praStr;
		}

		/**
		 * There are eight line colors; record n uses color n%8, so the ninth record (idx 8) is red
		 * again.
		 */
		int[] color_idx = new int[8];
		
		public void run()
		{
			try
			{
				String response = "";
				color_idx[0] = Color.RED;
				color_idx[1] = Color.GREEN;
				color_idx[2] = Color.BLUE;
				color_idx[3] = Color.CYAN;
				color_idx[4] = Color.MAGENTA;
				color_idx[5] = Color.DKGRAY;
				color_idx[6] = Color.GRAY;
				color_idx[7] = Color.BLACK;
				
				URL url = new URL("http://findmap.example/map/select.php?idpw=" + mpraStr);
				HttpURLConnection HUCon = (HttpURLConnection) url.openConnection();			
				// setFollowRedirects is static and changes the default for every HttpURLConnection
				// in the process.
				HttpURLConnection.setFollowRedirects(false);
				HUCon.setDefaultUseCaches(false);
				// A read or connect that takes longer than 6000 ms throws and ends in the "Network
				// Error" path.
				HUCon.setReadTimeout(6000);
				HUCon.setConnectTimeout(6000);
				HUCon.setRequestMethod("GET");
				HUCon.setDoInput(true);
				HUCon.setRequestProperty("Cookie", "1234567890");
				HUCon.connect();
				InputStream is = HUCon.getInputStream();

				final BufferedReader input = new BufferedReader(new InputStreamReader(is));
				String line;

				// readLine drops line breaks, so lines join directly; records are split only by
				// their <BR> markers.
				while ((line = input.readLine()) != null)
				{
					response += line;
				}

				input.close();
				int idx = 0;
				
				// Each record ends with <BR>; a leading space marks an error message,
				// otherwise the record is a comma-separated list of lat,lng pairs
				while(response.length()>0)
				{
					if (response.substring(0,1).equals(" "))
					{
						// The error text runs from after the space up to the first <BR>.
						error_message.add(response.substring(1, response.indexOf("<BR>")));
					}
					else
					{
						// A route record ends with ",<BR>" and alternates latitude and longitude;
						// "34.1,-118.2,34.2,-118.3,<BR>" yields two points.
						String[] latlong = response.substring(0, response.indexOf(",<BR>")).split(",");
						ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();

						for (int temp = 0; temp<latlong.length; temp += 2)
						{
							arrayPoints.add(new LatLng(Double.parseDouble(latlong[temp]), Double.parseDouble(latlong[temp + 1])));
						}
						
						
						PolylineOptions s_polylineOptions = new PolylineOptions();
						s_polylineOptions.color(color_idx[idx%8]);
						s_polylineOptions.width(5);
						s_polylineOptions.addAll(arrayPoints);
						polylineOptions_arr.add(s_polylineOptions);
						
						
						// idx counts every record, error records included, so the nth record is
						// named after the nth stored account. With records [error, route], the
						// route takes items_id.get(1).
						markeroptions_LatLng.add(arrayPoints.get(arrayPoints.size()-1));
						markeroptions_name.add(items_id.get(idx));
						LastCity = arrayPoints.get(arrayPoints.size()-1);
					}

					// This drops the record just handled together with the 4 characters of "<BR>".
					response = response.substring(response.indexOf("<BR>") + 4, response.length());
					idx++;
				}

				mAfterDown.sendEmptyMessage(0);
			}
			catch (Exception e)
			{
				// Any failure, whether in I/O or parsing, adds this message and still signals.
				// Anything parsed before the failure stays in the lists and is drawn.
				error_message.add("Network Error");
				mAfterDown.sendEmptyMessage(0);
			}
		}
	}
}
