/*
 * Binds a RankInfo list to score-ranking rows of rank, student and score, reusing recycled rows
 * through a view holder kept in each row's tag.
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

public class ScoreRankAdapter extends BaseAdapter{

	private List<RankInfo> mRankInfoList;
	private Context mContext;
	
	public ScoreRankAdapter(List<RankInfo> rankInfoList, Context context){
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
		// Position stands in for the id, so ids move when entries shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView lHolderView;
		RankInfo lRankInfo = mRankInfoList.get(position);
		
		// A new row is inflated and its three views are cached only when there is nothing to
		// recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scorerankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) convertView.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) convertView.findViewById(R.id.student_tv));
			lHolderView.setScoreTv((TextView) convertView.findViewById(R.id.score_tv));
			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}
		// When the entry is null, the row keeps whatever texts it held before.
		if (lRankInfo != null) {
			// String.valueOf makes the int index display as digits and keeps it from being taken
			// as a resource id by setText.
			lHolderView.getRankTv().setText(String.valueOf(lRankInfo.getIndex()));
			// The student name is trimmed before display, so this call needs getName to return a
			// non-null value.
			lHolderView.getStudentTv().setText(lRankInfo.getName().trim());
			lHolderView.getScoreTv().setText(lRankInfo.getValue());
		}
		return convertView;
	}

	/**
	 * Holds the three TextViews of one score row.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv;
		private TextView studentTv;
		private TextView scoreTv;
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
		public TextView getScoreTv() {
			return scoreTv;
		}
		public void setScoreTv(TextView scoreTv) {
			this.scoreTv = scoreTv;
		}
	}
}
