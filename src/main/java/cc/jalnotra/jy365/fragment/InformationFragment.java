/*
 * Shows a list of article channels and, once one is picked, a paged list of that channel's
 * articles on the same screen, swapping which list is visible. onActivityCreated runs initdata,
 * which seeds three fixed channels, then starts a thread that may replace them with a fetched
 * channel list. clickInfoTypeListView resets paging and loads page 0, and reaching the bottom of
 * the article list loads the next page. Each loader fetches off the main thread and posts its
 * result through a Handler made when the thread object is built on the UI thread, so lists and
 * adapters change only there. currentPage, isAdding and nodata are shared by the scroll listener,
 * the click handler and the loaders.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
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

import cc.jalnotra.jy365.adapter.ArticleChannelInfoAdapter2;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment {

	private Button mInfobackBt;

	private ListView mInfoTypeListView;

	private ListView mArticleInfoListView;

	private List<ChannelInfo> mInfoTypeList;

	private ArticleChannelInfoAdapter2 mInfoTypeAdapter;

	private List<ArticleInfo> mArticleInfoList;

	private ArticleInfoAdapter mArticleInfoAdapter;

	private RelativeLayout mTitleLayout;

	private TextView mTitle_Tv1;

	private int currentPage = 0;

	private boolean isAdding;

	private boolean nodata;

	private ChannelInfo mChannelInfo = null;

	/**
	 * Views are looked up through the activity, not the fragment's own view, so this runs from
	 * onActivityCreated, once the inflated layout is attached.
	 */
	private void initdata() {
		mInfobackBt = (Button) getActivity().findViewById(
				R.id.infobackhomne_bt);
		mInfoTypeListView = (ListView) getActivity().findViewById(
				R.id.infotype_listview);
		mArticleInfoListView = (ListView) getActivity().findViewById(
				R.id.infodetail_listview);
		mTitle_Tv1 = (TextView) getActivity().findViewById(
				R.id.title_tv1);
		mTitleLayout = (RelativeLayout) getActivity().findViewById(
				R.id.titlelayout);

		mInfoTypeList = new ArrayList<ChannelInfo>();
		mInfoTypeAdapter = new ArticleChannelInfoAdapter2(mInfoTypeList,
				getActivity());
		// These channels stay until the channel thread posts a non-empty list; loading articles
		// uses only the channel name, never the number.
		mInfoTypeList.add(new ChannelInfo(8, "通知公告"));
		mInfoTypeList.add(new ChannelInfo(3, "新闻中心"));
		mInfoTypeList.add(new ChannelInfo(5, "百家杂谈"));
		mInfoTypeListView.setAdapter(mInfoTypeAdapter);
		// A cache colour hint of 0 makes the list's scroll cache transparent.
		mInfoTypeListView.setCacheColorHint(0);

		mArticleInfoList = new ArrayList<ArticleInfo>();
		mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList,
				getActivity());
		mArticleInfoListView.setAdapter(mArticleInfoAdapter);
		mArticleInfoListView.setCacheColorHint(0);

		// Returns to the channel list; the loaded articles and paging state stay until the next
		// channel click clears them.
		mInfobackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mInfoTypeListView.setVisibility(View.VISIBLE);
				mArticleInfoListView.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
				mInfobackBt.setVisibility(View.GONE);
			}

		});

		mArticleInfoListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// onScroll fires on every scroll and content change; this holds when the
						// last row is visible, e.g. first 15 + visible 5 == total 20. Requiring
						// firstVisibleItem > 0 means a list that fits on one screen never loads
						// more.
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&& firstVisibleItem > 0 && visibleItemCount > 0
								&& totalItemCount > 0) {
							// isAdding is set in the loader's constructor, here on the UI thread,
							// so further onScroll calls before the page arrives start no second
							// request; nodata stops loading after the last page.
							if (!isAdding) {

								if (!nodata) {
									if (NetworkStatus
											.getNetWorkStatus(getActivity()) > 0) {

										// The page number is raised before the request, so the
										// first bottom hit after a channel click asks for page 1
										// of 20 rows.
										new AddGetArticleInfoListThread(20,
												++currentPage, mChannelInfo
														.getChannel_name())
												.start();

									} else {
										Toast.makeText(
												getActivity(),
												getString(R.string.no_network),
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						}
					}
				});
	}

	// 点击信息类型
	public void clickInfoTypeListView(int position) {

		// position indexes mInfoTypeList, which the channel thread may have replaced. Paging and
		// flags are reset, and old rows are cleared and the adapter told at once so the previous
		// channel's articles vanish before page 0 arrives. Offline, nothing changes but a toast.
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {

			currentPage = 0;
			isAdding = false;
			nodata = false;
			mInfoTypeListView.setVisibility(View.GONE);
			mArticleInfoListView.setVisibility(View.VISIBLE);
			mInfobackBt.setVisibility(View.VISIBLE);
			mChannelInfo = mInfoTypeList.get(position);
			mTitle_Tv1.setText(mChannelInfo.getChannel_name());
			mTitleLayout.setVisibility(View.VISIBLE);
			mArticleInfoList.clear();
			mArticleInfoAdapter.notifyDataSetChanged();

			new GetArticleInfoListThread(20, currentPage,
					mChannelInfo.getChannel_name()).start();

		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A null or empty fetch keeps whatever channels the list already holds, such as the three
	 * seeded ones.
	 */
	class GetArticleChannelInfoListThread extends Thread {

		private Handler handler = new Handler();

		public GetArticleChannelInfoListThread() {

		}

		public void run() {
			final List<ChannelInfo> lChannelList = new GetArticleChannelInfoList()
					.connect();
			handler.post(new Runnable() {
				public void run() {
					// The list is the adapter's, so it changes on this thread only.
					if (lChannelList != null && lChannelList.size() > 0) {
						mInfoTypeList.clear();
						mInfoTypeList.addAll(lChannelList);
					}
					if (mInfoTypeList != null && mInfoTypeList.size() > 0) {
						mInfoTypeAdapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	/**
	 * Loads the first page; it only appends and never touches nodata or isAdding, so the caller
	 * must clear the list beforehand.
	 */
	class GetArticleInfoListThread extends Thread {

		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String ChannelName;

		public GetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;

		}

		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();

			handler.post(new Runnable() {
				public void run() {
					// The list is the adapter's, so it changes on this thread only.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
					}
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	/**
	 * Loads later pages and decides when paging ends, using the same page size of 20 the scroll
	 * listener requests.
	 */
	class AddGetArticleInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String ChannelName;

		public AddGetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			// Set here rather than in run so the flag is up, on the UI thread, before the next
			// onScroll can check it.
			isAdding = true;
		}

		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();

			handler.post(new Runnable() {
				public void run() {
					// The list and the flags change on this thread only. A page of fewer than 20
					// is treated as the last. If the last page holds exactly 20, one more request
					// returns empty and sets nodata there.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
						if (lArticleInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					// Cleared in every case so the listener can request the next page, unless
					// nodata was just set above.
					isAdding = false;
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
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
		// Inflated without attaching; the fragment manager adds the view to container itself.
		return inflater.inflate(R.layout.informationfragment, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// initdata must come first so the list and adapter exist before the channel thread's
		// posted update touches them.
		initdata();
		new GetArticleChannelInfoListThread().start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onStart() {
		super.onStart();
	}

}
