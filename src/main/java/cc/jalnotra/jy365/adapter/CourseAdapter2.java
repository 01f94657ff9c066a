/*
 * Fills each row of a course list with name, teacher, credit hours, selection state and creation
 * date, and on a tap looks up the user's own record for that course. getView reuses rows through
 * HolderView and binds a new click listener each time. A tap with network starts
 * getCourseInfoThreads, which fetches records for the stored user email and course number off the
 * main thread, copies them into UserCourseInfoList and posts back to open MainActivity's play page
 * with the first one. The context must be a MainActivity, since both the thread and the play page
 * cast it.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseAdapter2 extends BaseAdapter {

	/**
	 * getView replaces this list on every call. A click thread fills whichever list is current
	 * when it runs, and opens the play page from its own result.
	 */
	List<UserCourseInfo> UserCourseInfoList;
	private List<CourseInfo> mCourseInfoList;
	private Context mContext;

	public CourseAdapter2(List<CourseInfo> pTaskList, Context mContext) {
		this.mCourseInfoList = pTaskList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mCourseInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only a null view is inflated and tagged with a new HolderView; a recycled view reuses the
	 * holder from its tag.
	 */
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		UserCourseInfoList = new ArrayList<UserCourseInfo>();
		final CourseInfo lCourseInfo = mCourseInfoList.get(position);
		HolderView lHolderView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.courseadapter2, null);
			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) view
					.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) view
					.findViewById(R.id.teachername_tv));
			lHolderView.setScoreTv((TextView) view.findViewById(R.id.score_tv));
			lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
			lHolderView
					.setArrowIv((ImageView) view.findViewById(R.id.arrow_iv));
			lHolderView.setStates((TextView) view.findViewById(R.id.states));
			lHolderView
					.setLayout((RelativeLayout) view.findViewById(R.id.layout));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}

		// Set on every call, not only at inflation: a recycled row must open the course it shows
		// now, not the one it showed before.
		lHolderView.getLayout().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A status above 0 starts the lookup; 0 or below only shows a short
						// no-network toast and fetches nothing.
						if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
							new getCourseInfoThreads(
									lCourseInfo.getCourse_Number()).start();
						} else {
							Toast.makeText(mContext, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
						}
					}
				});
		if (lCourseInfo != null) {
			lHolderView.getCourseNameTv().setText(lCourseInfo.getCourse_Name());
			lHolderView.getTeachernameTv().setText(
					mContext.getString(R.string.course_teachername) + ":"
							+ lCourseInfo.getTeachername());
			lHolderView.getScoreTv().setText(
					mContext.getString(R.string.course_score) + ":"
							+ lCourseInfo.getCredit_hour());
			// Shows the course's selection identifier text as it comes, with no formatting.
			lHolderView.getStates().setText(lCourseInfo.getSelectIdentifier());
			// The date gets '-' swapped for '/' to fit the input pattern and is shown as
			// year.month.day.
			String time = DateHelper.getDateText(lCourseInfo
					.getCourse_CreateDate().replace("-", "/"),
					"yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
		}
		return view;
	}

	/**
	 * 缓存
	 * 
	 */
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout layout;
		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView scoreTv;
		private TextView TimeTv;
		private ImageView arrowIv;
		private TextView states;

		public TextView getStates() {
			return states;
		}

		public void setStates(TextView states) {
			this.states = states;
		}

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

	/**
	 * 根据courseNmuber获取用户自己的课程信息
	 * 
	 */
	class getCourseInfoThreads extends Thread {
		private String courseNmuber;
		/**
		 * Built in the constructor, which runs inside onClick on the main thread, so posts from
		 * run reach the main thread, where MainActivity can change pages.
		 */
		private Handler handler = new Handler();

		public getCourseInfoThreads(String courseNmuber) {
			this.courseNmuber = courseNmuber;
		}

		@Override
		public void run() {
			// connect blocks this worker thread; the user email is read from the local database
			// through the activity.
			final List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(
					LightDBHelper.getUserMail((MainActivity) mContext),
					courseNmuber).connect();
			// A null or empty result leaves UserCourseInfoList as it was.
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
				UserCourseInfoList.clear();
				UserCourseInfoList.addAll(lusercCourseInfo);
			}
			// The post always happens. The play page opens only if this lookup found a record, and
			// only the first record is used.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 获取到的用户课程信息
					if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
						((MainActivity) mContext)
								.toPlayPage(lusercCourseInfo.get(0));
					}
				}
			});
		}
	}
}
