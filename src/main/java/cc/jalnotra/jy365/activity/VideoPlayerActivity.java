/*
 * Plays a course video in a VideoView with a popup control bar, resuming near the last saved
 * position and reporting watch progress. myHandler runs a loop every 100 ms that updates the
 * progress bar and the played-time text, keeps the position in `times`, and starts SendProgress
 * each time playback reaches a new whole minute. SendProgress uploads the position when the
 * network is up, otherwise stores it locally, and then saves it as the last play time. The back
 * key, the go-back button and the end of playback set isComplete before sending, and SendProgress
 * then asks mHandler to finish the activity. A login check started in onCreate also finishes the
 * activity through mHandler.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.LastLocationDao;
import cc.jalnotra.jy365.db.dao.TimeNodeDao;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

public class VideoPlayerActivity extends Activity {
	LastLocationDao playNodeDao;
	private VideoView vv = null;
	/**
	 * Position in milliseconds, saved in onPause and sought back to in onStart and onResume unless
	 * isChangedVideo is set.
	 */
	private int playedTime;
	/**
	 * Set by onActivityResult when the video was replaced, so the next onStart and onResume skip
	 * seeking to the old position; onResume clears it.
	 */
	private boolean isChangedVideo = false;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private View controlView = null;
	private PopupWindow controler = null;
	private ImageButton ibt_play = null, ibt_stop = null, ibt_fullScreen = null,ibt_goBack=null;
	private ProgressBar progressBar = null;
	private boolean isControllerShow = true;
	private boolean isFullScreen = false;
	/**
	 * Played position as six digits hhmmss, e.g. 1 h 2 min 5 s becomes "010205"; this is the value
	 * SendProgress uploads and saves.
	 */
	private String times = "";
	/**
	 * Whole minutes played when progress was last sent.
	 */
	private int minutes = 0;
	/**
	 * Resume point in seconds, taken from the "lastTime" extra and parsed in onPrepared.
	 */
	private String LastLocation;
	private String playUrl = "";
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	/**
	 * Shares the value 0 with PROGRESS_CHANGED without conflict: this is a setVideoScale flag, the
	 * other is a Handler message code.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * Milliseconds the control bar stays up before HIDE_CONTROLER hides it.
	 */
	private static final int TIME = 6868;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;

	private GestureDetector mGestureDetector = null;

	private String courseNumber = "";
	private ProgressDialog progressDialog = null;
	private boolean isComplete = false;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Percent played, e.g. 30000 ms of 120000 gives 25; a result of 0 is shown as 1.
				int i = (vv.getCurrentPosition() * 100) / vv.getDuration();
				progressBar.setProgress(i == 0 ? 1 : i);
				// A local seconds value that shadows the field of the same name, so the
				// millisecond field used for resuming stays unchanged.
				int playedTime = vv.getCurrentPosition() / 1000;
				int hour = playedTime / 60 / 60;
				int min = playedTime / 60 % 60;
				int sec = playedTime % 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						min, sec));
				times = String.format("%02d%02d%02d", hour, min, sec);
				// Progress is sent once each time the whole minutes played grow, past the hour
				// too. Staying in the same minute or seeking backwards sends nothing.
				if (playedTime / 60 != minutes) {
					if (playedTime / 60 > minutes) {
						minutes = playedTime / 60;
						new SendProgress(GobalConstants.UserInfo.userName)
								.start();
					}
				}
				// Reschedules itself, so the loop keeps running until onDestroy removes
				// PROGRESS_CHANGED.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			case HIDE_CONTROLER:
				hideController();
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Receives messages from the worker threads so that the Toast and finish() run on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 1 comes from CheckLoginStatusThread when the login check returns "0". arg1 2
			// comes from SendProgress after a send with isComplete set.
			if (msg.arg1 == 1) {
				Toast.makeText(VideoPlayerActivity.this,
						"您的帐号在别处登录，请重新登录,否则无法提交进度！", Toast.LENGTH_LONG).show();
				VideoPlayerActivity.this.finish();
			} else if (msg.arg1 == 2) {

				VideoPlayerActivity.this.finish();

			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		getScreenSize();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载视频文件，请稍等...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		// Runs the first time the main queue goes idle, after the layout is attached, because a
		// PopupWindow can only be shown once its anchor has a window; returning false removes the
		// handler after that single run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (controler != null && vv.isShown()) {
					controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
					controler.update(0, 0, screenWidth, controlHeight);
				}
				return false;
			}
		});
		playNodeDao=new LastLocationDao(this);
		controlView = this.getLayoutInflater().inflate(
				R.layout.activity_video_controler, null);
		controler = new PopupWindow(controlView);

		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);
		ibt_stop = (ImageButton) controlView.findViewById(R.id.ibt_stop);
		ibt_play = (ImageButton) controlView.findViewById(R.id.ibt_play);
		ibt_fullScreen = (ImageButton) controlView
				.findViewById(R.id.ibt_fullscreen);
		ibt_goBack = (ImageButton) controlView
				.findViewById(R.id.ibt_goBack);
		vv = (VideoView) findViewById(R.id.vv);
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv.stopPlayback();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoPlayerActivity.this)
						.setTitle("系统提示")
						.setMessage("您所播的视频格式不正确，播放已停止。")
						.setPositiveButton("知道了",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										vv.stopPlayback();
										progressDialog.dismiss();
										finish();
									}
								}).setCancelable(false);
				builder.show();
				return false;
			}
		});

		// The intent data URI is set first, and a "pathName" extra later replaces it through
		// setVideoPath.
		Uri uri = getIntent().getData();
		vv.stopPlayback();
		vv.setVideoURI(uri);
		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		ibt_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each play or pause click cancels the pending hide and schedules a new one, so
				// the bar stays up for TIME ms after the last click.
				cancelDelayHide();
				vv.pause();
				ibt_play.setVisibility(View.VISIBLE);
				ibt_stop.setVisibility(View.GONE);
				hideControllerDelay();
			}
		});
		ibt_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				vv.start();
				ibt_play.setVisibility(View.GONE);
				ibt_stop.setVisibility(View.VISIBLE);
				hideControllerDelay();
			}
		});
		ibt_fullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFullScreen) {
					setVideoScale(SCREEN_DEFAULT);
				} else {
					setVideoScale(SCREEN_FULL);
				}
				// Flipped after scaling, so isFullScreen describes the mode that was just applied.
				isFullScreen = !isFullScreen;
				if (isControllerShow) {
					showController();
				}
				ibt_play.setVisibility(View.GONE);
				ibt_stop.setVisibility(View.VISIBLE);
			}
		});
		ibt_goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing happens only after SendProgress has run, through its arg1 2 message.
				isComplete =true;
				new SendProgress(GobalConstants.UserInfo.userName).start();
			}
		});
		progressBar = (ProgressBar) controlView
				.findViewById(R.id.progressBar1);

		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A tap shows a hidden bar with a timed hide, or hides a visible bar at
						// once.
						if (!isControllerShow) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}
				});
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				setVideoScale(SCREEN_DEFAULT);
				isFullScreen = false;
				if (isControllerShow) {
					showController();
				}
				int duration = vv.getDuration() / 1000;
				int hour = duration / 60 / 60;
				int min = duration / 60 % 60;
				int sec = duration % 60;

				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						min, sec));
				// Seeks 5 s before the saved point, e.g. "120" gives 120000 ms and a seek to
				// 115000; at 5 s or less no seek is made.
				int sTime=Integer.parseInt(LastLocation)*1000;
				if(sTime>5000)
				vv.seekTo(sTime-5000);
				vv.start();
				progressDialog.dismiss();
				hideControllerDelay();
				// The progress loop starts only here, once the player is prepared and getDuration
				// is valid.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);

			}
		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Toast.makeText(VideoPlayerActivity.this, "播放完毕",
						Toast.LENGTH_LONG).show();
				vv.stopPlayback();
				isComplete =true;
				new SendProgress(GobalConstants.UserInfo.userName).start();
			}
		});
		if (getIntent() != null) {
			playUrl = getIntent().getStringExtra("pathName");
			LastLocation=getIntent().getStringExtra("lastTime");
			courseNumber = getIntent().getStringExtra("courseId");
			// An empty or blank path shows a message and ends the activity before any playback.
			if (playUrl.trim().equals("")) {
				Toast.makeText(this, "暂未找到视频播放地址！", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			vv.setVideoPath(playUrl);
		}
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			new CheckLoginStatusThread().start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK is handled: a "CHOOSE" value other than -1, or a
		// non-null "CHOOSE_URL", marks the video as changed.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			vv.stopPlayback();
			int result = data.getIntExtra("CHOOSE", -1);
			if (result != -1) {
				isChangedVideo = true;
			} else {
				String url = data.getStringExtra("CHOOSE_URL");
				if (url != null) {
					vv.setVideoPath(url);
					isChangedVideo = true;
				}
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps go to the gesture detector first; events it does not consume fall through to the
		// default handling.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	protected void onStart() {
		if (!isChangedVideo) {
			vv.seekTo(playedTime);
			vv.start();
		}
		super.onStart();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the screen size again, then hides and re-shows a visible bar so it is resized to
		// the new width.
		getScreenSize();
		if (isControllerShow) {
			cancelDelayHide();
			hideController();
			showController();
			hideControllerDelay();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Taken before pausing so onResume can return to the same frame.
		playedTime = vv.getCurrentPosition();
		vv.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!isChangedVideo) {
			vv.seekTo(playedTime);
			vv.start();
		} else {
			isChangedVideo = false;
		}
		if (vv.isPlaying()) {
			hideControllerDelay();
		}
		// The activity is forced into landscape on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (controler.isShowing()) {
			controler.dismiss();
		}
		// Removes queued messages so the 100 ms loop and the timed hide cannot run against the
		// player after destroy.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		if (vv.isPlaying()) {
			vv.stopPlayback();
		}
		super.onDestroy();
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlHeight = screenHeight / 4;
		controlHeight = 130;
	}

	/**
	 * Hides by shrinking the popup to 0 by 0 rather than dismissing it, so showController can show
	 * it again with a plain resize.
	 */
	private void hideController() {
		if (controler.isShowing()) {
			controler.update(0, 0, 0, 0);
			isControllerShow = false;
		}
	}

	private void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	private void showController() {
		controler.update(0, 0, screenWidth, controlHeight);
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	private void setVideoScale(int flag) {
		Window myWindow = getWindow();
		int width = screenWidth;
		int height = screenHeight;
		switch (flag) {
		case SCREEN_FULL:
			vv.setVideoScale(width, height);
			myWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case SCREEN_DEFAULT:
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();

			// fit the video inside the screen, keeping its aspect ratio
			height = screenHeight - 25;
			// Fits the video into width by height, the screen minus 25 px: on a 1280x720 screen
			// height is 695, and a 640x360 video gives 640*695 < 1280*360, so width becomes
			// 695*640/360 = 1235.
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * height > width * videoHeight) {
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				}
			}

			vv.setVideoScale(width, height);

			myWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back does not finish here; the activity closes once SendProgress reports through
		// mHandler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isComplete =true;
			new SendProgress(GobalConstants.UserInfo.userName).start();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MovieInfo {
		String path;
		String displayName;
	}

	/**
	 * Reads courseNumber, times and isComplete at the moment it runs, so it sends whatever
	 * position the progress loop last recorded.
	 */
	class SendProgress extends Thread {
		private String userId;

		public SendProgress(String userId) {
			this.userId = userId;
		}

		@Override
		public void run() {
			super.run();
				if (NetworkStatus.getNetWorkStatus(VideoPlayerActivity.this) > 0) {
					UploadTimeNode upc = new UploadTimeNode(userId,
						courseNumber, times);
					upc.connect();
			} else {
				// With no network the position is kept locally through TimeNodeDao.
				TimeNodeDao tdao = new TimeNodeDao(VideoPlayerActivity.this);
				tdao.SaveTimeNode(courseNumber, times, userId);
			}
			if(isComplete)
			{
			Message message = mHandler.obtainMessage();
			message.arg1 = 2;
			mHandler.sendMessage(message);
			}
			// The last play time is saved whether or not the network was up.
			playNodeDao.SaveLastPlayTime(courseNumber, times, userId);
			
		}

	}

	/**
	 * Checks the login with the stored mail and IMEI; only the result "0" has an effect, and that
	 * effect is closing the activity through mHandler.
	 */
	class CheckLoginStatusThread extends Thread {
		@Override
		public void run() {
			super.run();

			CheckLoginStatus cls = new CheckLoginStatus(LightDBHelper
					.getUserMail(VideoPlayerActivity.this), LightDBHelper
					.getImei(VideoPlayerActivity.this));
			String result = cls.connect();
			if (result != null && !result.equals("")) {
				if (result.equals("0")) {
					Message message = mHandler.obtainMessage();
					message.arg1 = 1;
					mHandler.sendMessage(message);
				} else if (result.equals("1")) {
				}
			}

		}
	}
}
