/*
 * Shows a list of RankInfo entries, one row per entry, with its index, name and value in three
 * text views. Rows that scroll off are refilled through a holder kept in each view's tag rather
 * than inflated again.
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

public class CourserankAdapter extends BaseAdapter{

	private List<RankInfo> mRankInfoList;
	private Context mContext;
	
	public CourserankAdapter(List<RankInfo> rankInfoList, Context context){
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
		// The position doubles as the item id, so ids shift whenever entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView lHolderView;
		RankInfo lRankInfo = mRankInfoList.get(position);
		
		// Only when no row can be recycled is the layout inflated and its views looked up; the
		// HolderView stored in the tag lets later calls skip that work.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.courserankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCoursewareNameTv((TextView) convertView.findViewById(R.id.courserankname_tv));
			lHolderView.setCoursewareRankTv((TextView) convertView.findViewById(R.id.courserank_tv));
			lHolderView.setCoursewareCountTv((TextView) convertView.findViewById(R.id.courserankcount_tv));
			convertView.setTag(lHolderView);
		} else {
			// A recycled row must have been made by this adapter, because its tag is cast straight
			// to HolderView.
			lHolderView = (HolderView) convertView.getTag();
		}
		// For a null entry nothing is written, so a recycled row keeps the texts of the entry it
		// last showed.
		if (lRankInfo != null) {
			lHolderView.getCoursewareRankTv().setText(lRankInfo.getName());
			lHolderView.getCoursewareNameTv().setText(String.valueOf(lRankInfo.getIndex()));
			lHolderView.getCoursewareCountTv().setText(lRankInfo.getValue());
		}
		return convertView;
	}

	/**
	 * Per-row cache of the three TextViews found when the row is inflated.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView coursewareNameTv;
		private TextView coursewareRankTv;
		private TextView coursewareCountTv;
		public TextView getCoursewareNameTv() {
			return coursewareNameTv;
		}
		public void setCoursewareNameTv(TextView coursewareNameTv) {
			this.coursewareNameTv = coursewareNameTv;
		}
		public TextView getCoursewareRankTv() {
			return coursewareRankTv;
		}
		public void setCoursewareRankTv(TextView coursewareRankTv) {
			this.coursewareRankTv = coursewareRankTv;
		}
		public TextView getCoursewareCountTv() {
			return coursewareCountTv;
		}
		public void setCoursewareCountTv(TextView coursewareCountTv) {
			this.coursewareCountTv = coursewareCountTv;
		}
	}
}
