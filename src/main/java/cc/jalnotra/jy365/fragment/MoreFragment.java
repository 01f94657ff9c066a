/*
 * Sets up the More screen. Four buttons either switch the MainActivity's tabs or open the help
 * page in Html2Activity, and five buttons each load a leaderboard. A leaderboard tap starts a
 * thread that shows the activity's dialog and fetches up to 20 rows of that type off the main
 * thread. Back on the main thread, it refills one shared list and sets a fresh adapter matching
 * the type. Views are found only once onActivityCreated runs, and the host must be MainActivity.
 */
package cc.jalnotra.jy365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourserankAdapter;
import cc.jalnotra.jy365.adapter.CoursewareRankAdapter;
import cc.jalnotra.jy365.adapter.ScoreRankAdapter;
import cc.jalnotra.jy365.adapter.StocksrankAdapter;
import cc.jalnotra.jy365.adapter.StudyRankAdapter;
import cc.jalnotra.jy365.appinterface.GetRankInfoList;
import cc.jalnotra.jy365.data.RankInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多：每日一学、考试、下载、帮助与五个排行榜
 */
public class MoreFragment extends Fragment {

	private ListView mRankListView;
	/**
	 * Shared by every rank adapter and refilled in place; it is assigned only in initdata.
	 */
	private List<RankInfo> mRankInfoList;

	/**
	 * Views are looked up through the activity, so this runs from onActivityCreated.
	 */
	private void initdata() {
		// The cast fails unless the host is MainActivity, whose tab methods and dialog are used
		// below.
		final MainActivity activity = (MainActivity) getActivity();
		mRankListView = (ListView) activity.findViewById(R.id.rank_listview);
		mRankInfoList = new ArrayList<RankInfo>();

		activity.findViewById(R.id.study_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.goStudyTab();
					}
				});
		activity.findViewById(R.id.exam_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.goExamManageTab();
					}
				});
		activity.findViewById(R.id.downloadmanage_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.goDownloadTab();
					}
				});
		activity.findViewById(R.id.help_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, Html2Activity.class);
						intent.putExtra("url", GobalConstants.URL.HELPURL);
						startActivity(intent);
					}
				});
		// Each button is bound to its rank type here, and that type decides both the request and
		// the adapter.
		setRankClick(R.id.scorerank_bt, GobalConstants.Ranktype.scorerank);
		setRankClick(R.id.courserank_bt, GobalConstants.Ranktype.Course);
		setRankClick(R.id.coursewarerank_bt,
				GobalConstants.Ranktype.coursewarerank);
		setRankClick(R.id.studyrank_bt, GobalConstants.Ranktype.studyrank);
		setRankClick(R.id.stocksrank_bt, GobalConstants.Ranktype.Stocks);
	}

	/**
	 * Each tap starts a new thread. Quick taps on several buttons run concurrent fetches, and the
	 * last answer to arrive decides both the list and the adapter shown.
	 */
	private void setRankClick(int buttonId, final int ranktype) {
		getActivity().findViewById(buttonId).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new GetRankInfoListThread(ranktype).start();
					}
				});
	}

	/**
	 * Each ranking has its own row adapter.
	 */
	private BaseAdapter getRankAdapter(int ranktype) {
		// Any type other than the four named cases, Stocks included, falls to StocksrankAdapter.
		switch (ranktype) {
		case GobalConstants.Ranktype.scorerank:
			return new ScoreRankAdapter(mRankInfoList, getActivity());
		case GobalConstants.Ranktype.Course:
			return new CourserankAdapter(mRankInfoList, getActivity());
		case GobalConstants.Ranktype.coursewarerank:
			return new CoursewareRankAdapter(mRankInfoList, getActivity());
		case GobalConstants.Ranktype.studyrank:
			return new StudyRankAdapter(mRankInfoList, getActivity());
		default:
			return new StocksrankAdapter(mRankInfoList, getActivity());
		}
	}

	// 加载排行榜
	class GetRankInfoListThread extends Thread {
		/**
		 * Created in the field initializer, which runs on the thread that constructs the object.
		 * Here that is the main thread, from the click, so the posted runnable runs on the main
		 * looper.
		 */
		private Handler handler = new Handler();
		/** Kept from the start, as the fragment may be left before the answer comes. */
		private MainActivity activity = (MainActivity) getActivity();
		private int ranktype;

		public GetRankInfoListThread(int ranktype) {
			this.ranktype = ranktype;
			// Shown at construction, on the click's thread, before the fetch starts. The posted
			// runnable hides it whether or not rows came back.
			activity.ShowDialog();
		}

		@Override
		public void run() {
			// Runs off the main thread and asks for 20 rows of this type. A null answer is handled
			// in the runnable below.
			final List<RankInfo> lRankInfoList = new GetRankInfoList(
					String.valueOf(ranktype), 20).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing and refilling happen on the main thread, so the adapter never sees
					// the list change under it. A null answer leaves the list empty.
					mRankInfoList.clear();
					if (lRankInfoList != null) {
						mRankInfoList.addAll(lRankInfoList);
					}
					// A fresh adapter is set on every load, so switching between rankings also
					// switches the row layout.
					mRankListView.setAdapter(getRankAdapter(ranktype));
					activity.HideDialog();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.morefragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initdata();
	}
}
