/*
 * Shows a list of study items under three tabs, each reloading the list for one study type.
 * onActivityCreated sets up a progress dialog, wires each tab button to recolour the tabs and
 * start GetStudyInfoListThread with its type, and loads the image type first. Each thread checks
 * the network, shows the dialog, fetches page 0 of up to 20 rows and posts them back so the
 * adapter's list is replaced on the UI thread. The back button starts MainActivity.
 */
package cc.jalnotra.jy365.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends Fragment {
	private ProgressDialog pDialog;
	private ListView listView1;
	private Button button_image;
	private Button button_video;
	private Button button_history;
	private Button button_study_back;
	private List<StudyInfo> list;
	private StudyAdapter studyAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One dialog serves every load; each thread shows it before fetching and dismisses it once
		// the rows are posted.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setTitle("系统提示");// 设置标题
		pDialog.setMessage("正在加载中,请稍等...");// 设置显示内容
		listView1 = (ListView) getActivity().findViewById(R.id.listview_study);
		button_image = (Button) getActivity().findViewById(
				R.id.button_image);
		button_video = (Button) getActivity().findViewById(
				R.id.button_video);
		button_history = (Button) getActivity().findViewById(
				R.id.button_history);
		button_study_back = (Button) getActivity().findViewById(
				R.id.button_study_back);
		// Tabs mark the choice only by background colour: the clicked button gets tab_selected and
		// the other two tab_normal.
		button_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_selected);
				button_history.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.imageType).start();
			}
		});
		button_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_video
						.setBackgroundResource(R.color.tab_selected);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history
						.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.VideoType).start();
			}
		});
		button_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_video
						.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history
						.setBackgroundResource(R.color.tab_selected);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.historyType).start();
			}
		});
		button_study_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
		});
		// List and adapter must exist before the first thread starts, since its posted result
		// writes into them.
		list = new ArrayList<StudyInfo>();
		studyAdapter = new StudyAdapter(list, getActivity());
		listView1.setAdapter(studyAdapter);
		// The first load uses the image type, the same load the image tab's click starts.
		new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.imageType).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.study_list, container, false);
	}

	class GetStudyInfoListThread extends Thread {

		private Handler handler = new Handler();
		/** Kept from the start, as the fragment may be left before the thread runs. */
		private MainActivity activity = (MainActivity) getActivity();
		private String ChannelName;
		private int PageCount;
		private int Page;
		private String Typeid;

		/**
		 * Keyword becomes Typeid, which is sent with the fetch and later handed to the adapter.
		 */
		public GetStudyInfoListThread(String channelname, int Page,
				String Keyword) {
			super();
			ChannelName = channelname;
			// Page size is fixed at 20 whatever the caller; every shown caller asks for page 0.
			PageCount = 20;
			this.Page = Page;
			Typeid = Keyword;
		}

		public void run() {
			// A status below 1 counts as offline, the same boundary the other fragments test with
			// greater than 0.
			if (NetworkStatus.getNetWorkStatus(activity) < 1) {
				// Toasts must be shown on the UI thread
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(activity, "请链接网络！", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {

				// run is on a worker thread, so the dialog is shown through the UI thread before
				// the blocking fetch.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						pDialog.show();
					}
				});
				final List<StudyInfo> rows = new GetStudyInfoList(ChannelName,
						PageCount, Page, Typeid).connect();
				handler.post(new Runnable() {
					public void run() {
						// Set with the rows, so the adapter renders them for this tab.
						studyAdapter.setTypeId(Typeid);
						// Cleared and refilled on this thread only, so one tab's rows never mix
						// with another's, and the adapter is told even when none came.
						list.clear();
						list.addAll(rows);
						studyAdapter.notifyDataSetChanged();
						if (list == null || list.size() == 0) {
							Toast.makeText(activity, "暂无数据！",
									Toast.LENGTH_SHORT).show();
						}
						// The next load shows the dialog again.
						pDialog.dismiss();
					}
				});
			}
		}
	}

}
