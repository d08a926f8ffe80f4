/*
 * Plays one of two raw videos on a SurfaceView and switches between a portrait page and a
 * landscape player view. vedio picks man1 or man2 once at random. surfaceCreated starts playback,
 * surfaceDestroyed releases the player, and startMedia recreates the player from vedio when it is
 * null. Portrait shows title, guang, downpage and flowers, and a tap on the video requests
 * landscape. Landscape hides those views and shows the viewj overlay, which a Timer and the
 * numbers counter hide after two one-second ticks through the handler. Screen off saves the
 * playback position in count, and user-present resumes from it.
 */
package com.ixlavik.baisheng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlavik.baisheng.util.MResource;
import com.ixlavik.baisheng.util.ScreenObserver;
import com.ixlavik.baisheng.util.SysApplication;

import java.util.Timer;
import java.util.TimerTask;

public class HomepageActivity extends Activity implements
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private SurfaceView surview;
	private ImageView play;

	private RelativeLayout title;
	private LinearLayout guang;
	private LinearLayout downpage;
	private LinearLayout viewj;
	private int vedio;
	private Button back;
	private ImageView btninshop, btngui, flowers;
	private MediaPlayer mps;

	private SurfaceHolder surfaceHolder;
	private Timer timer;
	private ScreenObserver mScreenObserver;
	private int i;

	private int count;
	private String TAG = "TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this activity is in front, so video playback does not let
		// the screen time out.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout",
				"layout_homepage"));
		// init must run before getListener, because getListener uses the views, the player and the
		// ScreenObserver that init creates.
		init();
		getListener();
		// The handler is created on the main thread, so handleMessage runs there and may touch
		// views that Timer threads must not touch. init may already have started a timer, but its
		// first tick is 1000 ms away and a message is only sent on the second tick.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 means two ticks passed with no reset: the timer is stopped and the
				// overlay is hidden.
				if (msg.what == 1) {
					if (timer != null) {
						timer.cancel();
					}

					viewj.setVisibility(LinearLayout.GONE);
				}
			}
		};
	}

	public void init() {

		flowers = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "flowers"));
		back = (Button) findViewById(MResource.getIdByName(getApplication(),
				"id", "button_back"));
		btninshop = (ImageView) findViewById(MResource.getIdByName(
				getApplication(), "id", "btninshop"));
		btngui = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "gui"));
		viewj = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "viewj"));
		play = (ImageView) findViewById(MResource.getIdByName(getApplication(),
				"id", "play"));
		// Math.random() is in [0, 1), so vedio is 0 or 1. For example, 0.73 * 2 = 1.46 truncates
		// to 1, which selects man2.
		vedio = (int) (Math.random() * 2);
		if (vedio == 0) {
			mps = MediaPlayer.create(getApplicationContext(),
					MResource.getIdByName(getApplication(), "raw", "man1"));
		} else {
			mps = MediaPlayer.create(getApplicationContext(),
					MResource.getIdByName(getApplication(), "raw", "man2"));
		}
		title = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "title"));
		guang = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "guang"));
		downpage = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "downpage"));
		surview = (SurfaceView) findViewById(MResource.getIdByName(
				getApplication(), "id", "surface"));
		surfaceHolder = surview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder
				.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Sets the same view layout that onConfigurationChanged sets, so the activity starts
		// correctly in either orientation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG, "竖屏create");
			if (viewj != null) {
				viewj.setVisibility(LinearLayout.GONE);
			}
			if (flowers != null) {
				flowers.setVisibility(ImageView.VISIBLE);
			}
			if (title != null) {
				title.setVisibility(RelativeLayout.VISIBLE);
			}
			if (guang != null) {
				guang.setVisibility(LinearLayout.VISIBLE);
			}
			if (downpage != null) {
				downpage.setVisibility(LinearLayout.VISIBLE);
			}
			surview.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					// Returns false, so the touch is not consumed and only the orientation request
					// results.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					return false;
				}
			});
		} else {
			if (viewj != null) {
				viewj.setVisibility(LinearLayout.VISIBLE);
			}
			// hide the overlay after two ticks without interaction
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The counter is shared with the UI thread. A touch sets it back to 0, and
					// only reaching exactly 2 sends the hide message. For example, ticks at 1 s
					// and 2 s give 1 and 2, and the overlay hides at about 2 s.
					numbers++;
					if (numbers == 2) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}, 1000, 1000);
			Log.i(TAG, "横屏create");
			if (title != null) {
				title.setVisibility(RelativeLayout.GONE);
			}
			if (guang != null) {
				guang.setVisibility(LinearLayout.GONE);
			}
			if (downpage != null) {
				downpage.setVisibility(LinearLayout.GONE);
			}
			if (flowers != null) {
				flowers.setVisibility(ImageView.GONE);
			}
			i = 0;

			surview.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					// Any touch restarts the two-tick countdown before the overlay is toggled.
					numbers = 0;
					i++;

					// The first touch on a hidden overlay shows it and starts a new countdown. A
					// touch while it is visible hides it at once.
					if (viewj.getVisibility() == LinearLayout.GONE) {
						viewj.setVisibility(LinearLayout.VISIBLE);
						if (viewj.getVisibility() == LinearLayout.VISIBLE) {
							numbers = 0;
							// The previous timer was already cancelled, either by the handler when
							// it hid viewj or by the else branch below, so only one timer ticks at
							// a time.
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									numbers++;
									if (numbers == 2) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									}
								}
							}, 1000, 1000);
						}
						// Clicking the overlay requests portrait, which leads to the portrait
						// layout.
						viewj.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								numbers = 0;
								Log.i(TAG, "点击缩小");
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							}
						});

					} else {
						viewj.setVisibility(LinearLayout.GONE);
						// The timer is cancelled and cleared so no late tick posts a hide message
						// for an overlay that is already gone.
						timer.cancel();
						timer = null;
						numbers = 0;
					}
					return false;
				}

			});

		}

		// Created here but only started in getListener through begin, and unregistered in
		// onDestroy.
		mScreenObserver = new ScreenObserver(this);

	}

	public void getListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// When the video ends, the play image is shown so the user can restart it.
		mps.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				play.setVisibility(ImageView.VISIBLE);
			}
		});

		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// startMedia reuses the current player and calls start again, which replays from
				// the beginning after completion.
				play.setVisibility(ImageView.GONE);
				startMedia();
			}
		});

		btninshop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setButton();
			}

		});


		btngui.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The player is stopped and released before GuiActivity starts and this activity
				// finishes.
				mps.stop();
				mps.release();
				setGui();
				finish();
			}

		});

		mScreenObserver.begin(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onUserPresent() {

				if (mps != null) {
					// count starts at 0 and is set by onScreenOff, so playback resumes where the
					// screen went dark.
					mps.seekTo(count);
					mps.start();
				}

			}

			@Override
			public void onScreenOn() {

			}

			@Override
			public void onScreenOff() {
				if (mps != null) {
					// The position is saved before pausing, so onUserPresent can seek back to it.
					count = mps.getCurrentPosition();

					mps.pause();
				}
			}
		});
	}

	/**
	 * numbers counts timer ticks since the last reset. It is written by Timer threads and by UI
	 * listeners.
	 */
	int numbers;
	Handler handler;

	/**
	 * Runs when the system delivers an orientation change to the existing activity instead of
	 * recreating it. It applies the same layout rules as init.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "横竖切换onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG, "竖屏onConfigurationChanged"
					+ this.getResources().getConfiguration().orientation);

			flowers.setVisibility(ImageView.VISIBLE);
			viewj.setVisibility(LinearLayout.GONE);
			title.setVisibility(RelativeLayout.VISIBLE);
			guang.setVisibility(LinearLayout.VISIBLE);
			downpage.setVisibility(LinearLayout.VISIBLE);
			surview.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					return false;
				}
			});

		} else {
			viewj.setVisibility(LinearLayout.VISIBLE);
			numbers = 0;
			// Entering landscape always shows the overlay and starts a fresh two-tick countdown.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					numbers++;
					if (numbers == 2) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);

					}
				}

			}, 1000, 1000);
			Log.i(TAG, "横屏onConfigurationChanged"
					+ this.getResources().getConfiguration().orientation);
			title.setVisibility(RelativeLayout.GONE);
			guang.setVisibility(LinearLayout.GONE);
			downpage.setVisibility(LinearLayout.GONE);
			flowers.setVisibility(ImageView.GONE);
			// Same toggle behavior as the landscape touch listener set in init.
			surview.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					numbers = 0;
					i++;

					if (viewj.getVisibility() == LinearLayout.GONE) {
						viewj.setVisibility(LinearLayout.VISIBLE);
						if (viewj.getVisibility() == LinearLayout.VISIBLE) {
							numbers = 0;
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									numbers++;
									if (numbers == 2) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);

									}
								}

							}, 1000, 1000);
						}
						viewj.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Log.i(TAG, "点击缩小changed");
								numbers = 0;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						});

					} else {

						viewj.setVisibility(LinearLayout.GONE);
						timer.cancel();
						timer = null;
						numbers = 0;
					}
					return false;
				}
			});
		}
	}

	/**
	 * The player is stopped and released first, so audio does not continue while
	 * PhotographActivity opens.
	 */
	public void setButton() {
		stopMedia();
		Intent intents = new Intent(getApplicationContext(),
				PhotographActivity.class);
		startActivity(intents);
		finish();
	}

	/**
	 * Only starts GuiActivity; the caller finishes this activity.
	 */
	public void setGui() {
		Intent intent = new Intent(this, GuiActivity.class);
		startActivity(intent);

	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {


	}

	/**
	 * Playback waits for the surface, because setDisplay in startMedia needs a ready holder. A
	 * player recreated after surfaceDestroyed starts from its beginning.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "根据上次记录播放");
		startMedia();


	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surface销毁");
		// The player is nulled after release so that startMedia builds a new one when the surface
		// returns.
		if (mps != null) {
			mps.release();
			mps = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// In portrait, back leaves the activity. In landscape, it only requests portrait, so
			// the first press leaves the full-screen video.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		}
		// Returns false, so the key is not reported as consumed.
		return false;
	}

	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		// Stops the screen-state callbacks from ScreenObserver once the activity goes away.
		mScreenObserver.unregisterListener();
		super.onDestroy();
	}

	public void stopMedia() {

		// Does not null mps, so the caller must not reuse the player after this call.
		mps.stop();
		mps.release();
	}

	/**
	 * Rebuilds the player from the same vedio choice when it was released, then routes audio to
	 * the music stream, attaches the surface and starts playback. Any exception is only printed,
	 * so a failure leaves the video not playing without stopping the activity.
	 */
	private void startMedia() {
		try {
			if (mps == null) {
				if (vedio == 0) {
					mps = MediaPlayer.create(HomepageActivity.this,
							MResource.getIdByName(this, "raw", "man1"));
				} else {
					mps = MediaPlayer.create(getApplicationContext(),
							MResource.getIdByName(getApplication(), "raw",
									"man2"));
				}

			}
			mps.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mps.setDisplay(surview.getHolder());
			mps.start();
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

}
