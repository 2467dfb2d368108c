/*
 * Keeps a short list of id and password pairs in private SharedPreferences, shows the ids as a
 * single-choice list, and shows a banner ad. onCreate loads the pairs and binds the list, and it
 * wires the add and delete buttons to one shared click listener. That listener checks the input,
 * changes both lists at the same index, saves through SaveIdPw, then refreshes the adapter. The ad
 * view is paused, resumed and destroyed along with the activity.
 */
package rhpa.FindMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MasterSettingActivity extends Activity {
	private AdView adView;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public RelativeLayout layout;

	/**
	 * items_id and items_passwd are parallel lists: index i in each forms one pair, so every add
	 * and remove touches both.
	 */
	ArrayList<String> items_id;
	ArrayList<String> items_passwd;
	ArrayAdapter<String> adapter;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mastersetting);

		items_id = new ArrayList<String>();
		items_passwd = new ArrayList<String>();

		SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		// idsize says how many indexed entries to read; with nothing saved it is 0 and both lists
		// start empty.
		int idsize = prefs.getInt("idsize", 0);

		for (int i = 0; i < idsize; i++) {

			items_id.add(prefs.getString("items_id" + Integer.toString(i), ""));
			items_passwd.add(prefs.getString("items_passwd" + Integer.toString(i), ""));
		}
		// The adapter wraps items_id itself, so list changes show only after notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items_id);
		listView = (ListView) findViewById(R.id.list);

		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(mItemClickListener);

		findViewById(R.id.add).setOnClickListener(mClickListener);
		findViewById(R.id.delete).setOnClickListener(mClickListener);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		layout = (RelativeLayout) findViewById(R.id.benner);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EditText ed_id = (EditText) findViewById(R.id.id);
			EditText ed_pw = (EditText) findViewById(R.id.pw);
			switch (v.getId()) {
			case R.id.add:
				// At most three entries are kept
				if (items_id.size() > 2) {
					AlertDialog.Builder adialog = new AlertDialog.Builder(MasterSettingActivity.this);
					adialog.setTitle("Information");
					adialog.setMessage(R.string.message_no_more);
					adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adialog.show();
					// Leaving the switch here means the text fields are neither read nor cleared.
					break;
				}
				String text_ed_id = ed_id.getText().toString();
				String text_ed_pw = ed_pw.getText().toString();

				// Reject ids containing separator or URL-special characters
				if (text_ed_id.contains(",") || text_ed_id.contains("?") || text_ed_id.contains("&") || text_ed_id.contains("=") || text_ed_id.contains("+") || text_ed_id.contains(":") || text_ed_id.contains("#") || text_ed_id.contains("%") || text_ed_id.contains("@")) {
					AlertDialog.Builder adialog = new AlertDialog.Builder(MasterSettingActivity.this);
					adialog.setTitle("Information");
					adialog.setMessage(R.string.message_no_etcxhar);
					adialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adialog.show();

				} else {
					// An empty id or password is ignored without a message, and the fields keep
					// their text.
					if (text_ed_id.length() != 0 && text_ed_pw.length() != 0) {
						items_id.add(text_ed_id);
						items_passwd.add(text_ed_pw);
						ed_id.setText("");
						ed_pw.setText("");
						// Saving before the refresh keeps preferences and the shown list in step.
						SaveIdPw();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.delete:
				// A checked position exists only because onCreate set CHOICE_MODE_SINGLE.
				int position = listView.getCheckedItemPosition();
				// No row is checked, so nothing is removed.
				if (position == ListView.INVALID_POSITION)
					break;
				items_id.remove(position);
				items_passwd.remove(position);
				// Without this, the checked position would now mark the row that moved into the
				// removed slot.
				listView.clearChoices();
				SaveIdPw();
				adapter.notifyDataSetChanged();
				break;
			}
		}

		// Writes the count plus one key per field and index; two entries give idsize=2, items_id0,
		// items_passwd0, items_id1, items_passwd1, the same scheme onCreate reads. Keys above the
		// new count stay stored but are not loaded, since loading stops at idsize.
		void SaveIdPw() {
			SharedPreferences prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			int idsize = items_id.size();
			editor.putInt("idsize", idsize);

			for (int i = 0; i < idsize; i++) {
				editor.putString("items_id" + Integer.toString(i), items_id.get(i));
				editor.putString("items_passwd" + Integer.toString(i), items_passwd.get(i));

			}
			// commit writes synchronously before returning.
			editor.commit();
		}
	};

	/**
	 * The body is empty; the checked row is tracked by the ListView's choice mode.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

		}
	};

	@Override
	public void onDestroy() {
		// Stops the ad view before the activity is torn down.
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
			// The ad view is paused before super.onPause, mirroring resume, which runs after
			// super.onResume.
			adView.pause();
		}
		super.onPause();
	}
}
