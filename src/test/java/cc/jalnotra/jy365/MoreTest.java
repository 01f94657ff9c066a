/*
 * Tests the more tab and what it opens: help, downloads, the exam page, study, the five rankings,
 * and the portal's notice and profile lookups. openMore signs in and waits for the home list's
 * four courses before opening the more tab. rank clicks a ranking button, waits for that ranking's
 * adapter on the shared list and joins one row's texts into a line. The ranking and profile checks
 * call the portal interfaces directly to change or read its data. The ranking check relies on an
 * uploaded time node changing the order.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.MainTabsTest.count;
import static cc.jalnotra.jy365.MainTabsTest.openedPage;
import static cc.jalnotra.jy365.MainTabsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourserankAdapter;
import cc.jalnotra.jy365.adapter.CoursewareRankAdapter;
import cc.jalnotra.jy365.adapter.ScoreRankAdapter;
import cc.jalnotra.jy365.adapter.StocksrankAdapter;
import cc.jalnotra.jy365.adapter.StudyRankAdapter;
import cc.jalnotra.jy365.appinterface.GetNoticeInfoList;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.fragment.DownloadFragment;
import cc.jalnotra.jy365.fragment.ExamManageFragment;
import cc.jalnotra.jy365.fragment.MoreFragment;
import cc.jalnotra.jy365.fragment.StudyFragment;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.panyu.R;

import org.junit.Test;

/** Jobs 16, 17, 18 and 20: the more tab, exam, rankings, notices and profile. */
public class MoreTest extends PortalCase {

	static MainActivity openMore() {
		MainActivity main = signIn();
		waitFor(() -> count(main, R.id.newcourse_listview) == 4);
		main.findViewById(R.id.morelayout).performClick();
		waitFor(() -> shown(main) instanceof MoreFragment);
		return main;
	}

	@Test
	public void moreOpensStudyExamDownloadsAndHelp() {
		MainActivity main = openMore();
		main.findViewById(R.id.help_bt).performClick();
		// Help opens the HTML page at the help URL.
		assertEquals(GobalConstants.URL.HELPURL, openedPage(shadowOf(main).getNextStartedActivity()));

		main.findViewById(R.id.downloadmanage_bt).performClick();
		waitFor(() -> shown(main) instanceof DownloadFragment);
		// The downloads page has its own back button leading to the more tab.
		main.findViewById(R.id.button_downGoback).performClick();
		waitFor(() -> shown(main) instanceof MoreFragment);

		main.findViewById(R.id.exam_bt).performClick();
		waitFor(() -> shown(main) instanceof ExamManageFragment);
		// From the exam page, the more tab itself brings the more page back.
		main.findViewById(R.id.morelayout).performClick();
		waitFor(() -> shown(main) instanceof MoreFragment);

		main.findViewById(R.id.study_bt).performClick();
		waitFor(() -> shown(main) instanceof StudyFragment && count(main, R.id.listview_study) == 3);
		main.findViewById(R.id.button_history).performClick();
		waitFor(() -> count(main, R.id.listview_study) == 2);
	}

	@Test
	public void examShowsTheUsersPageAndALinkHidesTheTabBar() {
		MainActivity main = openMore();
		main.findViewById(R.id.exam_bt).performClick();
		waitFor(() -> shown(main) instanceof ExamManageFragment);
		WebView web = (WebView) main.findViewById(R.id.webview);
		// The exam page is the exam URL with the user name appended.
		assertEquals(GobalConstants.URL.ExamUrl + USER, shadowOf(web).getLastLoadedUrl());

		String link = "http://203.0.113.10:81/html/exam/exam.aspx?id=1";
		// Calling the client's override directly loads the link in the same web view, shows the
		// back button and hides the bottom tab bar.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		View back = main.findViewById(R.id.backhome_bt_download);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.GONE, main.getBottomlayout().getVisibility());

		// Back reverses this and reloads the user's exam URL.
		back.performClick();
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, main.getBottomlayout().getVisibility());
		assertEquals(GobalConstants.URL.ExamUrl + USER, shadowOf(web).getLastLoadedUrl());

		// With the stored user mail cleared, back reports a login timeout.
		LightDBHelper.setUserMail(main, "");
		back.performClick();
		waitForToast("登录超时,请重新登录！");
	}

	private static String rank(MainActivity main, int button, Class<?> adapter, int row) {
		AbsListView list = (AbsListView) main.findViewById(R.id.rank_listview);
		main.findViewById(button).performClick();
		// Each ranking puts its own adapter class on the same list, so the wait is on the
		// adapter's type rather than a count.
		waitFor(() -> adapter.isInstance(list.getAdapter()));
		View shown = row(list, row);
		StringBuilder text = new StringBuilder();
		// Every child of the row is cast to TextView; the texts are joined by spaces and trimmed,
		// for example rank, name and value as 1 李四 2.
		for (int i = 0; i < ((android.view.ViewGroup) shown).getChildCount(); i++) {
			text.append(((TextView) ((android.view.ViewGroup) shown).getChildAt(i)).getText()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void rankingsShowThePortalsRanksAndFollowItsData() {
		MainActivity main = openMore();
		assertEquals("1 李四 2", rank(main, R.id.scorerank_bt, ScoreRankAdapter.class, 0));
		assertEquals("1 理论学习第1讲 2", rank(main, R.id.courserank_bt, CourserankAdapter.class, 0));
		assertEquals("2 李四 1", rank(main, R.id.coursewarerank_bt, CoursewareRankAdapter.class, 1));
		assertEquals("1 李四 35", rank(main, R.id.studyrank_bt, StudyRankAdapter.class, 0));
		assertEquals("2 李四 2", rank(main, R.id.stocksrank_bt, StocksrankAdapter.class, 1));

		// Uploading a 003000 time node, 30 minutes for C401, answers true and moves 张三 to the top
		// with 3.
		assertEquals("true", new UploadTimeNode(USER, "C401", "003000").connect());
		assertEquals("1 张三 3", rank(main, R.id.scorerank_bt, ScoreRankAdapter.class, 0));
	}

	@Test
	public void noticesAndProfileComeFromThePortal() {
		// The first page of up to 20 notices holds both notices; page 1 gives null.
		String notices = GsonFactory.getGsonInstance().toJson(new GetNoticeInfoList(20, 0).connect());
		assertTrue(notices.contains("平台维护通知") && notices.contains("考试安排通知"));
		assertNull(new GetNoticeInfoList(20, 1).connect());

		String profile = GsonFactory.getGsonInstance().toJson(new GetProfileInfo(USER, PASSWORD).connect());
		assertTrue(profile, profile.contains("\"UserName\":\"张三\""));
		// A wrong password still gets a profile answer, carrying result 2.
		assertTrue(GsonFactory.getGsonInstance().toJson(new GetProfileInfo(USER, "wrong").connect())
				.contains("\"result\":2"));
	}
}
