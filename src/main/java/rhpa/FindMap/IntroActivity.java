/*
 * Main menu screen. On creation it starts CMapService, then routes each of four buttons through
 * one shared click listener, which opens the matching screen by view id.
 */
package rhpa.FindMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class IntroActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro);

        // The service reports this phone's location in the background
        startService(new Intent(this, CMapService.class));

        // All four buttons share mClickListener, so each of these ids needs a case there; a view
        // id without a case is ignored.
        findViewById(R.id.intro_master).setOnClickListener(mClickListener);
        findViewById(R.id.intro_slave).setOnClickListener(mClickListener);
        findViewById(R.id.intro_map).setOnClickListener(mClickListener);
        findViewById(R.id.intro_linemap).setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Each case starts a new activity on top of this one without finishing it, so Back
            // returns to this menu.
            switch (v.getId()) {
            case R.id.intro_master:
                startActivity(new Intent(IntroActivity.this, MasterSettingActivity.class));
                break;
            case R.id.intro_slave:
                startActivity(new Intent(IntroActivity.this, SlaveSettingActivity.class));
                break;
            case R.id.intro_map:
                startActivity(new Intent(IntroActivity.this, MapActivity.class));
                break;
            case R.id.intro_linemap:
                startActivity(new Intent(IntroActivity.this, LineMapActivity.class));
                break;
            }
        }
    };
}
