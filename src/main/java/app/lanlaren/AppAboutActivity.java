/*
 * Shows an about screen. onCreate records the display width and height in static ApiConfig fields,
 * switches to full screen on displays shorter than ApiConfig.sizeLarge, inflates the about layout,
 * and wires three buttons to listeners built in the constructor. It also writes a version line
 * made of a localized label and a fixed suffix. The Back key is handled in two steps: its key down
 * is swallowed and its key up finishes the activity.
 */
package app.lanlaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.a.http.ApiConfig;

public class AppAboutActivity extends Activity
{
    /**
     * The three listeners are created here with this activity, before any view exists. The buttons
     * stay null until onCreate finds them.
     */
    public AppAboutActivity()
    {
        backButton = null;
        callButton = null;
        siteButton = null;
        backClickListener = new BackClickListener(this);
        callClickListener = new AppAboutCallPhoneListener(this);
        siteClickListener = new AppAboutSendListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The width and height go into static ApiConfig fields, so every creation of this screen
        // overwrites the values shared with other code that reads them. Display.getWidth and
        // getHeight report raw pixel sizes.
        Display display = getWindowManager().getDefaultDisplay();
        ApiConfig.sizeSmall = display.getWidth();
        ApiConfig.sizeMedium = display.getHeight();
        // Full screen when the display height is below ApiConfig.sizeLarge.
        if(ApiConfig.sizeMedium < ApiConfig.sizeLarge)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must run before the findViewById calls below. Otherwise they return null
        // and the setOnClickListener calls throw.
        setContentView(R.layout.about);
        backButton = (Button)findViewById(R.id.about_back);
        backButton.setOnClickListener(backClickListener);
        callButton = (Button)findViewById(R.id.about_call);
        callButton.setOnClickListener(callClickListener);
        TextView textview = (TextView)findViewById(R.id.about_version);
        String s = getResources().getString(R.string.about_version_label);
        // The text is the label string followed directly by "-1.51". A label "Version" gives
        // "Version-1.51".
        textview.setText((new StringBuilder(String.valueOf(s))).append("-1.51").toString());
        siteButton = (Button)findViewById(R.id.about_site);
        siteButton.setOnClickListener(siteClickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back's key down is consumed so that the activity finishes only on key up.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Only Back is handled. All other keys go to the default behaviour.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        } else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    private Button backButton;
    private Button callButton;
    private Button siteButton;
    private View.OnClickListener backClickListener;
    private View.OnClickListener callClickListener;
    private View.OnClickListener siteClickListener;
}
