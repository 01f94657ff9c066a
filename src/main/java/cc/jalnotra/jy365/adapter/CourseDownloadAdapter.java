/*
 * Binds each UserCourseInfo in a shared list to a row that shows the course name and, when a total
 * size is known, a percentage bar and label. Rows whose bar reaches 100 are relabelled as
 * downloaded, then removed from the list held by MainActivity, and that activity's adapter is told
 * to refresh. Each getView call also copies the bound row's id, name, sizes and path into instance
 * fields, so getPathInfo reflects whichever row was bound most recently.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.panyu.R;

import java.io.Serializable;
import java.util.List;

public class CourseDownloadAdapter extends BaseAdapter{

	private List<UserCourseInfo> mDownloadList;
	private Context mContext;
	/**
	 * Overwritten by every getView call with the values of the row being bound; getPathInfo reads
	 * courseId and courseName from here.
	 */
	private String courseId = null;
	//本地路径
	private String localFilePath = null;
	private String courseName = null;
	private long totalSize = 0;
	private long currentSize = 0;
	//保存点击的路径
	private String clicklocalFilePath;
	
	public CourseDownloadAdapter(List<UserCourseInfo> downloadList, Context context){
		this.mDownloadList = downloadList;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return mDownloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserCourseInfo lUserCourseInfo = mDownloadList.get(position);
		// A new row is inflated on every call and convertView is not reused, so the holder stored
		// as the tag is never read back here.
		View view = LayoutInflater.from(mContext).inflate(R.layout.coursedownloadadapter, null);
		HolderView lHolderView = new HolderView();
		lHolderView.setLayout((RelativeLayout) view.findViewById(R.id.layout));
		lHolderView.setCourseNameTv((TextView) view.findViewById(R.id.coursename_tv));
		lHolderView.setDownloadPb((ProgressBar) view.findViewById(R.id.download_pb));
		lHolderView.setDownloadTv((TextView) view.findViewById(R.id.download_tv));
		view.setTag(lHolderView);
		
		courseId = lUserCourseInfo.getCourseNumber();
		courseName = lUserCourseInfo.getCourseName();
		totalSize = lUserCourseInfo.getTotalSize();
		currentSize = lUserCourseInfo.getCurrentSize();
		localFilePath = lUserCourseInfo.getLocalFilePath();
		
		lHolderView.getCourseNameTv().setText(courseName);
		// A total of zero leaves nothing to divide by, so both progress widgets are hidden and the
		// percentage step is skipped.
		if(totalSize == 0){
			lHolderView.getDownloadPb().setVisibility(View.GONE);
			lHolderView.getDownloadTv().setVisibility(View.GONE);
		}else{
			lHolderView.getDownloadPb().setVisibility(View.VISIBLE);
			lHolderView.getDownloadTv().setVisibility(View.VISIBLE);
			
			// Integer division truncates the percentage: 512 of 2048 gives 51200 / 2048 = 25,
			// shown as 25%.
			long baifenbi= currentSize * 100 / totalSize;
			int jindu = (int) baifenbi;
			lHolderView.getDownloadPb().setProgress(jindu);
			lHolderView.getDownloadTv().setText(String.valueOf(jindu) + "%");
		}
		
		//已下载完成
		if(lHolderView.getDownloadPb().getProgress() == 100){
			// Reached when the bar holds 100, for example when currentSize equals totalSize. The
			// row then shows the downloaded string in place of a percentage and hides its bar. The
			// cast requires mContext to be a MainActivity.
			System.out.println("总数：" + ((MainActivity)mContext).getmDownloadList().size());
			lHolderView.getDownloadTv().setText(mContext.getString(R.string.downloaded));
			lHolderView.getDownloadPb().setVisibility(View.GONE);
			//从下载列表里移除, once the list has laid out its rows
			new Handler().post(new Runnable() {
				public void run() {
					((MainActivity)mContext).getmDownloadList().remove(lUserCourseInfo);
					((MainActivity)mContext).getCourseDownloadAdapter().notifyDataSetChanged();
				}
			});
			// The removal above is only posted, so this count still includes the finished row.
			System.out.println("总数2：" + ((MainActivity)mContext).getmDownloadList().size());
		}
		return view;
	}

	/**
	 * 返回点击对应的课程路径信息
	 */
	public PathInfo getPathInfo(){
		// The course id and name come from the fields that getView last wrote, not from a clicked
		// position. The time node starts at six zeros and the state at 0, and the user is looked
		// up through LightDBHelper on every call.
		PathInfo pathInfo = new PathInfo();
		pathInfo.setCourseId(courseId);
		pathInfo.setCourseName(courseName);
		pathInfo.setPathName(clicklocalFilePath);
		pathInfo.setTimeNode("000000");
		pathInfo.setState(0);
		pathInfo.setUserId(LightDBHelper.getUserMail(mContext));
		
		return pathInfo;
	}
	
	/**
	 * Holds the four views found in one inflated row, so getView can fill them through getters.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout layout;
		private TextView courseNameTv;
		private ProgressBar downloadPb;
		private TextView downloadTv;
		
		public RelativeLayout getLayout() {
			return layout;
		}
		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}
		public TextView getCourseNameTv() {
			return courseNameTv;
		}
		public void setCourseNameTv(TextView courseNameTv) {
			this.courseNameTv = courseNameTv;
		}
		public ProgressBar getDownloadPb() {
			return downloadPb;
		}
		public void setDownloadPb(ProgressBar downloadPb) {
			this.downloadPb = downloadPb;
		}
		public TextView getDownloadTv() {
			return downloadTv;
		}
		public void setDownloadTv(TextView downloadTv) {
			this.downloadTv = downloadTv;
		}
	}
}
