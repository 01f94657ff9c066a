/*
 * Exercises the main screen's bottom tabs, the home page's daily study and newest courses, the
 * information channels with paged articles, and the study pages, against the portal's served data.
 * Its static helpers are shared with the other test classes. count reads a list's adapter size,
 * textOf and icon read a view's text or drawable, and shown gives the fragment in the main frame.
 * openedPage builds the HTML activity from an intent to read the URL its web view loaded. Tab
 * checks click a tab layout and wait on the new fragment or its list count before checking the tab
 * icons.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.StudyActivity;
import cc.jalnotra.jy365.activity.StudyPlayerActivity;
import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.fragment.CourseLibraryFragment;
import cc.jalnotra.jy365.fragment.DownloadFragment;
import cc.jalnotra.jy365.fragment.HomeFragment;
import cc.jalnotra.jy365.fragment.InformationFragment;
import cc.jalnotra.jy365.fragment.MoreFragment;
import cc.jalnotra.jy365.fragment.MyCourseFragment;
import cc.jalnotra.jy365.util.SystemSetting;
import cc.jalnotra.panyu.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7, 8, 9 and 15: the tabs, home, information and the study pages. */
public class MainTabsTest extends PortalCase {
	/**
	 * Article pages are this prefix plus an article id, for example 701 for the history text.
	 */
	static final String PAGE = "http://portal.example/api/ArticleInfo.aspx?articleid=";

	static Fragment shown(MainActivity main) {
		// The fragment currently in the main frame container, or null when none is attached.
		return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
	}

	static int count(Activity activity, int listId) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		// -1 marks a list that is not on screen or has no adapter yet, so a wait for 0 rows is not
		// met before the list has loaded.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static int icon(MainActivity main, int id) {
		return drawableOf((ImageView) main.findViewById(id));
	}

	static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The URL the activity that was started shows. */
	static String openedPage(Intent intent) {
		// Fails if the intent targets any other activity; the page is then built only to read the
		// URL its web view last loaded.
		assertEquals(Html2Activity.class.getName(), intent.getComponent().getClassName());
		Html2Activity page = Robolectric.buildActivity(Html2Activity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void tabsSwitchFragmentsAndIcons() {
		MainActivity main = signIn();
		// Sign-in lands on the home fragment with the home icon in its selected state.
		assertTrue(shown(main) instanceof HomeFragment);
		assertEquals(R.drawable.homeselected, icon(main, R.id.tabhome_iv));
		waitFor(() -> count(main, R.id.newcourse_listview) == 4);

		main.findViewById(R.id.informationlayout).performClick();
		waitFor(() -> count(main, R.id.infotype_listview) == 4);
		assertTrue(shown(main) instanceof InformationFragment);
		assertEquals(R.drawable.infoselected, icon(main, R.id.tabinfo_iv));
		// Selecting a tab puts the others back to their normal icons, as the home icon shows here.
		assertEquals(R.drawable.homenormal, icon(main, R.id.tabhome_iv));

		main.findViewById(R.id.courselibrarylayout).performClick();
		waitFor(() -> count(main, R.id.courselibaraychannel_listview) == 3);
		assertTrue(shown(main) instanceof CourseLibraryFragment);
		assertEquals(R.drawable.courselibraryselected, icon(main, R.id.tabcourselibrary_iv));

		main.findViewById(R.id.mycourselayout).performClick();
		waitFor(() -> count(main, R.id.mycourse_listview) == 1);
		assertTrue(shown(main) instanceof MyCourseFragment);
		assertEquals(R.drawable.mycourseselected, icon(main, R.id.tabmycourse_iv));

		main.findViewById(R.id.morelayout).performClick();
		waitFor(() -> shown(main) instanceof MoreFragment);
		assertEquals(R.drawable.moreselected, icon(main, R.id.tabmore_iv));

		main.findViewById(R.id.downloadlayout).performClick();
		waitFor(() -> shown(main) instanceof DownloadFragment);
		assertEquals(R.drawable.dloadselected, icon(main, R.id.tabdownload_iv));
		assertEquals(R.drawable.morenormal, icon(main, R.id.tabmore_iv));

		// A tab left before its load comes back: the load still closes the loading dialog.
		for (int tab : new int[] { R.id.mycourselayout, R.id.homelayout }) {
			main.findViewById(tab).performClick();
			// executePendingTransactions applies each fragment swap at once, so the tab is left
			// before its load can come back.
			main.getSupportFragmentManager().executePendingTransactions();
			main.findViewById(R.id.downloadlayout).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void startedWithoutNetworkOpensDownloads() {
		// After one sign-in, a fresh login with the network off hands MainActivity an intent that
		// opens on the downloads tab.
		signIn();
		goOffline();
		LoginActivity login = openLogin();
		typeAndLogin(login, USER, PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStarted(login))
				.setup().get();
		waitFor(() -> shown(main) instanceof DownloadFragment);
		assertEquals(R.drawable.dloadselected, icon(main, R.id.tabdownload_iv));
	}

	@Test
	public void homeShowsDailyStudyAndNewestCourses() {
		MainActivity main = signIn();
		// Cover images are cached in this folder, so the waits check both the list counts and the
		// cached image files.
		String cache = SystemSetting.GetCqDownImage();
		waitFor(() -> count(main, R.id.gridview_video) == 3 && new File(cache, "501-1.jpg").exists());
		waitFor(() -> count(main, R.id.newcourse_listview) == 4 && new File(cache, "C301.jpg").exists());
		AbsListView courses = (AbsListView) main.findViewById(R.id.newcourse_listview);
		assertEquals("微课：时间管理", ((TextView) row(courses, 0).findViewById(R.id.coursename_tv)).getText());

		// The video heading reloads the grid with the daily videos.
		main.findViewById(R.id.textView_video).performClick();
		waitFor(() -> count(main, R.id.gridview_video) == 3
				&& "每日视频1".equals(((TextView) row((AbsListView) main.findViewById(R.id.gridview_video), 0)
						.findViewById(R.id.textView_studyName)).getText().toString()));

		// The history heading shows a text in place of the grid, and tapping it opens article 701.
		main.findViewById(R.id.textView_history).performClick();
		TextView history = (TextView) main.findViewById(R.id.textView_historyTxt);
		waitFor(() -> history.getVisibility() == View.VISIBLE);
		assertEquals("\"今天\"的历史&故事。", history.getText().toString().trim());
		history.performClick();
		assertEquals(PAGE + "701", openedPage(shadowOf(main).getNextStartedActivity()));

		// More opens the study activity with type 3 in its extras.
		main.findViewById(R.id.layout_study_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("3", more.getStringExtra("type"));

		courses.performItemClick(row(courses, 0), 0, 0);
		waitFor(() -> main.findViewById(R.id.playcourselayout).getVisibility() == View.VISIBLE
				&& "微课：时间管理".equals(textOf(main, R.id.coursename_tv)));
		// Another course whose lookup gets no answer opens nothing, not the one before.
		main.findViewById(R.id.palycourseback_bt).performClick();
		stub.stop();
		courses.performItemClick(row(courses, 1), 1, 1);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
	}

	@Test
	public void informationListsPortalChannelsAndPagesArticles() {
		MainActivity main = signIn();
		main.findViewById(R.id.informationlayout).performClick();
		waitFor(() -> count(main, R.id.infotype_listview) == 4);
		AbsListView channels = (AbsListView) main.findViewById(R.id.infotype_listview);
		// Channels keep the portal's order; row 3 is 党建动态.
		assertEquals("党建动态", ((TextView) row(channels, 3).findViewById(R.id.typename_tv)).getText());

		// A channel's articles come 20 at a time, with the channel name as the title.
		row(channels, 1).performClick();
		AbsListView articles = (AbsListView) main.findViewById(R.id.infodetail_listview);
		waitFor(() -> count(main, R.id.infodetail_listview) == 20);
		assertEquals("新闻中心", textOf(main, R.id.title_tv1));
		// Paging works as in the course library: offline, selecting the last row gives the
		// no-network toast and keeps 20; online, it adds 5 for 25.
		NetworkInfo network = goOffline();
		articles.setSelection(19);
		waitForToast(main.getString(R.string.no_network));
		assertEquals(20, count(main, R.id.infodetail_listview));
		setNetwork(network);
		articles.setSelection(19);
		waitFor(() -> count(main, R.id.infodetail_listview) == 25);

		// The first article opens as article 101.
		row(articles, 0).performClick();
		assertEquals(PAGE + "101", openedPage(shadowOf(main).getNextStartedActivity()));

		main.findViewById(R.id.infobackhomne_bt).performClick();
		// Back from the articles hides the article list and shows the channels again.
		assertEquals(View.VISIBLE, channels.getVisibility());
		assertEquals(View.GONE, articles.getVisibility());
	}

	@Test
	public void studyPagesSwitchTabsAndOpenItems() {
		MainActivity main = signIn();
		main.findViewById(R.id.layout_study_more).performClick();
		// The study activity is built from the intent the home page's more link started.
		StudyActivity study = Robolectric.buildActivity(StudyActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		AbsListView list = (AbsListView) study.findViewById(R.id.listview_study);
		waitFor(() -> count(study, R.id.listview_study) == 3);

		// The video button switches the adapter to type 2 and its three daily videos.
		study.findViewById(R.id.button_video).performClick();
		StudyAdapter adapter = (StudyAdapter) list.getAdapter();
		waitFor(() -> "2".equals(adapter.getTypeId()) && adapter.getCount() == 3);
		assertEquals("每日视频1", ((TextView) row(list, 0).findViewById(R.id.textView_studyName)).getText());
		// A video item starts the study player, which saves a file at the path in its local extra,
		// shows it as the screenshot, and loads article 601 in its web view.
		row(list, 0).findViewById(R.id.layout_studyItem).performClick();
		Intent video = shadowOf(study).getNextStartedActivity();
		assertEquals(StudyPlayerActivity.class.getName(), video.getComponent().getClassName());
		StudyPlayerActivity player = Robolectric.buildActivity(StudyPlayerActivity.class, video)
				.setup().get();
		waitFor(() -> new File(video.getStringExtra("local")).exists()
				&& ((ImageView) player.findViewById(R.id.imageView_Screenshot)).getDrawable() != null);
		assertEquals(PAGE + "601", shadowOf((WebView) player.findViewById(R.id.webview1)).getLastLoadedUrl());
		// Play hands the video to another app through a view intent with the mp4 type.
		player.findViewById(R.id.imageView_Play).performClick();
		Intent view = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://portal.example/files/course.mp4?s=1", view.getDataString());
		assertEquals("video/mp4", view.getType());

		// The history button lists two items, and an item opens its article page.
		study.findViewById(R.id.button_history).performClick();
		waitFor(() -> count(study, R.id.listview_study) == 2);
		row(list, 0).findViewById(R.id.layout_studyItem).performClick();
		assertEquals(PAGE + "701", openedPage(shadowOf(study).getNextStartedActivity()));
	}
}
