/*
 * Shows an agreement screen and opens IntroActivity only after the checkbox is ticked and OK is
 * pressed. The agreement is saved as "agree" in the "PrefName" preferences. On later launches
 * onCreate reads that flag, starts IntroActivity straight away and finishes itself.
 */
package rhpa.FindMap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class AgreeActivity extends Activity
{
	/**
	 * Tracks the checkbox state; while it is false, pressing OK does nothing.
	 */
	boolean m_chkbox = false;
	Activity m_AgreeActivity = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.agree);
        
        m_AgreeActivity = this;
        
		Button btn = (Button) findViewById(R.id.okbtn);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_chkbox)
				{
					SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		    	    SharedPreferences.Editor editor = prefs.edit();
		    	    editor.putBoolean("agree", true);
		    	    // commit writes synchronously, so the flag is already stored when
		    	    // IntroActivity starts and this screen finishes.
		    	    editor.commit();

		    	    Intent intent = new Intent(AgreeActivity.this, IntroActivity.class);
					startActivity(intent);
							
					m_AgreeActivity.finish();
				}
			}
		});
		
        CheckBox repeatChkBx = (CheckBox) findViewById(R.id.age);

        repeatChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
            	m_chkbox = isChecked;
            }
		});

    	// This check runs after the listeners are set, so the layout is still built briefly before
    	// the activity finishes.
    	SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
    	boolean agree = prefs.getBoolean("agree", false);

    	// Skip the agreement screen once the user has already agreed
    	if (agree)
    	{
    		Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);
			finish();
    	}

        super.onResume();
    }
}
