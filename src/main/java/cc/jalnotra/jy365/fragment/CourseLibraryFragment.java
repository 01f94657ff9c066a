/*
 * Shows a tree of course channels and, for a channel with no children, a paged list of its
 * courses. The full channel list is fetched once on a worker thread into lCourseChannelList. The
 * visible mCourseChannelList is rebuilt from it by filtering on parent ID. The hidden parentid
 * text view holds the parent of the channel being shown, so the back button can climb one level.
 * Course pages of 20 are fetched by worker threads that post results back through a Handler, and
 * isAdding, nodata and currentPage gate the scroll-driven paging.
 */
package cc.jalnotra.jy365.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter2;
import cc.jalnotra.jy365.adapter.CourseChannelInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

public class CourseLibraryFragment extends Fragment {
	private ListView mCourseChannelListView;
	private CourseChannelInfoAdapter mChannelInfoAdapter;
	private List<ChannelInfo> mCourseChannelList;

	private ListView mCourseInfoListView;
	private CourseAdapter2 mCourseAdapter;
	private List<CourseInfo> mCourseInfoList;

	private RelativeLayout mCourseLayout_gone;
	private TextView mTypename_tv_gone;
	private Button mCourseLibraryBackBt;
	private TextView parentid;
	/**
	 * Page number of the last course page requested; clickCourseChannelListView resets it to 1 and
	 * each scroll load increments it before the request.
	 */
	private int currentPage = 1;
	private TextView username;
	/**
	 * Set once a short or empty page arrives; it blocks further scroll loads until
	 * clickCourseChannelListView resets it for a new channel.
	 */
	private boolean nodata;
	/**
	 * True from the construction of an AddGetCourseInfoListThread until its result is posted, so
	 * onScroll does not start a second load while one is pending.
	 */
	private boolean isAdding;
	private TextView mTextmessage;
	private ChannelInfo mChannelInfo = null;
	private UserAllInfoApplication userAllInfoApplication;

	/**
	 * Flat list of every channel from the server, null until GetChannelInfoListThread finishes;
	 * the back button and clickFirstCourseChannelListView both filter it by parent ID.
	 */
	private List<ChannelInfo> lCourseChannelList = null;
	/**
	 * False when the last channel opened had no children, so the course list replaced the channel
	 * list; the back button then swaps the channel list back in.
	 */
	private boolean isnull=true;

	/**
	 * Views are looked up through the activity, so the fragment's layout must already be attached;
	 * onActivityCreated guarantees that.
	 */
	private void initdata() {
		userAllInfoApplication=((UserAllInfoApplication) getActivity()
				.getApplication());
		mCourseLibraryBackBt = (Button) getActivity().findViewById(
				R.id.courselibaraybackhome_bt);

		mCourseChannelListView = (ListView) getActivity().findViewById(
				R.id.courselibaraychannel_listview);
		mCourseChannelList = new ArrayList<ChannelInfo>();
		mChannelInfoAdapter = new CourseChannelInfoAdapter(mCourseChannelList,
				getActivity());
		mCourseChannelListView.setCacheColorHint(0);
		mCourseChannelListView.setAdapter(mChannelInfoAdapter);

		mCourseInfoListView = (ListView) getActivity().findViewById(
				R.id.courseinfoList_listview);
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter2(mCourseInfoList, getActivity());

		mCourseInfoListView.setAdapter(mCourseAdapter);
		mCourseInfoListView.setCacheColorHint(0);

		mCourseLayout_gone = (RelativeLayout) getActivity().findViewById(
				R.id.courselayout_gone);
		mTypename_tv_gone = (TextView) getActivity().findViewById(
				R.id.typename_tv_gone);
		parentid = (TextView) getActivity().findViewById(R.id.parentid);
		username = (TextView) getActivity().findViewById(R.id.usernameid);

		mTextmessage = (TextView) getActivity().findViewById(R.id.textmessage);
		// Prepends the user name to whatever text the layout already gives this view.
		mTextmessage.setText(GobalConstants.UserInfo.userName
				+ mTextmessage.getText().toString());

		mCourseInfoListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Loads the next page when the last row is visible. firstVisibleItem > 0
						// means the list has been scrolled, so a first page that fits on screen
						// triggers nothing. Example: with 20 rows, 12 as the first visible and 8
						// visible, 12 + 8 == 20, so page 2 is requested.
						if ((firstVisibleItem + visibleItemCount == totalItemCount)
								&& firstVisibleItem > 0
								&& visibleItemCount > 0 && totalItemCount > 0
								&& isAdding == false && nodata == false) {
							int status = NetworkStatus
									.getNetWorkStatus(getActivity());
							if (status > 0) {

								if (mChannelInfo != null
										&& mChannelInfo.getChannel_name() != null) {
									// currentPage is advanced before the request; an empty result
									// sets nodata, which stops it from advancing further.
									new AddGetCourseInfoListThread(
											mChannelInfo.getChannel_name(), 20,
											++currentPage, "").start();
								}
							} else {
								Toast.makeText(getActivity(),
										getString(R.string.no_network),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
		// 返回上一级栏目
		mCourseLibraryBackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// parentid holds the parent of the channel now shown, with 0 meaning the top
				// level; parseInt throws if the text is not a number.
				int parentId = Integer
						.parseInt(parentid.getText().toString());
				// Only when a leaf channel's course list was showing does the channel list need to
				// come back into view.
				if (!isnull) {
						mCourseChannelListView.setVisibility(View.VISIBLE);
						mCourseInfoListView.setVisibility(View.GONE);
				}
				// Rebuilds the visible list with every channel whose parent is parentId, i.e. the
				// level the user climbs back to.
				mCourseChannelList.clear();
				for (int i = 0; i < lCourseChannelList.size(); i++) {
					if (lCourseChannelList.get(i).getParent_ID() == parentId) {
						mCourseChannelList.add(lCourseChannelList.get(i));
					}
				}
				// Finds the parent channel to show its name and moves parentid up one more level;
				// at parentId 0 the heading and back button are hidden and the message returns.
				// Example: in channel 7 under 3 under 0, the first press lists the children of 3
				// and sets parentid to 0; the second lists the top level and hides the header.
				for (int j = 0; j < lCourseChannelList.size(); j++) {
					if (lCourseChannelList.get(j).getChannel_id() == parentId) {
						mTypename_tv_gone.setText(lCourseChannelList.get(j)
								.getChannel_name());
						parentid.setText(lCourseChannelList.get(j)
								.getParent_ID() + "");
					} else if (parentId == 0) {
						mCourseLayout_gone.setVisibility(View.GONE);
						mCourseLibraryBackBt.setVisibility(View.GONE);
						mTextmessage.setVisibility(View.VISIBLE);
					}

				}
				
				mChannelInfoAdapter.notifyDataSetChanged();

			}
		});
		// 请求数据
		int status = NetworkStatus.getNetWorkStatus(getActivity());
		// A positive status is treated as connected; otherwise only a toast appears and no
		// channels load.
		if (status > 0) {
			((MainActivity) getActivity()).ShowDialog();
			new GetChannelInfoListThread().start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a channel: lists its children if it has any, otherwise goes straight to its course
	 * list. parentid gets the channel's own parent, so back returns to the level it was picked
	 * from.
	 */
	public void clickFirstCourseChannelListView(ChannelInfo channelInfo, int position) {
		mTextmessage.setVisibility(View.GONE);
		mChannelInfo = channelInfo;
		// 列出该栏目的子栏目
		mCourseChannelList.clear();
		for (ChannelInfo lChannelInfo : lCourseChannelList) {
			if (lChannelInfo.getParent_ID() == channelInfo.getChannel_id()) {
				mCourseChannelList.add(lChannelInfo);
			}
		}
		mCourseLibraryBackBt.setVisibility(View.VISIBLE);
		mCourseLayout_gone.setVisibility(View.VISIBLE);
		mTypename_tv_gone.setText(channelInfo.getChannel_name());
		parentid.setText(channelInfo.getParent_ID() + "");

		// An empty child list marks a leaf; isnull is set false because the course list is about
		// to replace the channel list.
		if (mCourseChannelList == null || mCourseChannelList.size() == 0) {
			isnull=false;
			clickCourseChannelListView(channelInfo, position);
		} else {
			isnull=true;
		}
		mChannelInfoAdapter.notifyDataSetChanged();

	}

	/**
	 * 点击课程录播分类菜单
	 * 
	 * @param channelInfo
	 *            栏目信息
	 * @param position
	 *            栏目位置
	 */
	public void clickCourseChannelListView(ChannelInfo channelInfo, int position) {

		// Kept so scroll loads know which channel to page through.
		mChannelInfo = channelInfo;
		int status = NetworkStatus.getNetWorkStatus(getActivity());
		if (status > 0) {
			// Resets paging and clears the previous channel's courses before page 1 is fetched, so
			// pages from two channels never mix.
			currentPage = 1;
			isAdding = false;
			nodata = false;
			mCourseChannelListView.setVisibility(View.GONE);
			mCourseInfoListView.setVisibility(View.VISIBLE);
			mCourseLibraryBackBt.setVisibility(View.VISIBLE);
			mCourseLayout_gone.setVisibility(View.VISIBLE);
			mTypename_tv_gone.setText(channelInfo.getChannel_name());
			parentid.setText(channelInfo.getParent_ID() + "");
			mCourseInfoList.clear();
			mCourseAdapter.notifyDataSetChanged();
			((MainActivity) getActivity()).ShowDialog();
			// The page size of 20 must match the < 20 checks in the result handlers that detect
			// the last page.
			new GetCourseInfoListThread(channelInfo.getChannel_name(), 20,
					currentPage, "").start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.courselibraryfragment, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initdata();
	}

	/**
	 * The Handler is created when the thread object is constructed, so the posted result runs on
	 * the constructing thread, the UI thread in initdata.
	 */
	class GetChannelInfoListThread extends Thread {

		int infostate=0;
		int parentId = -1;
		int pids=-1;
		int channelId=-1;
		private Handler handler = new Handler();
		/** Kept from the start, as the fragment may be left before the answer comes. */
		private MainActivity activity = (MainActivity) getActivity();

		public GetChannelInfoListThread() {

		}

		@Override
		public void run() {
			// Network call on the worker thread; the shared field is assigned here and read inside
			// the posted runnable.
			lCourseChannelList = new GetChannelInfoList().connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lCourseChannelList != null
							&& lCourseChannelList.size() > 0) {
						mCourseChannelList.clear();
						for (ChannelInfo lChannelInfo : lCourseChannelList) {
							// With info state 1, the channels shown are the siblings of the
							// channel whose ID the application holds: pids takes that channel's
							// parent. pids stays -1 until that channel is reached, so only
							// channels from that point in list order can match. Otherwise the top
							// level (parent 0) is shown.
							infostate=userAllInfoApplication.getInfoState();
							channelId=userAllInfoApplication.getChannelID();
							//根据分栏ID和分栏是否存在
							if(infostate==1){
							if(lChannelInfo.getChannel_id()== channelId){
								pids= lChannelInfo.getParent_ID();
							}
							if (lChannelInfo.getParent_ID() == pids) {
								mCourseChannelList.add(lChannelInfo);
							}
							}
							else{
								if (lChannelInfo.getParent_ID() == 0) {
									mCourseChannelList.add(lChannelInfo);
								}
							}
						}
					}
					if (mCourseChannelList != null
							&& mCourseChannelList.size() > 0) {
						mChannelInfoAdapter.notifyDataSetChanged();
					}
					// Closes the dialog opened in initdata, whether or not channels arrived.
					activity.HideDialog();
				}
			});

		}
	}
	/**
	 * Loads page 1 for a channel into the list that clickCourseChannelListView has just cleared.
	 */
	class GetCourseInfoListThread extends Thread {

		private Handler handler = new Handler();
		private String channelname;
		private int PageCount;
		private int Page;
		private String Keyword;

		private MainActivity activity = (MainActivity) getActivity();

		public GetCourseInfoListThread(String channelname, int PageCount,
				int Page, String Keyword) {
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
		}

		@Override
		public void run() {
			// Runs the request off the UI thread, sending the stored user mail with the channel,
			// page and keyword.
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelname, PageCount, Page, Keyword,
					LightDBHelper.getUserMail(activity)).connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The list is the adapter's and the flags are the scroll listener's, so they
					// change on this thread only. A page shorter than 20 or an empty page ends the
					// paging. For example, 45 courses arrive as 20, 20 and 5, and the third page
					// sets nodata.
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					} 
					activity.HideDialog();
				}
			});

		}
	}
	/**
	 * Loads the pages after the first as the user scrolls; unlike the first-page loader, it shows
	 * a toast when the list stays empty.
	 */
	class AddGetCourseInfoListThread extends Thread {

		private Handler handler = new Handler();
		private String channelname;
		private int PageCount;
		private int Page;
		private String Keyword;

		private MainActivity activity = (MainActivity) getActivity();

		public AddGetCourseInfoListThread(String channelname, int PageCount,
				int Page, String Keyword) {

			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
			// Set in the constructor, which runs on the UI thread inside onScroll, so the flag is
			// visible before the next scroll callback.
			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelname, PageCount, Page, Keyword,
					LightDBHelper.getUserMail(activity)).connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Changed on this thread only, as in GetCourseInfoListThread.
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(activity, "暂无数据", Toast.LENGTH_LONG)
								.show();
					}
					// No dialog is opened for scroll loads, but HideDialog is called here all the
					// same.
					activity.HideDialog();
				}
			});

		}
	}

}
