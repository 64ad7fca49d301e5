/*
 * Full-screen activity that plays the video URL passed in the "video_url" intent extra through a
 * Vitamio VideoView with a media controller. onCreate sets up the window, view and listeners. A
 * non-cancelable progress dialog stays up until the player reports it is prepared. The activity
 * finishes when playback completes or the back key is released, and onDestroy dismisses the dialog
 * if it is still showing.
 */
package io.vov.vitamio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.lanlaren.R;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewPlayer extends Activity {
	private VideoView mVideoView;
	private String path = "";
	ProgressDialog progressDialog;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null) {
			// mVideoView stays null if the library check in onCreate failed, so the null test
			// prevents a crash on rotation.
			mVideoView.setVideoLayout(1, 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the Vitamio libraries are not ready, setup stops here and no layout or player is
		// created.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			Bundle extras = getIntent().getExtras();
			// Missing extras throw here and are caught, leaving path as an empty string.
			path = extras.getString("video_url");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.videoview);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		// 设置播放网络资源
		mVideoView.setVideoPath(path);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		mVideoView.setMediaController(new MediaController(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loading1));
		// The dialog cannot be cancelled, so it stays up until onPrepared or onDestroy dismisses
		// it.
		progressDialog.show();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// 播放完成时关闭页面.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("通知", "完成");
				finish();
			}
		});
		// 出错的时候.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("通知", "播放中出现错误");
				// The error is only logged; nothing here closes the activity.
				return false;
			}
		});
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	 boolean flag = true;
	 try {
	 // Back is consumed on key down so the default finish does not run twice; onKeyUp handles it
	 // instead.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 // 返回键在 onKeyUp 中处理
	 } else {
	 flag = super.onKeyDown(keyCode, event);
	 }
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 return flag;
	 }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		try {
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
				 finish();
				 flag = false;
			 } else {
				 flag = super.onKeyUp(keyCode, event);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Completion can finish the player before onPrepared dismissed the dialog.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
