/*
 * Drives the portal's course pages through Robolectric: the course library's channel tree and
 * paged course list, the my-courses tab split into unfinished and finished, the play page with its
 * course details, and the video player's progress uploads and controls. The helpers chain
 * together: sign in, open the first unfinished course's play page, tap play to capture the
 * player's intent, then build the player from that intent with its video marked prepared. Later
 * tests therefore all start from the same course, C401. Tests mostly wait on visible results such
 * as list counts, page texts and toasts. They read saved positions back through the portal lookup
 * and the local DAOs to check what the player stored.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.MainTabsTest.count;
import static cc.jalnotra.jy365.MainTabsTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.activity.VideoView;
import cc.jalnotra.jy365.adapter.UnfinishCourseAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.db.dao.LastLocationDao;
import cc.jalnotra.jy365.db.dao.TimeNodeDao;
import cc.jalnotra.panyu.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: course library, my courses, the play page and the player. */
public class CourseTest extends PortalCase {

	/** A text of the play page, which lies over the tab's own rows. */
	static String playText(MainActivity main, int id) {
		// Looks the id up under the play page's layout, not the whole activity, because the tab's
		// own rows reuse ids such as coursename_tv; a missing view or one that is not a TextView
		// throws.
		return ((TextView) main.findViewById(R.id.playcourselayout).findViewById(id)).getText().toString();
	}

	static boolean playPageShows(MainActivity main, String course) {
		// True only when the play page is visible and names the given course, so waiting on it
		// also rules out a page still showing an earlier course.
		return main.findViewById(R.id.playcourselayout).getVisibility() == View.VISIBLE
				&& course.equals(playText(main, R.id.coursename_tv));
	}

	/** Opens my courses and the play page of its first unfinished course. */
	static MainActivity openUnfinishedCourse() {
		MainActivity main = signIn();
		main.findViewById(R.id.mycourselayout).performClick();
		// The my-courses tab opens on the unfinished list, which has one row; waiting for that
		// count makes sure the row exists before it is clicked.
		waitFor(() -> count(main, R.id.mycourse_listview) == 1);
		AbsListView list = (AbsListView) main.findViewById(R.id.mycourse_listview);
		// Goes through the list's item-click listener with position and id 0, as a tap on the
		// first row would.
		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> playPageShows(main, "理论学习第1讲"));
		return main;
	}

	/** Taps play on the shown play page and gives the player's intent. */
	static Intent play(MainActivity main) {
		main.findViewById(R.id.chooseplay_iv).performClick();
		// Fails unless the activity the play tap started is the video player.
		Intent intent = waitForStarted(main);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Plays the shown course: the player opens and its video, 30 minutes long, is prepared. */
	static VideoPlayerActivity openPlayer(MainActivity main) {
		// The player is built from the very intent the play page sent, so its extras (path, last
		// time, course id) are the ones under test.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play(main))
				.setup().get();
		VideoView vv = (VideoView) player.findViewById(R.id.vv);
		// 1800000 ms is the 30 minutes the portal lists for the course. The shadow video view
		// plays no real media, so the duration and the prepared callback are supplied by hand. The
		// duration is set first so it is in place when the player's prepared listener runs.
		shadowOf(vv).setDuration(1800000);
		shadowOf(vv).getOnPreparedListener().onPrepared(new MediaPlayer());
		return player;
	}

	@Test
	public void courseLibraryWalksTheChannelTreeAndPagesCourses() {
		MainActivity main = signIn();
		main.findViewById(R.id.courselibrarylayout).performClick();
		// The channel root lists three channels; each channel click goes one level deeper.
		waitFor(() -> count(main, R.id.courselibaraychannel_listview) == 3);
		AbsListView channels = (AbsListView) main.findViewById(R.id.courselibaraychannel_listview);

		row(channels, 0).performClick();
		// The first channel has two children, and its name is kept in the hidden type label.
		waitFor(() -> count(main, R.id.courselibaraychannel_listview) == 2);
		assertEquals("党政理论", textOf(main, R.id.typename_tv_gone));
		row(channels, 0).performClick();
		// A leaf channel shows its courses instead, in a first page of 20.
		waitFor(() -> count(main, R.id.courseinfoList_listview) == 20);
		assertEquals("理论学习", textOf(main, R.id.typename_tv_gone));
		AbsListView courses = (AbsListView) main.findViewById(R.id.courseinfoList_listview);
		// Selecting row 19, the last of the 20, asks for the next page; offline the request is
		// refused with a toast and the count stays at 20.
		NetworkInfo network = goOffline();
		courses.setSelection(19);
		waitForToast(main.getString(R.string.no_network));
		assertEquals(20, count(main, R.id.courseinfoList_listview));
		// With the network back, the same selection loads the next page: 20 plus 5 more gives 25.
		setNetwork(network);
		courses.setSelection(19);
		waitFor(() -> count(main, R.id.courseinfoList_listview) == 25);

		// Row 23 is kept while the list still shows it, for the lookup-failure check further down.
		View other = row(courses, 23);
		row(courses, 24).performClick();
		waitFor(() -> playPageShows(main, "理论学习第25讲"));
		// The contents button closes the play page and leaves the library on the course's own
		// channel.
		main.findViewById(R.id.contents_bt).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
		assertEquals("理论学习", textOf(main, R.id.typename_tv_gone));
		// Another course whose lookup gets no answer opens nothing, not the one before.
		stub.stop();
		other.performClick();
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());

		// The first back from the course list returns to the parent's two child channels, with the
		// channel list shown and the course list hidden. The second back reaches the root's three
		// channels, hides the back button and restores the welcome text.
		main.findViewById(R.id.courselibaraybackhome_bt).performClick();
		waitFor(() -> true);
		assertEquals(2, count(main, R.id.courselibaraychannel_listview));
		assertEquals(View.VISIBLE, channels.getVisibility());
		assertEquals(View.GONE, courses.getVisibility());
		main.findViewById(R.id.courselibaraybackhome_bt).performClick();
		waitFor(() -> true);
		assertEquals(3, count(main, R.id.courselibaraychannel_listview));
		assertEquals(View.GONE, main.findViewById(R.id.courselibaraybackhome_bt).getVisibility());
		assertEquals(USER + "，欢迎进入课程库", textOf(main, R.id.textmessage));
	}

	@Test
	public void myCoursesSplitByProgressWithCounts() {
		MainActivity main = signIn();
		main.findViewById(R.id.mycourselayout).performClick();
		waitFor(() -> count(main, R.id.mycourse_listview) == 1);
		// Each tab button carries its list's count in brackets: one unfinished and one finished
		// course.
		assertEquals("未完成(1)", textOf(main, R.id.unfinishcourse_bt));
		assertEquals("已完成(1)", textOf(main, R.id.finishcourse_bt));
		AbsListView list = (AbsListView) main.findViewById(R.id.mycourse_listview);
		assertEquals("理论学习第1讲", ((TextView) row(list, 0).findViewById(R.id.coursename_tv)).getText());
		// End dates show with dots between year, month and day.
		assertEquals("2027.12.31", ((TextView) row(list, 0).findViewById(R.id.time_tv)).getText());

		// The finished list reuses the same list view, so the wait is on the first row's name
		// changing.
		main.findViewById(R.id.finishcourse_bt).performClick();
		waitFor(() -> "微课：时间管理".equals(((TextView) row(list, 0).findViewById(R.id.coursename_tv))
				.getText().toString()));
		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> playPageShows(main, "微课：时间管理"));

		// The unfinished-course rows bind the same courses.
		UnfinishCourseAdapter unfinished = new UnfinishCourseAdapter(
				new GetUserCosureInfo(USER, "C401").connect(), main);
		View unfinishedRow = unfinished.getView(0, null, list);
		assertEquals("讲师:陈老师", ((TextView) unfinishedRow.findViewById(R.id.teachername_tv)).getText());
		assertEquals("2027.12.31", ((TextView) unfinishedRow.findViewById(R.id.time_tv)).getText());
	}

	@Test
	public void playPageShowsTheCourseAndPlaysFromItsLastPosition() {
		MainActivity main = openUnfinishedCourse();
		assertEquals(main.getString(R.string.obligatory), playText(main, R.id.coursetype_tv));
		assertEquals("陈老师", playText(main, R.id.courseteache_tv));
		// Score 2 and the 30-minute duration come from the portal's course record.
		assertEquals("2", playText(main, R.id.score_tv));
		assertEquals("30分钟", playText(main, R.id.duration_tv));
		// Progress follows the stored last position: 600 s of 1800 s is one third, shown whole as
		// 33 on both the label and the bar.
		assertEquals("33%", playText(main, R.id.courseprogress_tv));
		assertEquals(33, ((ProgressBar) main.findViewById(R.id.course_progress)).getProgress());
		assertEquals("理论学习第1讲：课程简介。", playText(main, R.id.coursedetail_tv));

		// The intent carries the streaming URL, the last position in seconds as text, and the
		// course id.
		Intent player = play(main);
		assertEquals("http://portal.example/files/course.mp4?c=C401", player.getStringExtra("pathName"));
		assertEquals("600", player.getStringExtra("lastTime"));
		assertEquals("C401", player.getStringExtra("courseId"));

		main.findViewById(R.id.palycourseback_bt).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
	}

	@Test
	public void contentsButtonOpensTheCourseLibraryAtTheCourseChannel() {
		MainActivity main = openUnfinishedCourse();
		main.findViewById(R.id.contents_bt).performClick();
		// From a course opened in my courses, contents switches to the course library at that
		// course's channel, with its first 20 courses.
		waitFor(() -> count(main, R.id.courseinfoList_listview) == 20);
		assertEquals("理论学习", textOf(main, R.id.typename_tv_gone));
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
	}

	@Test
	public void playIsRefusedOfflineOrWhileTheAccountIsOnlineElsewhere() {
		MainActivity main = openUnfinishedCourse();
		// The network drops while the course is looked up.
		main.findViewById(R.id.chooseplay_iv).performClick();
		// The loading dialog shown by the play tap is kept so both refusals can be checked to
		// close it.
		Dialog loading = ShadowDialog.getLatestDialog();
		NetworkInfo network = goOffline();
		waitForToast(main.getString(R.string.no_network));
		assertFalse(loading.isShowing());
		setNetwork(network);

		// Marking the account as logged in on another device makes the next play tap answer with
		// the elsewhere-login toast and start no player.
		new UpdateLoginStatus(USER, "1", "other-device").connect();
		main.findViewById(R.id.chooseplay_iv).performClick();
		waitForToast("您的帐号在别处登录，请重新登录！");
		assertFalse(loading.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void playerUploadsEachNewMinuteAndBackAndKeepsTheLastPosition() {
		MainActivity main = openUnfinishedCourse();
		VideoPlayerActivity player = openPlayer(main);
		VideoView vv = (VideoView) player.findViewById(R.id.vv);
		assertEquals("http://portal.example/files/course.mp4?c=C401", shadowOf(vv).getVideoPath());
		// The player starts 5 s before the stored 600 s, at 595000 ms.
		assertEquals(595000, vv.getCurrentPosition());
		assertTrue(vv.isPlaying());
		// The start position is uploaded in whole seconds, 595.
		waitFor(() -> "595".equals(new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation()));

		// A seek to 660000 ms, 11 min, enters a new minute and brings an upload of 660.
		vv.seekTo(660000);
		waitFor(() -> "660".equals(new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation()));
		// Past the hour the minutes go on: 1 h 1 min is a new minute too.
		vv.seekTo(3660000);
		waitFor(() -> "3660".equals(new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation()));

		// 672000 ms is 11 min 12 s, inside minute 11, which has already been uploaded, so it is
		// the back key that must send 672. The 200 ms idle lets the seek settle first.
		vv.seekTo(672000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(player::isFinishing);
		assertEquals("672", new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation());
		// The local record keeps the same position as hhmmss: 001112 is 0 h 11 min 12 s, which is
		// 672 s.
		assertEquals("001112", new LastLocationDao(context()).getLastPlayTime("C401", USER));
		assertEquals("672", play(main).getStringExtra("lastTime"));
	}

	@Test
	public void playerControllerPausesPlaysFillsTheScreenAndGoesBack() {
		MainActivity main = openUnfinishedCourse();
		VideoPlayerActivity player = openPlayer(main);
		VideoView vv = (VideoView) player.findViewById(R.id.vv);
		// The player's controls sit in a popup window, reached through the application's latest
		// popup once one exists.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		// Stop pauses the video and shows the play button; play resumes it and hides the button
		// again.
		controls.findViewById(R.id.ibt_stop).performClick();
		assertFalse(vv.isPlaying());
		assertEquals(View.VISIBLE, controls.findViewById(R.id.ibt_play).getVisibility());
		controls.findViewById(R.id.ibt_play).performClick();
		assertTrue(vv.isPlaying());
		assertEquals(View.GONE, controls.findViewById(R.id.ibt_play).getVisibility());
		// Full screen widens the video to the display width and sets the window's full-screen
		// flag; a second tap clears the flag.
		controls.findViewById(R.id.ibt_fullscreen).performClick();
		assertEquals(player.getWindowManager().getDefaultDisplay().getWidth(), vv.getLayoutParams().width);
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		controls.findViewById(R.id.ibt_fullscreen).performClick();
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
		controls.findViewById(R.id.ibt_goBack).performClick();
		waitFor(player::isFinishing);
	}

	@Test
	public void playerKeepsThePositionLocallyWithoutNetwork() {
		MainActivity main = openUnfinishedCourse();
		VideoPlayerActivity player = openPlayer(main);
		VideoView vv = (VideoView) player.findViewById(R.id.vv);
		// Waiting for the first upload of 595 fixes the server value before going offline.
		waitFor(() -> "595".equals(new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation()));
		goOffline();
		// 700000 ms is 11 min 40 s. Offline, back cannot upload it, so it is kept locally as the
		// time node 001140, and the portal still holds 595.
		vv.seekTo(700000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(player::isFinishing);
		assertEquals("001140", new TimeNodeDao(context()).getCourseTimeNode("C401", USER).getTimeNode());
		assertEquals("595", new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation());
	}

	@Test
	public void playerClosesWhenTheAccountIsOnlineElsewhere() {
		MainActivity main = openUnfinishedCourse();
		Intent intent = play(main);
		new UpdateLoginStatus(USER, "1", "other-device").connect();
		// The elsewhere login is set before the player is built, so without any tap the player
		// closes itself on start with the toast that progress cannot be submitted.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent)
				.setup().get();
		waitFor(player::isFinishing);
		assertEquals("您的帐号在别处登录，请重新登录,否则无法提交进度！", ShadowToast.getTextOfLatestToast());
	}
}
