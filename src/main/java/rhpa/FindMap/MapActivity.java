/*
 * Builds the same hex-encoded account query as the line map screen from preferences and loads a
 * server-rendered map page into a WebView with JavaScript and zoom controls. A banner ad is added
 * and a reload hint is shown as a toast. Links stay inside the WebView through WebViewClientClass.
 */
package rhpa.FindMap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class MapActivity extends Activity
{
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	ArrayList<String> items_id;
	ArrayList<String> items_passwd;
	
    private WebView mWebView;
    private AdView adView;
    public RelativeLayout layout;
    
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		String praStr = "";
		
		items_id = new ArrayList<String>();
		items_passwd = new ArrayList<String>();
		
		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		int idsize = prefs.getInt("idsize", 0);

		// Each account adds hex id, hex password and URL-encoded id. Unlike LineMapActivity,
		// nothing checks for zero accounts, so idpw is then sent empty.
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
				e.printStackTrace();
			}
			
			praStr += stringToHex(items_id.get(temp)) + "," + stringToHex(items_passwd.get(temp)) + "," + utf8id + ",";
		}
		
		// This removes the trailing comma left by the loop.
		if (praStr.length()>1)
		{
			praStr = praStr.substring(0, praStr.length()-1);
		}
        Locale locale = getResources().getConfiguration().locale;
 		String lancode = locale.getLanguage();

		mWebView = (WebView)findViewById(R.id.mapview);
		
		WebSettings set = mWebView.getSettings();
		
		set.setJavaScriptEnabled(true); // 자바 스크립트 사용
		set.setBuiltInZoomControls(true); // 돋보기 버튼확장기능 사용여부
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.loadUrl("http://findmap.example/map/map.php?idpw=" + praStr + "&lang=" + lancode); // 접근할 주소
		mWebView.setWebViewClient(new WebViewClientClass());
		
        adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(MY_AD_UNIT_ID);
	
		layout = (RelativeLayout)findViewById(R.id.benner);
		layout.addView(adView);
 
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		Toast.makeText(this, R.string.reload, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Same conversion as LineMapActivity.stringToHex: two lowercase hex digits per byte, so "ab"
	 * gives "6162".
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
	 * Releases the banner ad before the activity is torn down.
	 */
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
	 * Returning true after loading the URL in the same view keeps link navigation inside this
	 * WebView instead of handing it to another app.
	 */
	private class WebViewClientClass extends WebViewClient
	{
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	    	view.loadUrl(url);
	        return true;
	    }
	}
}
