/*
 * Binds a list of UserCourseInfo to rows showing course name, teacher, credit and end time. Like
 * the other list adapters, it inflates unfinishcourseadapter only when no recycled view is offered
 * and keeps the row's views in a HolderView tag for reuse. The teacher and credit labels come from
 * string resources, so their wording follows the app's localized strings while the values come
 * from each course record.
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

/**
 * 未完成课程Adapter
 */
public class UnfinishCourseAdapter extends BaseAdapter {

	/**
	 * getCount, getItem and getView all read this list by reference, so the caller's changes
	 * appear after notifyDataSetChanged.
	 */
	private List<UserCourseInfo> mUserCourseInfoList;
	private Context mContext;

	public UnfinishCourseAdapter(List<UserCourseInfo> pTaskList, Context context) {
		this.mUserCourseInfoList = pTaskList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mUserCourseInfoList.size();

	}

	@Override
	public Object getItem(int position) {
		return mUserCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not course identifiers.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		HolderView lHolderView;
		UserCourseInfo lUserCourseInfo = mUserCourseInfoList.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.unfinishcourseadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) view
					.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) view
					.findViewById(R.id.teachername_tv));
			lHolderView.setScoreTv((TextView) view
					.findViewById(R.id.score_tv));
			lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
			lHolderView.setArrowIv((ImageView) view
					.findViewById(R.id.arrow_iv));
			lHolderView.setLayout((RelativeLayout) view
					.findViewById(R.id.layout));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		// Null entries skip binding and keep whatever the reused view last showed.
		if (lUserCourseInfo != null) {
			lHolderView.getCourseNameTv()
					.setText(lUserCourseInfo.getCourseName());
			// The text is the label resource, a colon, then the teacher name, with no space after
			// the colon.
			lHolderView.getTeachernameTv().setText(
					mContext.getString(R.string.course_teachername) + ":"
							+ lUserCourseInfo.getTeachername());
			// Concatenation turns the credit into text through its string form, whatever its type.
			lHolderView.getScoreTv().setText(
					mContext.getString(R.string.course_score) + ":"
							+ lUserCourseInfo.getCourseCredit());
			// 将结束时间转换为显示格式
			 String time = DateHelper.getDateText(
					 lUserCourseInfo.getEndTime(), "yyyyMMddHHmmss",
			 "yyyy.MM.dd");
			 // The end time is read as a year-to-second stamp and shown as year.month.day,
			 // dropping the time of day.
			 lHolderView.getTimeTv().setText(time);
		}
		return view;
	}

	/**
	 * Holds one inflated row's views and is reached through that row's tag.
	 */
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView TimeTv;
		private TextView scoreTv;
		private ImageView arrowIv;
		private RelativeLayout layout;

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

		public TextView getTeachernameTv() {
			return teachernameTv;
		}

		public void setTeachernameTv(TextView teachernameTv) {
			this.teachernameTv = teachernameTv;
		}

		public TextView getTimeTv() {
			return TimeTv;
		}

		public void setTimeTv(TextView timeTv) {
			TimeTv = timeTv;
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
