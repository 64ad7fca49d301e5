/*
 * Click handler on the about page that asks the running main activity instance to dial a fixed
 * number; any exception is printed and swallowed.
 */
package app.lanlaren;

import android.view.View;

/**
 * 关于页面的电话拨打对象
 */
final class AppAboutCallPhoneListener implements View.OnClickListener{
	AppAboutCallPhoneListener(AppAboutActivity activity){
		
	}

	@Override
	public final void onClick(View v) {
		try{
			String channelPhone = "13000000000";
			//拨打电话
			TuiTuiMainActivity.getInstance().callPhone(channelPhone);
		}catch(Exception ex){ex.printStackTrace();}
	}
}
