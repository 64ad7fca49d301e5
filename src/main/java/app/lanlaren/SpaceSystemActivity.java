/*
 * Runs a settings-style screen whose rows choose the player, share the app, open recommendation
 * and about screens, and clear the cache. onCreate stores the display size in ApiConfig statics,
 * binds the buttons and rows, and shows the recommendation row only when a stored flag is
 * positive. The rows use one touch protocol: a down sets touchPressed and the pressed look, and
 * only an up that follows a down runs the row's action. ignoreBackKey, set when the player dialog
 * opens, makes the next back-key release return true once.
 */
package app.lanlaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.http.ApiConfig;
import com.app.prefs.AppPrefs;

public class SpaceSystemActivity extends Activity implements View.OnTouchListener {
	private Button purchaseRecordButton = null;
	private Button detailsButton = null;
	private boolean touchPressed = false;
	boolean ignoreBackKey = false;
	private View.OnClickListener purchaseRecordClickListener = new SpaceSystemEmptyClickListener(this);
	private View.OnClickListener detailsClickListener = new SpaceSystemEmptyViewClickListener(this);
	private DialogInterface.OnClickListener playerSelectListener = new SpaceSystemPlayerSelectListener(this);

	/**
	 * Returns false when the shared app state reports offline or that check throws; otherwise it
	 * marks the state active and returns true, even if setActive throws.
	 */
	public static boolean prepareVideoPlayer() {
		boolean online;
		try {
			online = !TuiTuiMainActivity.appState.isOffline();
			if (!online) {
				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
		try {
			TuiTuiMainActivity.appState.setActive(true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return true;
	}

	public final void showToast(int i) {
		// i is a string resource id, and duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, i, 0).show();
	}

	public final void updatePlayerSelectLabel() {
		try {
			int temp = AppPrefs.getConfigInt(this, "player select");
			TextView textview = (TextView) findViewById(R.id.player_config_label);
			// A stored value of 1 selects the first label; any other value shows the second.
			if (temp == 1) {
				textview.setText(R.string.util_player_select_tsp);
			} else {
				textview.setText(R.string.util_player_select_vitamio);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		ApiConfig.sizeSmall = display.getWidth();
		ApiConfig.sizeMedium = display.getHeight();
		// When the display height is below sizeLarge, FLAG_FULLSCREEN hides the status bar.
		if (ApiConfig.sizeMedium < ApiConfig.sizeLarge) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.usage);
		purchaseRecordButton = (Button) findViewById(R.id.control_purchase_record);
		purchaseRecordButton.setOnClickListener(purchaseRecordClickListener);
		detailsButton = (Button) findViewById(R.id.details_button);
		detailsButton.setOnClickListener(detailsClickListener);
		((RelativeLayout) findViewById(R.id.player_config_holder)).setOnTouchListener(this);
		((RelativeLayout) findViewById(R.id.apply_share_holder)).setOnTouchListener(this);
		((RelativeLayout) findViewById(R.id.clear_cache_holder)).setOnTouchListener(this);
		RelativeLayout tuijianlayout = (RelativeLayout) findViewById(R.id.app_tuijian_holder);
		tuijianlayout.setOnTouchListener(this);
		// The flag is read through the main activity's instance; when it is not positive, the row
		// keeps whatever visibility the layout gives it.
		int k = AppPrefs.getConfigInt(TuiTuiMainActivity.getInstance(), "app_is_tuijian");
		if (k > 0) {
			tuijianlayout.setVisibility(View.VISIBLE);
		}
		((RelativeLayout) findViewById(R.id.app_about_holder)).setOnTouchListener(this);
		updatePlayerSelectLabel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// A back press is consumed on key down because flag stays true; every other key goes to
		// the superclass.
		boolean flag = true;
		try {
			if (i != KeyEvent.KEYCODE_BACK) {
				flag = super.onKeyDown(i, keyevent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent keyevent) {
		boolean flag = true;
		try {
			// On back release the result is true only while ignoreBackKey is set, and that flag is
			// cleared here so it applies to one release.
			if (i == KeyEvent.KEYCODE_BACK) {
				if (ignoreBackKey) {
					flag = true;
					ignoreBackKey = false;
				} else {
					flag = false;
				}
			} else {
				flag = super.onKeyUp(i, keyevent);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Action 1 is ACTION_UP; each row's action runs only when a preceding ACTION_DOWN set
		// touchPressed, and clearing it first stops a second up from repeating the action.
		if (motionevent.getAction() == 1) {
			switch (view.getId()) {
				case R.id.player_config_holder:
					try {
						if (touchPressed) {
							touchPressed = false;
							view.setPressed(false);
							try {
								// Set before the dialog is shown so that the next back-key release
								// returns true instead of false.
								ignoreBackKey = true;
								String[] menu = getResources().getStringArray(R.array.util_player_select_menu);
								AlertDialog dialog = new AlertDialog.Builder(this)
										.setTitle(R.string.util_player_select_header)
										.setItems(menu, playerSelectListener)
										.setNegativeButton(R.string.base_dialog_dimiss, new SpaceSystemDismissListener(this))
										.create();
								dialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

				case R.id.apply_share_holder:
					try {
						if (touchPressed) {
							touchPressed = false;
							view.setPressed(false);
							String content = getResources().getString(R.string.util_share_app);
							Intent shareintent = new Intent("android.intent.action.SEND");
							shareintent.setType("text/plain");
							shareintent.putExtra("android.intent.extra.SUBJECT", "推荐视频购物");
							shareintent.putExtra("android.intent.extra.TEXT", content);
							startActivity(Intent.createChooser(shareintent, "分享到"));
						}
						break;
					} catch (Exception exception) {
						exception.printStackTrace();
						break;
					}

				case R.id.app_tuijian_holder:
					try {
						if (touchPressed) {
							touchPressed = false;
							view.setPressed(false);
							Intent i = new Intent();
							i.setClass(this, NoticeListAppTuiJianActivity.class);
							startActivity(i);
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

				case R.id.app_about_holder:
					try {
						if (touchPressed) {
							touchPressed = false;
							view.setPressed(false);
							Intent i = new Intent();
							i.setClass(this, AppAboutActivity.class);
							startActivity(i);
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

				case R.id.clear_cache_holder:
					try {
						if (touchPressed) {
							touchPressed = false;
							view.setPressed(false);
							// Clearing runs only from the positive button's listener; the negative
							// button gets its own separate listener.
							new AlertDialog.Builder(this).setTitle(R.string.base_dialog_header).setMessage(R.string.util_cache_clear_confirm)
									.setPositiveButton(R.string.base_dialog_submit, new SpaceSystemClearCacheListener(this))
									.setNegativeButton(R.string.base_dialog_dimiss, new SpaceSystemNoopDialogListener(this)).show();
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

				default:
					break;
			}
		} else {
			try {
				// Action 0 is ACTION_DOWN and 2 is ACTION_MOVE: a move keeps the pressed state,
				// while any other action, such as ACTION_CANCEL, clears it so a later up runs
				// nothing.
				if (motionevent.getAction() == 0) {
					touchPressed = true;
					view.setPressed(true);
				} else if (motionevent.getAction() != 2 && touchPressed) {
					touchPressed = false;
					view.setPressed(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning true for every event consumes the gesture, so its later events keep arriving
		// at this listener.
		return true;
	}
}
