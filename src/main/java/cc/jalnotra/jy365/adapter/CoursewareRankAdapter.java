/*
 * Fills a ranking list in which each row shows a RankInfo's index as the rank, its name in the
 * student column and its value as the finished-courseware figure. Rows are recycled through a
 * holder kept in each view's tag.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.RankInfo;
import cc.jalnotra.panyu.R;

import java.io.Serializable;
import java.util.List;

public class CoursewareRankAdapter extends BaseAdapter{

	private List<RankInfo> mRankInfoList;
	private Context mContext;
	
	public CoursewareRankAdapter(List<RankInfo> rankInfoList, Context context){
		this.mRankInfoList = rankInfoList;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return mRankInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRankInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView lHolderView;
		RankInfo lRankInfo = mRankInfoList.get(position);
		
		// A fresh layout and view lookup happen only when the list has no row to recycle;
		// otherwise the cached holder is fetched from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coursewarerankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) convertView.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) convertView.findViewById(R.id.student_tv));
			lHolderView.setFinishCourseWareTv((TextView) convertView.findViewById(R.id.finishcourseware_tv));
			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}
		// A null entry writes nothing, so a reused row keeps its previous texts.
		if (lRankInfo != null) {
			// The int index is turned into text with String.valueOf, so it is shown as digits and
			// not passed to the overload of setText that takes a resource id.
			lHolderView.getRankTv().setText(String.valueOf(lRankInfo.getIndex()));
			lHolderView.getStudentTv().setText(lRankInfo.getName());
			lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
		}
		return convertView;
	}

	/**
	 * Keeps one row's three TextViews so rebinding needs no findViewById.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv;
		private TextView studentTv;
		private TextView finishCourseWareTv;
		
		public TextView getRankTv() {
			return rankTv;
		}
		public void setRankTv(TextView rankTv) {
			this.rankTv = rankTv;
		}
		public TextView getStudentTv() {
			return studentTv;
		}
		public void setStudentTv(TextView studentTv) {
			this.studentTv = studentTv;
		}
		public TextView getFinishCourseWareTv() {
			return finishCourseWareTv;
		}
		public void setFinishCourseWareTv(TextView finishCourseWareTv) {
			this.finishCourseWareTv = finishCourseWareTv;
		}
	}
}
