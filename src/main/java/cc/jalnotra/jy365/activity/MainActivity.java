/*
 * Hosts the app's main screen: a bottom tab bar whose clicks swap one fragment at a time into
 * R.id.framelayout, plus an overlay (playCourseLayout) that shows one course's details with play,
 * download and contents buttons. Each goXxxTab method builds its fragment only when its own field
 * is null, then nulls other fragment fields, so the non-null field marks the fragment on screen.
 * Playing a course runs from a click in toPlayPage to getCourseInfoThread(1), which checks the
 * login and looks the course up, then to putIntent on the UI thread, which opens
 * VideoPlayerActivity. Downloads are queued in mDownloadList, the same list CourseDownloadAdapter
 * displays. CheckVersionThread offers app updates at start, and updateLoginThread sends the logout
 * before quitting.
 */
package cc.jalnotra.jy365.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.download.DownloadThread;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.CheckVersion;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.fragment.CourseLibraryFragment;
import cc.jalnotra.jy365.fragment.DownloadFragment;
import cc.jalnotra.jy365.fragment.ExamManageFragment;
import cc.jalnotra.jy365.fragment.HomeFragment;
import cc.jalnotra.jy365.fragment.InformationFragment;
import cc.jalnotra.jy365.fragment.MoreFragment;
import cc.jalnotra.jy365.fragment.MyCourseFragment;
import cc.jalnotra.jy365.fragment.StudyFragment;
import cc.jalnotra.jy365.handler.NotifyHandler;
import cc.jalnotra.jy365.handler.NotifyThread;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.RefreshManager;
import cc.jalnotra.panyu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 程序主页面
 */
public class MainActivity extends BaseActivity {
	/**
	 * Courses queued for download. The same list instance is handed to mCourseDownloadAdapter in
	 * onCreate, so adding here and then calling RefreshManager.setRefreshData updates what the
	 * adapter shows.
	 */
	private List<UserCourseInfo> mDownloadList;
	// fragment事务管理
	private FragmentManager mFragmentManager;
	// fragment事务
	private FragmentTransaction mFragmentTransaction;

	// tab主页
	private ImageView mHomeIv;
	/**
	 * Each tab pairs a clickable RelativeLayout with an ImageView whose drawable the goXxxTab
	 * methods switch between the selected and normal icon.
	 */
	private RelativeLayout homeLayout;
	// tab资讯
	private ImageView mInfoIv;
	private RelativeLayout informationLayout;
	// tab课程库
	private ImageView mCourseLibraryIv;
	private RelativeLayout courselibraryLayout;
	// tab我的课程
	private ImageView mMyCourseIv;
	private RelativeLayout mycourseLayout;
	// 课程播放布局
	private RelativeLayout playCourseLayout;
	// tab更多
	private ImageView mMoreIv;
	private RelativeLayout moreLayout;
	// tab下载
	private ImageView mDownloadIv;
	private RelativeLayout downloadLayout;

	private UserAllInfoApplication userAllInfoApplication;

	/**
	 * Play icon of the course overlay. Every toPlayPage call looks it up again, and it is switched
	 * to the offline icon when the course's mp4 is found on storage.
	 */
	private ImageView mChooseplayIv;
	// 各个子页
	private HomeFragment mHomeFragment;
	/**
	 * The null checks in the tab methods rely on these fields. A non-null field means that
	 * fragment is the one currently placed in framelayout.
	 */
	private InformationFragment mInformationFragment;
	private CourseLibraryFragment mCourseLibraryFragment;
	private MyCourseFragment mMyCourseFragment;
	private MoreFragment mMoreFragment;
	private DownloadFragment mDownloadFragment;
	private ExamManageFragment mExamManageFragment;
	/**
	 * Loading dialog shared by ShowDialog and HideDialog. It is created on first show and reused
	 * after that.
	 */
	private ProgressDialog dialog;
	public StudyFragment getmStudyFragment() {
		return mStudyFragment;
	}

	public void setmStudyFragment(StudyFragment mStudyFragment) {
		this.mStudyFragment = mStudyFragment;
	}

	private StudyFragment mStudyFragment;

	private CourseDownloadAdapter mCourseDownloadAdapter;

	/**
	 * Course selected for the screen. hidePlayPage sets both this and courseInfo back to null.
	 */
	private UserCourseInfo userCourseInfo;

	private CourseInfo courseInfo;

	private LinearLayout bottomlayout;

	/**
	 * Builds the dialog on the first call only, so later calls show the same instance. HideDialog
	 * does nothing before the first ShowDialog.
	 */
	public void ShowDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载中...");
		}

		dialog.show();
	}

	public void HideDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public List<UserCourseInfo> getmDownloadList() {
		return mDownloadList;
	}

	public void setmDownloadList(List<UserCourseInfo> mDownloadList) {
		this.mDownloadList = mDownloadList;
	}

	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}

	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}

	public CourseInfo getCourseInfo() {
		return courseInfo;
	}

	/**
	 * Besides the course, stores the number pair that goCourseLibraryTab reads. Number 1 with
	 * numbers 0 makes that call only close the play overlay.
	 */
	public void setCourseInfo(CourseInfo courseInfo, int number, int numbers) {
		this.courseInfo = courseInfo;
		this.number = number;
		this.numbers = numbers;
	}

	/**
	 * Flags read by goCourseLibraryTab. Every such call resets number to 0, while numbers keeps
	 * its value until the next setCourseInfo.
	 */
	private int number = 0, numbers = 0;
	public HomeFragment getmHomeFragment() {
		return mHomeFragment;
	}

	public void setmHomeFragment(HomeFragment mHomeFragment) {
		this.mHomeFragment = mHomeFragment;
	}

	public InformationFragment getmInformationFragment() {
		return mInformationFragment;
	}

	public void setmInformationFragment(InformationFragment mInformationFragment) {
		this.mInformationFragment = mInformationFragment;
	}

	public CourseLibraryFragment getmCourseLibraryFragment() {
		return mCourseLibraryFragment;
	}

	public void setmCourseLibraryFragment(
			CourseLibraryFragment mCourseLibraryFragment) {
		this.mCourseLibraryFragment = mCourseLibraryFragment;
	}

	public MyCourseFragment getmMyCourseFragment() {
		return mMyCourseFragment;
	}

	public void setmMyCourseFragment(MyCourseFragment mMyCourseFragment) {
		this.mMyCourseFragment = mMyCourseFragment;
	}

	public MoreFragment getmMoreFragment() {
		return mMoreFragment;
	}

	public void setmMoreFragment(MoreFragment mMoreFragment) {
		this.mMoreFragment = mMoreFragment;
	}

	public CourseDownloadAdapter getmCourseDownloadAdapter() {
		return mCourseDownloadAdapter;
	}

	public void setmCourseDownloadAdapter(
			CourseDownloadAdapter mCourseDownloadAdapter) {
		this.mCourseDownloadAdapter = mCourseDownloadAdapter;
	}

	public DownloadFragment getmDownloadFragment() {
		return mDownloadFragment;
	}

	public void setmDownloadFragment(DownloadFragment mDownloadFragment) {
		this.mDownloadFragment = mDownloadFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainactivity);

		// 申明全局变量
		userAllInfoApplication = (UserAllInfoApplication) getApplication();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.getSubscriberId();
		tm.getDeviceId();

		mFragmentManager = getSupportFragmentManager();

		// tab主页
		homeLayout = (RelativeLayout) findViewById(R.id.homelayout);
		// tab资讯
		informationLayout = (RelativeLayout) findViewById(R.id.informationlayout);
		// tab课程库
		courselibraryLayout = (RelativeLayout) findViewById(R.id.courselibrarylayout);
		// tab我的课程
		mycourseLayout = (RelativeLayout) findViewById(R.id.mycourselayout);
		// tab更多
		moreLayout = (RelativeLayout) findViewById(R.id.morelayout);

		// 播放布局
		playCourseLayout = (RelativeLayout) findViewById(R.id.playcourselayout);

		// 下载
		downloadLayout = (RelativeLayout) findViewById(R.id.downloadlayout);
		bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);

		mHomeIv = (ImageView) findViewById(R.id.tabhome_iv);
		mInfoIv = (ImageView) findViewById(R.id.tabinfo_iv);
		mCourseLibraryIv = (ImageView) findViewById(R.id.tabcourselibrary_iv);
		mMyCourseIv = (ImageView) findViewById(R.id.tabmycourse_iv);
		mMoreIv = (ImageView) findViewById(R.id.tabmore_iv);
		// 下载
		mDownloadIv = (ImageView) findViewById(R.id.tabdownload_iv);

		// The list and adapter are created before any tab is opened, so their getters already
		// return them to the first fragment that is built.
		mDownloadList = new ArrayList<UserCourseInfo>();
		mCourseDownloadAdapter = new CourseDownloadAdapter(mDownloadList, this);
		// 如果没有网络，直接进入tab下载页面
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			// A network status above 0 counts as connected. The same test gates the version check
			// at the end of onCreate.
			goHomeTab();
		} else {
			goDownloadTab();
		}
		// 主页面tab监听事件
		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHomeTab();
			}
		});
		informationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goInformationTab();
			}
		});

		courselibraryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goCourseLibraryTab();
			}
		});

		mycourseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMyCourseTab();
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMoreTab();
			}
		});
		// 下载layout点击事件
		downloadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goDownloadTab();

			}
		});

		// The version check makes a network request, so it starts only when connected. Its Handler
		// is built here on the UI thread.
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			new CheckVersionThread().start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public CourseDownloadAdapter getCourseDownloadAdapter() {
		return mCourseDownloadAdapter;
	}

	/**
	 * Read by the play click to choose between the low and normal download URL. toPlayPage sets it
	 * to 1.
	 */
	private int state = 0;
	/**
	 * Loading dialog for the overlay. Each toPlayPage call makes a new one, and putIntent or the
	 * failure branches of getCourseInfoThread dismiss it.
	 */
	private ProgressDialog cProgressDialog;
	/**
	 * URL or local path sent to VideoPlayerActivity as pathName. The play click writes it before
	 * getCourseInfoThread starts, and putIntent reads it later on the UI thread.
	 */
	private String url;

	/**
	 * 显示播放选课页面
	 */
	public void toPlayPage(final UserCourseInfo userInfo) {
		state = 1;
		// 提示框
		cProgressDialog = new ProgressDialog(MainActivity.this);
		cProgressDialog.setMessage("正在加载播放器,请稍等...");
		cProgressDialog.setCanceledOnTouchOutside(false);
		cProgressDialog.setIndeterminate(false);
		// removeAllViewsInLayout drops the previous course's view before the new one is added at
		// the end, so the overlay holds only one course view.
		playCourseLayout.setVisibility(View.VISIBLE);
		playCourseLayout.removeAllViewsInLayout();
		// 子布局
		View view = LayoutInflater.from(this).inflate(
				R.layout.courseplaylayout, null);
		Button mBackBt = (Button) view.findViewById(R.id.palycourseback_bt);
		Button contents_bt = (Button) view.findViewById(R.id.contents_bt);

		RelativeLayout mToatalLayout = (RelativeLayout) view
				.findViewById(R.id.totallayout);

		TextView mCoursenameTv = (TextView) view
				.findViewById(R.id.coursename_tv);
		TextView mCoursetypeTv = (TextView) view
				.findViewById(R.id.coursetype_tv);
		TextView mCourseteacheTv = (TextView) view
				.findViewById(R.id.courseteache_tv);
		TextView mScoreTv = (TextView) view.findViewById(R.id.score_tv);
		TextView mDurationTv = (TextView) view.findViewById(R.id.duration_tv);
		ProgressBar mCourse_progress = (ProgressBar) view
				.findViewById(R.id.course_progress);
		TextView mCourseprogressTv = (TextView) view
				.findViewById(R.id.courseprogress_tv);
		mChooseplayIv = (ImageView) view.findViewById(R.id.chooseplay_iv);
		ImageView mDownloadIv = (ImageView) view.findViewById(R.id.download_iv);
		TextView mCoursedetailTv = (TextView) view
				.findViewById(R.id.coursedetail_tv);
		final LinearLayout download_iv_layout = (LinearLayout) view
				.findViewById(R.id.download_iv_layout);

		// A course counts as downloaded when an mp4 on storage is named after its course number,
		// for example course number A12 with a file named A12.mp4. The first match hides the
		// download button and switches the play icon to offline play.
		List<HashMap<String, String>> list = new FindFile().getMp4PathFromSD();
		String courseNumber = "";
		if (userInfo != null) {
			courseNumber = userInfo.getCourseNumber() + ".mp4";
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (courseNumber.equals(list.get(i).get("name"))) {
					download_iv_layout.setVisibility(View.GONE);
					mChooseplayIv.setImageResource(R.drawable.offlineplay);
					break;
				}
			}
		}
		// 目录按钮监听事件
		contents_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No course or an empty channel ID leaves the application's channel unchanged. A
				// non-empty one must parse as an int.
				if (userInfo != null && !userInfo.getChannelID().equals("")) {
					userAllInfoApplication.setChannelID(Integer
							.parseInt(userInfo.getChannelID()));
				}
				// hidePlayPage(1) clears the shown course and then switches to the course library
				// tab. A library fragment that is kept already shows the course's channel, so only
				// a new one is told to open at it.
				userAllInfoApplication.setInfoState(mCourseLibraryFragment == null ? 1 : 0);
				hidePlayPage(1);
			}
		});

		// 返回按钮监听事件
		mBackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePlayPage(0);
			}
		});

		// 拦截点击事件，不传给下层布局
		mToatalLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// With a null course the inflated layout is shown as it is, and the play and download
		// icons get no listeners.
		if (userInfo != null) {
			mCoursenameTv.setText(userInfo.getCourseName());
			if (userInfo.getCourseType() == 1) {
				mCoursetypeTv.setText(getString(R.string.obligatory));
			} else {
				mCoursetypeTv.setText(getString(R.string.elective));
			}
			mCourseteacheTv.setText(userInfo.getTeachername());
			mScoreTv.setText(userInfo.getCourseCredit());
			mDurationTv.setText(userInfo.getDuration() + "分钟");
			// Progress may arrive with a percent sign. For example, "37.6%" is cut to "37.6",
			// parsed to 37.6f, then rounded half up by adding 0.5 and truncating, so 38 goes to
			// both the bar and the label.
			if (userInfo.getCurrentProgress() != null
					&& !userInfo.getCurrentProgress().equals("")) {
				String progress = userInfo.getCurrentProgress();
				if (progress.contains("%")) {
					progress = progress.substring(0, progress.indexOf("%"));
				}
				float progres = Float.parseFloat(progress);
				int progre = (int) (progres + 0.5);
				mCourse_progress.setProgress(progre);
				mCourseprogressTv.setText(progre + "%");

			} else {
				mCourse_progress.setProgress(0);
				mCourseprogressTv.setText("0%");
			}

			// 点击图标

			mChooseplayIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// toPlayPage set state to 1 before this listener was attached, so this branch
					// takes getDOWNLOAD_URL(). A local file found in the next step replaces either
					// URL.
					if (state == 0) {
						url = userInfo.getDOWNLOAD_URL_LOW();
					} else if (state == 1) {
						url = userInfo.getDOWNLOAD_URL();
					}

					FindFile findfile = new FindFile();

					// 本地已有该课程视频时使用本地路径
					List<HashMap<String, String>> list = findfile
							.getMp4PathFromSD();
					// The file list is read again at click time, so a download that finished after
					// the overlay opened is still played from storage.
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							String courseNumber = userInfo.getCourseNumber()
									+ ".mp4";
							if (courseNumber.equals(list.get(i).get("name"))) {
								url = list.get(i).get("path");
								break;
							}
						}
					}

					// 弹出提示框
					cProgressDialog.show();
					// getCourseInfoThread reads the CourseNumber field when it runs. The dialog
					// shown above stays up until that thread reaches putIntent or an error toast.
					CourseNumber = userInfo.getCourseNumber();
					if (CourseNumber != null && !CourseNumber.equals("")) {
						new getCourseInfoThread(1).start();

					} else {
						Toast.makeText(MainActivity.this, "没找到这么课程", Toast.LENGTH_SHORT).show();
					}

				}
			});

			mDownloadIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果有网络就下载课程
					if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
						// Duplicates are found by download URL through isDownloadExist, so the
						// same course cannot be queued again while it is in mDownloadList.
						if (userInfo.getDOWNLOAD_URL() != null
								&& !userInfo.getDOWNLOAD_URL().equals("")) {
							// 如果已经存在队列中，提示不能重复添加
							if (!isDownloadExist(userInfo.getDOWNLOAD_URL())) {
								Toast.makeText(MainActivity.this, "开始下载...", Toast.LENGTH_SHORT)
										.show();
								// Adding to the shared list and refreshing the adapter both happen
								// on the UI thread, before either worker thread starts.
								mDownloadList.add(userInfo);
								CourseNumber = userInfo.getCourseNumber();
								// 刷新Adapter
								RefreshManager.setRefreshData(mDownloadList,
										mCourseDownloadAdapter);
								// Two workers run side by side. getCourseInfoThread(0) sends the
								// course-info request for CourseNumber, and the anonymous thread
								// runs FileHelper.downloadUserCourseFile for this course.
								new getCourseInfoThread(0).start();
								new Thread() {
									public void run() {
										FileHelper.downloadUserCourseFile(
												MainActivity.this, userInfo);
									};
								}.start();
							} else {
								Toast.makeText(MainActivity.this, "不能重复下载", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(MainActivity.this, "url有误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MainActivity.this,
								getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}

				}
			});

			mCoursedetailTv.setText(userInfo.getDESCRIPTION());
		}

		playCourseLayout.addView(view);
	}

	/**
	 * 判断是否重复下载
	 * 
	 * @param url
	 * @return
	 */
	public boolean isDownloadExist(String url) {
		// Walks the queue in order and returns true at the first entry whose DOWNLOAD_URL equals
		// url. Entries with a null URL never match, and an empty queue returns false.
		for (int i = 0; i < mDownloadList.size(); i++) {
			Object lObject = mDownloadList.get(i);

			CourseInfo lCourseInfo = null;
			UserCourseInfo lUserCourseInfo = null;
			// Entries are matched as either CourseInfo or UserCourseInfo. An entry of any other
			// type leaves both locals null and is skipped.
			if (lObject instanceof CourseInfo) {
				lCourseInfo = (CourseInfo) lObject;
			} else if (lObject instanceof UserCourseInfo) {
				lUserCourseInfo = (UserCourseInfo) lObject;
			}

			if ((lCourseInfo != null && lCourseInfo.getDOWNLOAD_URL() != null && lCourseInfo
					.getDOWNLOAD_URL().equals(url))
					|| (lUserCourseInfo != null
							&& lUserCourseInfo.getDOWNLOAD_URL() != null && lUserCourseInfo
							.getDOWNLOAD_URL().equals(url))) {

				return true;
			}
		}
		return false;
	}

	// 有网络时打开播放页面
	private void putIntent(UserCourseInfo userCourse) {

		// Runs on the UI thread, called from getCourseInfoThread. The network is checked again
		// here because it may have dropped since the click. A blank lastLocation is sent as
		// lastTime "0", and the dialog is dismissed on both branches.
		if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
			Intent lIntent = new Intent(MainActivity.this,
					VideoPlayerActivity.class);
			lIntent.putExtra("lastTime",
					userCourse.getLastLocation().trim().equals("") ? "0"
							: userCourse.getLastLocation());
			lIntent.putExtra("pathName", url);
			lIntent.putExtra("courseId", userCourse.getCourseNumber());
			cProgressDialog.dismiss();
			startActivity(lIntent);

		} else {
			cProgressDialog.dismiss();
			Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 隐藏播放页面
	public void hidePlayPage(int i) {
		// An argument of 1 also switches to the course library tab. Any other value only hides the
		// overlay and clears the selected course.
		playCourseLayout.setVisibility(View.GONE);
		userCourseInfo = null;
		courseInfo = null;

		if (i == 1) {
			goCourseLibraryTab();
		}

	}

	// 前往下载页面
	public void goDownloadTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// A transaction is begun on every call but committed only when this fragment is null, so
		// clicking the tab already on screen leaves the screen as it is.
		if (mDownloadFragment == null) {
			mDownloadFragment = new DownloadFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mDownloadFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mInformationFragment = null;
			// replace removes the old fragments from framelayout. Nulling their fields means the
			// next click on their tab builds and commits a fresh fragment.
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			// tab显示图标的更改
			mDownloadIv.setImageResource(R.drawable.dloadselected);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);

			// 隐藏播放页面
			hidePlayPage(0);
		}
	}
	
	/**
	 * No tab click in onCreate calls this. It swaps in StudyFragment through the same null check
	 * and replace as the tab methods.
	 */
	public void goStudyTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mStudyFragment == null) {
			mStudyFragment = new StudyFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mStudyFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mExamManageFragment = null;

			// 隐藏播放页面
			hidePlayPage(0);
		}
	}
	
	
	
	/**
	 * No tab click in onCreate calls this either. It swaps in ExamManageFragment the same way and
	 * closes the play overlay.
	 */
	public void goExamManageTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mExamManageFragment == null) {
			mExamManageFragment = new ExamManageFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mExamManageFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mStudyFragment = null;
			// tab显示图标的更改
			mDownloadIv.setImageResource(R.drawable.dloadselected);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);

			// 隐藏播放页面
			hidePlayPage(0);
		}
	}


	// tab主页点击相应显示，其他隐藏
	public void goHomeTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// onCreate calls this when connected, so this commit places the first fragment in
		// framelayout.
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mHomeFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			// tab显示图标的更改
			mHomeIv.setImageResource(R.drawable.homeselected);
			mDownloadIv.setImageResource(R.drawable.dloadnormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);

			// 隐藏播放页面
			hidePlayPage(0);
		}

	}

	// 资讯页点击相应显示，其他隐藏
	public void goInformationTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Same pattern as goHomeTab. It commits only when the information fragment is absent, then
		// marks the information icon as selected.
		if (mInformationFragment == null) {
			mInformationFragment = new InformationFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mInformationFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mHomeFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			// tab显示图标的更改
			mDownloadIv.setImageResource(R.drawable.dloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infoselected);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);

			// 隐藏播放页面
			hidePlayPage(0);

		}

	}

	// 课程库页点击相应显示，其他隐藏
	public void goCourseLibraryTab() {
		// When setCourseInfo stored number 1 and numbers 0, this call only hides the overlay and
		// keeps the current fragment. For example, setCourseInfo(info, 1, 0) followed by the
		// contents button returns to the page underneath instead of opening the library.
		if (number == 1 && numbers == 0) {
			hidePlayPage(0);
		} else {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			if (mCourseLibraryFragment == null) {
				mCourseLibraryFragment = new CourseLibraryFragment();
				// 将子页添加到主页的Fragment
				mFragmentTransaction
						.replace(R.id.framelayout, mCourseLibraryFragment);
				// 提交事务
				mFragmentTransaction.commit();

				// 只保留该tab fragment
				mHomeFragment = null;
				mInformationFragment = null;
				mMyCourseFragment = null;
				mMoreFragment = null;
				mDownloadFragment = null;
				mStudyFragment = null;
				mExamManageFragment = null;
				// tab显示图标的更改
				mDownloadIv.setImageResource(R.drawable.dloadnormal);
				mHomeIv.setImageResource(R.drawable.homenormal);
				mInfoIv.setImageResource(R.drawable.infonormal);
				mCourseLibraryIv
						.setImageResource(R.drawable.courselibraryselected);
				mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
				mMoreIv.setImageResource(R.drawable.morenormal);

				// 隐藏播放页面
				hidePlayPage(0);
			}
		}
		// Reset on every call, so the hide-only path happens once per setCourseInfo(..., 1, 0).
		number = 0;
	}

	// 我的课程页点击相应显示，其他隐藏
	public void goMyCourseTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Commits MyCourseFragment only when it is absent, then highlights the my-course icon and
		// closes the overlay.
		if (mMyCourseFragment == null) {
			mMyCourseFragment = new MyCourseFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mMyCourseFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mHomeFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			// tab显示图标的更改
			mDownloadIv.setImageResource(R.drawable.dloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycourseselected);
			mMoreIv.setImageResource(R.drawable.morenormal);

			// 隐藏播放页面
			hidePlayPage(0);

		}

	}

	// 更多页点击相应显示，其他隐藏
	public void goMoreTab() {
		// 开启事务
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Commits MoreFragment only when it is absent, then highlights the more icon and closes
		// the overlay.
		if (mMoreFragment == null) {
			mMoreFragment = new MoreFragment();
			// 将子页添加到主页的Fragment
			mFragmentTransaction.replace(R.id.framelayout, mMoreFragment);
			// 提交事务
			mFragmentTransaction.commit();

			// 只保留该tab fragment
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mHomeFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			// tab显示图标的更改
			mDownloadIv.setImageResource(R.drawable.dloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.moreselected);

			// 隐藏播放页面
			hidePlayPage(0);

		}
	}

	/**
	 * 退出确认对话框
	 */
	protected void dialog() {

		// On OK with a network, the logout runs on updateLoginThread, and the activity finishes
		// only if the server answers "1". Any other answer leaves the activity open once the
		// dialog closes. Offline, the activity finishes at once.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.surequit));

		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 有网络时先更新登录状态再退出，否则直接退出
						if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
							new updateLoginThread().start();
							dialog.dismiss();
						} else {
							finish();
						}
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * 清除缓存目录
	 * 
	 * @param dir
	 *            目录
	 * @param numDays
	 *            当前系统时间
	 * @return
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// Depth first: subfolders are emptied before their own age test, so a folder can be
		// deleted once its files are gone. File.delete fails on a non-empty folder, and a failed
		// delete is not counted. An exception ends the walk of that folder and keeps the count so
		// far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// numDays is compared with lastModified as a time in milliseconds. With
					// System.currentTimeMillis() from onKeyDown, every file modified before the
					// key press qualifies.
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果点击后退键，则弹出退出提示框并清除缓存
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the quit confirmation instead of going to super. The cache is cleared
			// right away while the dialog is still showing, not after the user answers.
			dialog();
			clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Sets the static isStop flag on the activity.download DownloadThread class before the
		// activity is destroyed.
		DownloadThread.isStop = true;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// 检查更新版本，从服务器获取数据，判断是否有更新
	class CheckVersionThread extends Thread {
		/**
		 * The server reply is split on ";" into version and url. For example, a reply of 2.1;X
		 * gives version 2.1 and url X.
		 */
		String result;
		String version, url;

		public CheckVersionThread() {
		}

		/**
		 * Built together with the thread object in onCreate on the UI thread, so the posted
		 * Runnable runs on the UI thread and can show dialogs.
		 */
		private Handler handler = new Handler();

		@Override
		public void run() {
			result = new CheckVersion().connect();
			if (result != null && !result.equals("")) {
				String[] versionAndUrl = result.split(";");
				version = versionAndUrl[0];
				url = versionAndUrl[1];
			}
			// Posted even when the reply was empty. version then stays null and no prompt appears.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String versionName = null;
					try {
						versionName = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Versions are compared as strings with compareTo. A server version greater
					// than the installed versionName shows the update prompt.
					if (version != null
							&& version.compareTo(versionName) > 0) {
						final AlertDialog alertDialog2 = new AlertDialog.Builder(
								MainActivity.this).create();
						alertDialog2.setTitle(getString(R.string.version_release));
						alertDialog2.setButton(getString(R.string.update_now),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// "Update now" sends START to a new NotifyHandler, then
										// starts the handler-package DownloadThread for url and a
										// NotifyThread that share that handler.
										NotifyHandler lNotifyHandler = new NotifyHandler(
												MainActivity.this);
										FileHelper.sendMsg(NotifyHandler.START, lNotifyHandler);
										new cc.jalnotra.jy365.handler.DownloadThread(
												MainActivity.this, lNotifyHandler, url)
												.start();
										new NotifyThread(MainActivity.this, lNotifyHandler)
												.start();
										alertDialog2.cancel();
									}
								});
						alertDialog2.setButton2(
								getString(R.string.remind_me_later),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog2.cancel();
									}
								});
						alertDialog2.show();
					}
				}
			});
		}
	}

	/**
	 * Course number passed to getCourseInfoThread. The UI thread sets it just before start(), and
	 * the worker reads it when it runs.
	 */
	private String CourseNumber = "";

	// 获取课程信息
	class getCourseInfoThread extends Thread {
		/**
		 * Mode 1 checks the login, then looks the course up to play it. Mode 0 only sends the
		 * course-info request. Any other value does nothing.
		 */
		private int i = -1;

		public getCourseInfoThread(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			if (i == 1) {
				// 检测用户登录状态
				String result = new CheckLoginStatus(LightDBHelper
						.getUserMail(MainActivity.this), LightDBHelper
						.getImei(MainActivity.this)).connect();
				// "0" from the login check means the account is logged in elsewhere. Only "0" and
				// "1" are handled, so any other reply, or none, does nothing.
				if ("0".equals(result)) {
					// The toast and the loading dialog belong to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							cProgressDialog.dismiss();
							Toast.makeText(MainActivity.this, "您的帐号在别处登录，请重新登录！",
									Toast.LENGTH_LONG).show();
						}
					});
				} else if ("1".equals(result)) {
					// Runs only after a "1" from the login check. The first course in the reply
					// goes to putIntent on the UI thread, and a null reply shows a not-found toast
					// instead.
					List<UserCourseInfo> UserCourseInfoList = new GetUserCosureInfo(
							LightDBHelper.getUserMail(MainActivity.this),
							CourseNumber).connect();
					if (UserCourseInfoList != null) {
						final UserCourseInfo userCourseInfos = UserCourseInfoList
								.get(0);
						// 在线播放
						runOnUiThread(new Runnable() {
							public void run() {
								putIntent(userCourseInfos);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								cProgressDialog.dismiss();
								Toast.makeText(MainActivity.this, "未找到课程，或者已下架！", Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				}
				super.run();
			} else if (i == 0) {
				// Download path: the request for CourseNumber runs without touching the UI or the
				// dialog.
				new GetUserCosureInfo(LightDBHelper.getUserMail(MainActivity.this),
						CourseNumber).connect();
			}
		}
	}

	// 更新登录状态
	class updateLoginThread extends Thread {
		@Override
		public void run() {
			// Sends status "0" for this user and device. Only a reply of "1" finishes the
			// activity.
			String result = new UpdateLoginStatus(LightDBHelper
					.getUserMail(MainActivity.this), "0", LightDBHelper
					.getImei(MainActivity.this)).connect();
			if ("1".equals(result)) {
				finish();
			}
			super.run();
		}
	}

	public ExamManageFragment getmExamManageFragment() {
		return mExamManageFragment;
	}

	public void setmExamManageFragment(ExamManageFragment mExamManageFragment) {
		this.mExamManageFragment = mExamManageFragment;
	}

	/**
	 * bottomlayout is looked up in onCreate, so this returns null before that.
	 */
	public LinearLayout getBottomlayout() {
		return bottomlayout;
	}

	public void setBottomlayout(LinearLayout bottomlayout) {
		this.bottomlayout = bottomlayout;
	}
}
