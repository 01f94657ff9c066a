/*
 * Builds the home screen from three parts: a grid of daily study images or videos, a daily history
 * text, and a list of the newest courses. All three are filled by network calls on worker threads.
 * Each thread creates its Handler when it is constructed on the UI thread, so results are posted
 * back there and written into the lists the adapters hold. The loading dialog shown in
 * onActivityCreated is hidden once loadResult reaches 2, after the first study load and the course
 * list load have both reported back. Tapping a course looks up the user's record for it and opens
 * the play page.
 */
package cc.jalnotra.jy365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.StudyActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	
    /**
     * Filled by getCourseInfoThreads with the latest user-course lookup; its contents are replaced
     * only when a lookup returns entries.
     */
    List<UserCourseInfo> UserCourseInfoList;
	
	private RelativeLayout layout_study_more;
	private TextView textView_history,textView_historyTxt;
	private GridView gridview_video;
	
	private TextView textView_video;
	private TextView textView_image;
	
	/**
	 * The list the study adapter displays; it receives a copy of whichever of the three lists
	 * below belongs to the selected tab.
	 */
	private List<StudyInfo> listStudy;		// 学习资源
	private List<StudyInfo> listImage;		// 学习图片
	private List<StudyInfo> listVideo;		// 学习视频
	private List<StudyInfo> listHistory;	// 学习历史
	private StudyAdapter studyAdapter;		// 图片视频适配器
	
	private ListView mNewCourseListView;
	private CourseAdapter mCourseAdapter;
	private List<CourseInfo> mCourseInfoList;
	
	/**
	 * Counts finished loads; the dialog is hidden only when the count equals exactly 2, so loads
	 * after the first two leave the dialog alone.
	 */
	private int loadResult = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homefragment, container, false);
    }

    // 初始化控件
    private void initdata(){
    	
    	UserCourseInfoList =  new ArrayList<UserCourseInfo>();
    	layout_study_more=(RelativeLayout)getActivity().findViewById(R.id.layout_study_more);
    	textView_history = (TextView)getActivity().findViewById(R.id.textView_history);
    	textView_video= (TextView)getActivity().findViewById(R.id.textView_video);
    	textView_image = (TextView)getActivity().findViewById(R.id.textView_image);
    	mNewCourseListView = (ListView)getActivity().findViewById(R.id.newcourse_listview);
    	textView_historyTxt=(TextView)getActivity().findViewById(R.id.textView_historyTxt);
    	gridview_video=(GridView)getActivity().findViewById(R.id.gridview_video);
    	
    	// 最新微课程适配器赋值
    	mCourseInfoList = new ArrayList<CourseInfo>();
    	mCourseAdapter = new CourseAdapter(mCourseInfoList, getActivity());
    	mNewCourseListView.setAdapter(mCourseAdapter);
    	mNewCourseListView.setCacheColorHint(0);
    	// 微课程列表项点击事件
    	mNewCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 加载课程详细信息
				if(NetworkStatus.getNetWorkStatus(getActivity()) > 0)
					new getCourseInfoThreads(mCourseInfoList.get(position).getCourse_Number()).start();
				else
					Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		});

    	
		// 图片、视频、历史标签点击事件
		View.OnClickListener tabOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 初始化字体颜色
	    		textView_history.setTextColor(getResources().getColor(R.color.homeLayout_fontColor2));
	    		textView_image.setTextColor(getResources().getColor(R.color.homeLayout_fontColor2));
	    		textView_video.setTextColor(getResources().getColor(R.color.homeLayout_fontColor2));
				
				// All three tabs are reset to the normal color first, then the tapped one gets the
				// highlight color and its load starts; images and videos ask for 6 items, history
				// for 1.
				switch (v.getId()) {
				case R.id.textView_video:
		    		textView_video.setTextColor(getResources().getColor(R.color.homeLayout_fontColor));
					new GetHistoryTodayThread(6, 0, GobalConstants.StudyType.VideoType).start();
					break;
				case R.id.textView_image:
		    		textView_image.setTextColor(getResources().getColor(R.color.homeLayout_fontColor));
					new GetHistoryTodayThread(6, 0, GobalConstants.StudyType.imageType).start();
					break;
				case R.id.textView_history:
		    		textView_history.setTextColor(getResources().getColor(R.color.homeLayout_fontColor));
					new GetHistoryTodayThread(1, 0, GobalConstants.StudyType.historyType).start();
					break;
				}
			}
		};
		textView_history.setOnClickListener(tabOnClick);
		textView_video.setOnClickListener(tabOnClick);
		textView_image.setOnClickListener(tabOnClick);
		
		// 更多跳转
		layout_study_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StudyActivity.class);
				// Passes the type last set on the adapter by a finished load, so the study page
				// opens on the tab currently shown.
				intent.putExtra("type", studyAdapter.getTypeId());
				startActivity(intent);
			}
		});
		//添加文本点击事件
		textView_historyTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty history day shows the text with nothing to open.
				if (listStudy.size() == 0)
					return;
				Intent in=new Intent(getActivity(),Html2Activity.class);
				// Opens the first history entry's article content in Html2Activity.
				in.putExtra("url",listStudy.get(0).getArticleContent());
				getActivity().startActivity(in);
			}
		});
		// 视频图片适配器赋值
		listStudy = new ArrayList<StudyInfo>();
		studyAdapter = new StudyAdapter(listStudy, getActivity());
		studyAdapter.setFromType("home");
		// The adapter holds listStudy itself, so later updates change that same list and announce
		// it with notifyDataSetChanged instead of setting a new adapter.
		gridview_video.setAdapter(studyAdapter);
        
		// Per-tab caches: images and videos are fetched once and reused, while history is fetched
		// again on every selection.
		listImage = new ArrayList<StudyInfo>();				
		listVideo = new ArrayList<StudyInfo>();
		listHistory = new ArrayList<StudyInfo>();
        // 开启线程加载学习资源和课程list
        if(NetworkStatus.getNetWorkStatus(getActivity()) > 0){
            // The image tab is the initial selection; this load and the course list load are the
            // two that bring loadResult to 2.
            new GetHistoryTodayThread(6, 0, GobalConstants.StudyType.imageType).start();
            new GetCourseInfoListThread("微课程", 5, 1, "").start();
        }else{
        	((MainActivity)getActivity()).HideDialog();
    		Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();        	
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).ShowDialog();
        // initdata finds its views through the activity, which is why it runs here after the
        // layout exists rather than in onCreateView.
        initdata();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// 加载每日一学的图片、视频与历史资源
		class GetHistoryTodayThread extends Thread{
			private int PageCount;
			private int Page;
			private String Typeid;
			/**
			 * Created together with the thread object on the UI thread, so Runnables posted to it
			 * run on the UI thread.
			 */
			private Handler handler = new Handler();
			/** Kept from the start, as the fragment may be left before the answer comes. */
			private MainActivity activity = (MainActivity) getActivity();
			
			public GetHistoryTodayThread(int PageCount, int Page, String Typeid){
				this.PageCount = PageCount;
				this.Page = Page;
				this.Typeid = Typeid;
			}
			@Override
			public void run() {
				// A NetworkStatus value below 1 means no connection; in that branch only the toast
				// is posted and the lists are left untouched.
				if(NetworkStatus.getNetWorkStatus(activity) < 1){
					// Toast 只能在主线程显示
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, "请链接网络！", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					// Gathered here and handed to the adapter's list on the UI thread.
					final List<StudyInfo> shown = new ArrayList<StudyInfo>();
					// Images and videos go to the network only while their cache is empty, so
					// later tab switches show the cached items at once.
					if(Typeid.equals(GobalConstants.StudyType.imageType)){
						if(listImage.size() == 0)
							listImage.addAll(new GetStudyInfoList("每日一学", PageCount, Page, Typeid).connect());
						shown.addAll(listImage);
					}else if(Typeid.equals(GobalConstants.StudyType.VideoType)){
						if(listVideo.size() == 0)
							listVideo.addAll(new GetStudyInfoList("每日一学", PageCount, Page, Typeid).connect());
						shown.addAll(listVideo);
					}else if(Typeid.equals(GobalConstants.StudyType.historyType)){
						if(listHistory!=null)
						{
							listHistory.clear();
						}
						// History is cleared and fetched again on every call, asking for a single
						// item.
						listHistory.addAll(new GetStudyInfoList("每日一学", PageCount, Page, GobalConstants.StudyType.historyType).connect());
						shown.addAll(listHistory);
					}
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// listStudy is refilled in place on the UI thread because the adapter
							// reads it there; both views are hidden first and then only the one
							// matching this type is shown.
							listStudy.clear();
							listStudy.addAll(shown);
							studyAdapter.setTypeId(Typeid);
							textView_historyTxt.setVisibility(View.GONE);
							gridview_video.setVisibility(View.GONE);
							if(Typeid.equals(GobalConstants.StudyType.historyType)){
								if(listStudy.size()>0){
								String s=listStudy.get(0).getArticleContenttxt();
								// Unescapes three HTML entities in the plain text, and the leading
								// spaces indent the first line. With an empty result the text is
								// not replaced, but the view is still made visible.
								s=s.replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&nbsp;", " ");
								textView_historyTxt.setText("        "+s);
								}
								textView_historyTxt.setVisibility(View.VISIBLE);
							}else if(Typeid.equals(GobalConstants.StudyType.imageType) ){
								studyAdapter.notifyDataSetChanged();
								gridview_video.setVisibility(View.VISIBLE);
							}
							else if(Typeid.equals(GobalConstants.StudyType.VideoType))
							{
								studyAdapter.notifyDataSetChanged();
								gridview_video.setVisibility(View.VISIBLE);
							}
							loadResult++;
							if(loadResult == 2)
							activity.HideDialog();
						}
					});
				}
			}
		}
		
		// 加载微课程列表
		class GetCourseInfoListThread extends Thread{
			
			private int PageCount;
			private int Page;
			private String channelname;
			private String Keyword;	
			private Handler handler = new Handler();
			private MainActivity activity = (MainActivity) getActivity();
			
			public GetCourseInfoListThread(String channelname, int PageCount, int Page, String Keyword){
				this.channelname = channelname;
				this.PageCount = PageCount;
				this.Page = Page;
				this.Keyword = Keyword;
			}
			@Override
			public void run() {
				// 加载微课程列表
				final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(channelname, PageCount, Page, Keyword, "").connect();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// The list is the adapter's, so it changes on this thread only.
						if(lCourseInfoList != null && lCourseInfoList.size() > 0)
							mCourseInfoList.addAll(lCourseInfoList);
						// New items are appended to the existing list, so each run of this thread
						// adds to what is already shown.
						if(mCourseInfoList != null && mCourseInfoList.size() > 0)
							mCourseAdapter.notifyDataSetChanged();
						loadResult++;
						if(loadResult == 2)
							activity.HideDialog();
					}
				});
			}
		}
		
		class getCourseInfoThreads extends Thread{
			private Handler handler = new Handler();
			private MainActivity activity = (MainActivity) getActivity();
			private String courseNmuber;
			
			public  getCourseInfoThreads(String courseNmuber){
				this.courseNmuber = courseNmuber;
			}

			@Override
			public void run() {
				// Runs on the worker thread; an empty or null result keeps the previous contents
				// of UserCourseInfoList.
				final List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(LightDBHelper.getUserMail(activity), courseNmuber).connect();
				if(lusercCourseInfo != null && lusercCourseInfo.size() > 0){
					UserCourseInfoList.clear();
					UserCourseInfoList.addAll(lusercCourseInfo);
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// This lookup's own result: one that found nothing opens nothing.
						if(lusercCourseInfo != null && lusercCourseInfo.size() > 0){
							// The first entry of the result is handed to the activity, which opens
							// the play page for it.
							activity.toPlayPage(lusercCourseInfo.get(0));
						}
					}
				});
			}
			
		}
		
}
