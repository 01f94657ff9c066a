/*
 * Lists study items of one of three kinds, image, video or history, chosen by tab buttons, with
 * the first kind taken from the intent extra "type". Every selection starts
 * GetStudyInfoListThread. The thread fetches page 0 with 20 rows through GetStudyInfoList, but
 * only while the cache list for that kind is empty. It then posts a copy to the UI thread, which
 * replaces the contents of the adapter's list. Each tab click sets all three tab backgrounds
 * itself, so exactly one shows as selected.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends Activity {

	private Button button_history;
	private Button button_video;
	private Button button_image;
	private Button button_study_back;
	private ListView listView1;
	private StudyAdapter studyAdapter;
	private List<StudyInfo> list;

	//存放不同类型的信息集合视频，图片，历史记录
	private List<StudyInfo> listVideo;
	private List<StudyInfo> listImage;
	private List<StudyInfo> listHistory;
	
	private ProgressDialog pDialog;

	/**
	 * Back finishes the activity and still passes the key on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 判断是否是“RETURN”键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_list);
		
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("系统提示");
		pDialog.setMessage("正在加载中,请稍等...");

		listVideo = new ArrayList<StudyInfo>();
		listImage = new ArrayList<StudyInfo>();
		listHistory = new ArrayList<StudyInfo>();
		
		listView1 = (ListView) findViewById(R.id.listview_study);

		button_image = (Button) findViewById(R.id.button_image);

		button_video = (Button) findViewById(R.id.button_video);

		button_history = (Button) findViewById(R.id.button_history);

		button_study_back = (Button) findViewById(R.id.button_study_back);

		button_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_selected);
				button_history.setBackgroundResource(R.color.tab_normal);
				// A repeated tap on the same tab re-runs the thread, but the filled cache avoids a
				// second fetch.
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.imageType).start();
			}
		});

		button_video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_selected);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.VideoType).start();
			}
		});

		button_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history.setBackgroundResource(R.color.tab_selected);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.historyType).start();
			}
		});

		button_study_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});

		list = new ArrayList<StudyInfo>();
		studyAdapter = new StudyAdapter(list, this);
		listView1.setAdapter(studyAdapter);

		// The "type" extra must be present, since equals is called on it. A value other than the
		// history or video type highlights the image tab, and the thread then uses the image cache
		// for it.
		String typeId = getIntent().getStringExtra("type");
		if (typeId.equals(GobalConstants.StudyType.historyType)) {
			button_history.setBackgroundResource(R.color.tab_selected);
		} else if (typeId.equals(GobalConstants.StudyType.VideoType)) {
			button_video.setBackgroundResource(R.color.tab_selected);
		} else {
			button_image.setBackgroundResource(R.color.tab_selected);
		}
		studyAdapter.setFromType("info");
		new GetStudyInfoListThread("每日一学", 0, typeId).start();
	}

	class GetStudyInfoListThread extends Thread {
		private String ChannelName;
		private int PageCount;
		private int Page;
		private String Typeid;
		private Handler handler = new Handler();

		public GetStudyInfoListThread(String channelname, int Page,
				String Keyword) {
			ChannelName = channelname;
			// Page size is fixed at 20, and every caller passes page 0, so only the first page is
			// ever shown.
			PageCount = 20;
			this.Page = Page;
			this.Typeid = Keyword;
		}

		@Override
		public void run() {

			// The toast is posted, but run does not return, so the fetch below is still attempted
			// without a network.
			if ((NetworkStatus.getNetWorkStatus(StudyActivity.this)) < 1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(StudyActivity.this, "请链接网络！",
								Toast.LENGTH_SHORT).show();
					}

				});

			}

			// run executes on a worker thread, so the dialog has to be shown through the UI
			// thread.
			StudyActivity.this.runOnUiThread( new Runnable(){

				@Override
				public void run() {
					pDialog.show();
				}

			});

			// The rows are gathered here and handed to the adapter's list on the UI thread.
			final List<StudyInfo> shown = new ArrayList<StudyInfo>();
			if (Typeid.equals(GobalConstants.StudyType.historyType)) {
				
				// The cache is filled only when empty. A fetch that returns no rows leaves it
				// empty, so the next selection of this tab fetches again.
				if (listHistory.size() == 0) {
					listHistory.addAll(new GetStudyInfoList(ChannelName,
							PageCount, Page, Typeid).connect());
				}
				shown.addAll(listHistory);
			} else if (Typeid.equals(GobalConstants.StudyType.VideoType)) {
				if (listVideo.size() == 0) {
					listVideo.addAll(new GetStudyInfoList(ChannelName,
							PageCount, Page, Typeid).connect());
				}
				shown.addAll(listVideo);
			} else {
				if (listImage.size() == 0) {
					listImage.addAll(new GetStudyInfoList(ChannelName,
							PageCount, Page, Typeid).connect());
				}
				shown.addAll(listImage);
			}

			
			// The Handler was created on the UI thread in the constructor, so this replaces the
			// adapter's backing list there. The adapter's list is only mutated on the main thread.
			handler.post(new Runnable() {
				public void run() {
					list.clear();
					list.addAll(shown);
					studyAdapter.setTypeId(Typeid);
					studyAdapter.notifyDataSetChanged();
				     // The list is never null at this point, so only the zero-row case shows the
				     // message.
				     if(list==null||list.size()==0){
				         Toast.makeText(StudyActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
				     }
				     
					// Dismissed in every case, including when no rows came back.
					pDialog.dismiss();
				}
			});
		
		}
	}
}
