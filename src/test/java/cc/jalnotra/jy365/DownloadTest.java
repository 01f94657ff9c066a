/*
 * Checks course downloads. The play page's download button stores the course video as a file and
 * adds a download record for the user. The download tab lists finished downloads, which play from
 * storage and can be deleted one at a time or all together. The download helper waits on both the
 * file's length and the record, so tests go on only once both exist. courseFile builds the
 * expected path from the course number the same way for the download, play and delete checks.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.MainTabsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.dao.DownInfoDao;
import cc.jalnotra.jy365.db.dao.LastLocationDao;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.RefreshManager;
import cc.jalnotra.panyu.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 14: downloads. */
public class DownloadTest extends PortalCase {

	static File courseFile(String number) {
		// The file name is the course number plus .mp4, under the course-file path FindFile gives.
		return new File(new FindFile().getCourseFilePath(number + ".mp4"));
	}

	/** Downloads the shown play page's course and waits until it is stored and recorded. */
	static void download(MainActivity main, String number) {
		main.findViewById(R.id.download_iv).performClick();
		// 20024 bytes is the length the test expects for the served video; waiting on the full
		// length rather than on existence keeps a partly written file from passing.
		waitFor(() -> courseFile(number).length() == 20024
				&& new DownInfoDao(main).getDownInfo(number, USER) != null);
	}

	@Test
	public void downloadedCourseIsListedPlaysFromStorageAndIsDeleted() {
		MainActivity main = CourseTest.openUnfinishedCourse();
		download(main, "C401");
		assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.downloadlayout).performClick();
		// The download tab opens on the pending list, which is empty once the download has ended.
		waitFor(() -> count(main, R.id.undownload_listview) == 0);
		// download_bt switches the tab to the finished list.
		main.findViewById(R.id.download_bt).performClick();
		AbsListView finished = (AbsListView) main.findViewById(R.id.download_listview);
		waitFor(() -> finished.getChildCount() == 1);
		View row = row(finished, 0);
		assertEquals("理论学习第1讲", ((TextView) row.findViewById(R.id.playTitle)).getText());

		// A stored hhmmss of 001112 reaches the player as 672 seconds: 11 × 60 + 12.
		new LastLocationDao(main).SaveLastPlayTime("C401", "001112", USER);
		row.findViewById(R.id.playlayout).performClick();
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		// A finished download plays from its local file, not from the portal URL.
		assertEquals(courseFile("C401").getPath(), player.getStringExtra("pathName"));
		assertEquals("672", player.getStringExtra("lastTime"));

		// A press held past the long-press time asks to delete, and opens no player behind it.
		View play = row.findViewById(R.id.playlayout);
		// Down at time 0 and up at 1000 ms, with the main looper idled one second between them,
		// make a press lasting a full second at point 1,1.
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		play.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> true);
		// No player is started, so the long press took the place of the tap; confirming the prompt
		// removes both the file and the row.
		assertNull(shadowOf(main).getNextStartedActivity());
		tapDialog("系统提示", AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(courseFile("C401").exists());
		assertEquals(0, count(main, R.id.download_listview));
	}

	@Test
	public void downloadedCoursePlaysFromStorageOnItsPlayPage() {
		MainActivity main = CourseTest.openUnfinishedCourse();
		download(main, "C401");
		// Going back and reopening the course shows the play page again after the download.
		main.findViewById(R.id.palycourseback_bt).performClick();
		AbsListView list = (AbsListView) main.findViewById(R.id.mycourse_listview);
		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> CourseTest.playPageShows(main, "理论学习第1讲"));

		// With the file stored, the play button shows the offline icon, the download button's area
		// is hidden, and play passes the local path.
		assertEquals(R.drawable.offlineplay, drawableOf((ImageView) main.findViewById(R.id.chooseplay_iv)));
		assertEquals(View.GONE, main.findViewById(R.id.download_iv_layout).getVisibility());
		assertEquals(courseFile("C401").getPath(), CourseTest.play(main).getStringExtra("pathName"));
	}

	@Test
	public void pendingListShowsThePercentAndIsRefreshedEachSecond() {
		// A copy of the portal record with sizes set by hand: 512 of 2048 bytes is 25%.
		List<UserCourseInfo> pending = new ArrayList<UserCourseInfo>(
				new GetUserCosureInfo(USER, "C401").connect());
		pending.get(0).setTotalSize(2048);
		pending.get(0).setCurrentSize(512);
		CourseDownloadAdapter adapter = new CourseDownloadAdapter(pending, context());
		View row = adapter.getView(0, null, null);
		assertEquals("25%", ((TextView) row.findViewById(R.id.download_tv)).getText());
		// A one-element array lets the anonymous observer add to a count the test can read.
		int[] refreshes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		RefreshManager.setRefreshData(pending, adapter);
		// Two change notices show the adapter is refreshed repeatedly, not just once.
		waitFor(() -> refreshes[0] >= 2);
		pending.clear();
	}

	@Test
	public void downloadRefusesRepeatsMissingUrlsAndClearDeletesAll() {
		MainActivity main = signIn();
		// The newest-courses list on home has four courses; row 3's course has no usable video
		// URL, so download stops with the url error toast.
		waitFor(() -> count(main, R.id.newcourse_listview) == 4);
		AbsListView courses = (AbsListView) main.findViewById(R.id.newcourse_listview);
		courses.performItemClick(row(courses, 3), 3, 3);
		waitFor(() -> CourseTest.playPageShows(main, "微课：压力调适"));
		main.findViewById(R.id.download_iv).performClick();
		assertEquals("url有误", ShadowToast.getTextOfLatestToast());

		courses.performItemClick(row(courses, 0), 0, 0);
		waitFor(() -> CourseTest.playPageShows(main, "微课：时间管理"));
		download(main, "C301");
		// A second download of a course already downloaded is refused.
		main.findViewById(R.id.download_iv).performClick();
		assertEquals("不能重复下载", ShadowToast.getTextOfLatestToast());
		courses.performItemClick(row(courses, 2), 2, 2);
		waitFor(() -> CourseTest.playPageShows(main, "微课：会议组织"));
		download(main, "C303");

		main.findViewById(R.id.downloadlayout).performClick();
		waitFor(() -> count(main, R.id.undownload_listview) == 0);
		main.findViewById(R.id.download_bt).performClick();
		// Both downloads are listed; confirming clear removes every file and every record for the
		// user.
		assertEquals(2, count(main, R.id.download_listview));
		main.findViewById(R.id.clear_file).performClick();
		tapDialog("系统提示", AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count(main, R.id.download_listview));
		assertTrue(new FindFile().getMp4PathFromSD().isEmpty());
		assertTrue(new DownInfoDao(main).getDownInfoList(USER).isEmpty());
	}
}
