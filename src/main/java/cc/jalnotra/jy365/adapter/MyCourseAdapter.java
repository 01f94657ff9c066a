/*
 * Binds each UserCourseInfo in the given list to a course row showing its name, teacher, credit
 * and end date. Recycled rows are refilled through a view holder stored in the row's tag instead
 * of being inflated again.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.panyu.R;

import java.io.Serializable;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter{
	/**
	 * Held by reference, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	List<UserCourseInfo> mALLUserCourseInfo;
	private Context mContext;
	public MyCourseAdapter(List<UserCourseInfo> ALLUserCourseInfo, Context context){
		this.mALLUserCourseInfo = ALLUserCourseInfo;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return mALLUserCourseInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mALLUserCourseInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView lHolderView;
		UserCourseInfo lUserCourseInfo = mALLUserCourseInfo.get(position);
		// Only a newly inflated row looks up its child views. A recycled convertView must come
		// from this adapter, because its tag is cast to HolderView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycourseadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) convertView.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) convertView.findViewById(R.id.teachername_tv));
			lHolderView.setTimeTv((TextView) convertView.findViewById(R.id.time_tv));
			lHolderView.setScoreTv((TextView) convertView.findViewById(R.id.score_tv));
			lHolderView.setArrowIv((ImageView) convertView.findViewById(R.id.arrow_iv));
			lHolderView.setLayout((RelativeLayout) convertView.findViewById(R.id.layout));
			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}
		// A null entry leaves a recycled row showing the previous course's text, or a new row
		// showing the layout's defaults.
		if (lUserCourseInfo != null) {
			lHolderView.getCourseNameTv().setText(lUserCourseInfo.getCourseName());
			// Each label is a string resource followed by a colon and the value, so the text
			// changes with the device language while the value itself does not.
			lHolderView.getTeachernameTv().setText(mContext.getString(R.string.course_teachername) + ":" + lUserCourseInfo.getTeachername());
			lHolderView.getScoreTv().setText(mContext.getString(R.string.course_score) + ":" + lUserCourseInfo.getCourseCredit());
			// The end time is parsed with the pattern yyyyMMddHHmmss and shown as yyyy.MM.dd, so
			// the time of day is dropped.
			String time = DateHelper.getDateText(lUserCourseInfo.getEndTime(), "yyyyMMddHHmmss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout layout;
		private TextView TimeTv;
		private ImageView leftIv;
		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView scoreTv;
		private ImageView arrowIv;
		
		public RelativeLayout getLayout() {
			return layout;
		}
		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}
		public TextView getTimeTv() {
			return TimeTv;
		}
		public void setTimeTv(TextView timeTv) {
			TimeTv = timeTv;
		}
		public ImageView getLeftIv() {
			return leftIv;
		}
		public void setLeftIv(ImageView leftIv) {
			this.leftIv = leftIv;
		}
		public TextView getCourseNameTv() {
			return courseNameTv;
		}
		public void setCourseNameTv(TextView courseNameTv) {
			this.courseNameTv = courseNameTv;
		}
		public TextView getTeachernameTv() {
			return teachernameTv;
		}
		public void setTeachernameTv(TextView teachernameTv) {
			this.teachernameTv = teachernameTv;
		}
		public TextView getScoreTv() {
			return scoreTv;
		}
		public void setScoreTv(TextView scoreTv) {
			this.scoreTv = scoreTv;
		}
		public ImageView getArrowIv() {
			return arrowIv;
		}
		public void setArrowIv(ImageView arrowIv) {
			this.arrowIv = arrowIv;
		}
	}
}
