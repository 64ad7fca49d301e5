package app.lanlaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.http.ApiConfig;

/**
 * About screen. The back key closes it.
 */
public class AppAboutActivity extends Activity
{
    public AppAboutActivity()
    {
        firstButton = null;
        secondButton = null;
        thirdButton = null;
        firstClickListener = new BackClickListener(this);
        secondClickListener = new AppAboutCallPhoneListener(this);
        thirdClickListener = new AppAboutSendListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // 1 is FEATURE_NO_TITLE. It has to be requested before setContentView.
        requestWindowFeature(1);
        Display display = getWindowManager().getDefaultDisplay();
        // Screen width and height go into static ApiConfig fields and are overwritten on every
        // create.
        ApiConfig.sizeSmall = display.getWidth();
        ApiConfig.sizeMedium = display.getHeight();
        // 1024 is FLAG_FULLSCREEN, applied when the display height is below ApiConfig.sizeLarge.
        if(ApiConfig.sizeMedium < ApiConfig.sizeLarge)
            getWindow().setFlags(1024, 1024);
        setContentView(0x7f030000);
        firstButton = (Button)findViewById(0x7f0b0001);
        firstButton.setOnClickListener(firstClickListener);
        secondButton = (Button)findViewById(0x7f0b0006);
        secondButton.setOnClickListener(secondClickListener);
        TextView textview = (TextView)findViewById(0x7f0b0005);
        String s = getResources().getString(0x7f090000);
        // The label is the string resource followed by "-1.51".
        textview.setText((new StringBuilder(String.valueOf(s))).append("-1.51").toString());
        thirdButton = (Button)findViewById(0x7f0b0007);
        thirdButton.setOnClickListener(thirdClickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // 4 is KEYCODE_BACK. Key down is consumed so that the activity finishes only on key up.
        if(i == 4)
            return true;
        else
            return super.onKeyDown(i, keyevent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        if(i == 4)
        {
            finish();
            return true;
        } else
        {
            return super.onKeyUp(i, keyevent);
        }
    }

    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private View.OnClickListener firstClickListener;
    private View.OnClickListener secondClickListener;
    private View.OnClickListener thirdClickListener;
}
