/*
 * Shows the user's courses split into unfinished and finished groups, switched by two buttons used
 * as tabs through their selected state. initdata, run after the host activity's dialog is shown,
 * builds the views and starts GetCourseListThread, which fetches all courses for the stored user
 * mail and sorts them by progress. refresh copies the selected group into the list the adapter
 * shows. Tapping a row fetches that course again and, if found, hands it to the activity's play
 * page. The dialog is hidden when the course thread posts back, or at once when offline.
 */
package cc.jalnotra.jy365.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.MyCourseAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends Fragment {

	private Button unfinishcourseBt;

	private Button finishcourseBt;

	private ListView mMyCourseListView;

	private MyCourseAdapter mMyCourseAdapter;

	/**
	 * Filled by GetCourseListThread; refresh copies from these two and never shows them directly.
	 */
	private List<UserCourseInfo> completeCourseList;
	private List<UserCourseInfo> studyingCourseList;

	/**
	 * The adapter's backing list, holding only the selected group and rebuilt wholesale by
	 * refresh.
	 */
	private List<UserCourseInfo> mUserCourseInfoList;

	private void initdata() {
		completeCourseList = new ArrayList<UserCourseInfo>();
		studyingCourseList = new ArrayList<UserCourseInfo>();
		mUserCourseInfoList = new ArrayList<UserCourseInfo>();

		unfinishcourseBt = (Button) getActivity().findViewById(
				R.id.unfinishcourse_bt);
		finishcourseBt = (Button) getActivity().findViewById(
				R.id.finishcourse_bt);
		mMyCourseListView = (ListView) getActivity().findViewById(
				R.id.mycourse_listview);
		mMyCourseAdapter = new MyCourseAdapter(mUserCourseInfoList,
				getActivity());
		mMyCourseListView.setAdapter(mMyCourseAdapter);
		mMyCourseListView.setCacheColorHint(0);
		// refresh reads isSelected to pick a group, so the starting tab must be set before the
		// first refresh.
		unfinishcourseBt.setSelected(true);
		finishcourseBt.setSelected(false);
		unfinishcourseBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				unfinishcourseBt.setSelected(true);
				finishcourseBt.setSelected(false);
				refresh();
			}

		});

		finishcourseBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				unfinishcourseBt.setSelected(false);
				finishcourseBt.setSelected(true);
				refresh();
			}

		});

		mMyCourseListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {

							// position indexes mUserCourseInfoList, which holds only the group
							// shown right now.
							new getCourseInfoThreads(mUserCourseInfoList.get(
									position).getCourseNumber()).start();

						} else {
							Toast.makeText(getActivity(),
									getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetCourseListThread(LightDBHelper.getUserMail(getActivity()))
					.start();

		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			((MainActivity) getActivity()).HideDialog();
		}
	}

	class GetCourseListThread extends Thread {

		private Handler handler = new Handler();
		/** Kept from the start, as the fragment may be left before the answer comes. */
		private MainActivity activity = (MainActivity) getActivity();
		private String userid;
		private List<UserCourseInfo> lUserCourseInfoList;

		public GetCourseListThread(String userid) {
			this.userid = userid;
			lUserCourseInfoList = new ArrayList<UserCourseInfo>();
		}

		public void run() {

			lUserCourseInfoList = new GetUserCosureInfo(userid, "").connect();

			// On a null or empty result both groups keep their previous contents.
			if (lUserCourseInfoList != null && lUserCourseInfoList.size() > 0) {
				studyingCourseList.clear();
				completeCourseList.clear();
				for (int i = 0; i < lUserCourseInfoList.size(); i++) {
					UserCourseInfo lUserCourseInfo = lUserCourseInfoList.get(i);

					// Progress is parsed as a float: "99.5" goes to studying, "100" or more to
					// complete; text that is not a number throws NumberFormatException on this
					// worker thread.
					if (Float.valueOf(lUserCourseInfo.getCurrentProgress()) < 100) {
						studyingCourseList.add(lUserCourseInfo);
					} else {
						completeCourseList.add(lUserCourseInfo);
					}

				}

			}

			handler.post(new Runnable() {
				public void run() {
					// Runs on the UI thread, where the selected tab decides which group the
					// adapter shows.
					refresh();
					// Appends the count to the label's current text, e.g. three studying courses
					// add "(3)".
					unfinishcourseBt.setText(unfinishcourseBt.getText()
							.toString()+"("+String.valueOf(studyingCourseList.size())+")");
					finishcourseBt.setText(finishcourseBt.getText()
							.toString()+"("+String.valueOf(completeCourseList.size())+")");
					// Hides the dialog shown in onActivityCreated, through the activity kept when
					// the thread was built.
					activity.HideDialog();
				}
			});
		}
	}

	/**
	 * Must run on the UI thread, since it replaces the contents of the adapter's list before
	 * notifying it.
	 */
	private void refresh() {
		mUserCourseInfoList.clear();
		if (unfinishcourseBt.isSelected()) {
			mUserCourseInfoList.addAll(studyingCourseList);
		} else {
			mUserCourseInfoList.addAll(completeCourseList);
		}
		mMyCourseAdapter.notifyDataSetChanged();
	}

	/**
	 * Fetches a single course by number for the stored user; the first entry is opened with
	 * toPlayPage, and a null or empty result shows a toast instead.
	 */
	class getCourseInfoThreads extends Thread {

		private List<UserCourseInfo> lusercCourseInfo;

		private Handler handler = new Handler();
		/**
		 * Captured when the thread is built on the UI thread, and used both for the user lookup
		 * and for the posted result.
		 */
		private MainActivity activity = (MainActivity) getActivity();
		private String courseNmuber;

		public getCourseInfoThreads(String courseNmuber) {
			this.courseNmuber = courseNmuber;
		}

		public void run() {

			lusercCourseInfo = new GetUserCosureInfo(
					LightDBHelper.getUserMail(activity),
					courseNmuber).connect();

			handler.post(new Runnable() {
				public void run() {
					if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
						activity.toPlayPage(lusercCourseInfo.get(0));
					} else {
						Toast.makeText(activity, "该课程已经下架！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mycoursefragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) getActivity()).ShowDialog();
		initdata();
	}
}
