/*
 * Click handler that opens ApiConfig.webHost through the main activity instance's openUrl;
 * failures are printed, not rethrown.
 */
package app.lanlaren;

import android.view.View;

import com.a.http.ApiConfig;

final class AppAboutSendListener implements View.OnClickListener{

	AppAboutSendListener(AppAboutActivity activity){
		
	}

	@Override
	public final void onClick(View v) {
		try{
			TuiTuiMainActivity.getInstance().openUrl(ApiConfig.webHost);
		}catch(Exception ex){ex.printStackTrace();}
	}

}
