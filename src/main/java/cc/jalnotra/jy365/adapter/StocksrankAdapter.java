/*
 * Turns each RankInfo in the given list into one list row showing its rank number, name and value.
 * getView inflates the stocksrankadapter layout only when the ListView offers no recycled view. It
 * then stores the three TextViews in a HolderView set as the view's tag, so later binds skip
 * findViewById. getCount, getItem and getView all read the same list, so its size must not change
 * without the adapter being notified.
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

/**
 * 排行榜Adapter 类
 */
public class StocksrankAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, not copied, so the caller's edits show once
	 * notifyDataSetChanged runs.
	 */
	private List<RankInfo> mRankInfoList;
	private Context mContext;

	public StocksrankAdapter(List<RankInfo> pRankInfoList, Context context) {
		this.mRankInfoList = pRankInfoList;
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
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		HolderView lHolderView;
		RankInfo lRankInfo = mRankInfoList.get(position);

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.stocksrankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) view.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) view
					.findViewById(R.id.student_tv));
			lHolderView.setFinishCourseWareTv((TextView) view.findViewById(R.id.finishcourseware_tv));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		// A null entry skips binding, so the row keeps whatever a recycled view last displayed.
		if (lRankInfo != null) {
			// Concatenating with "" turns the index into text before it reaches setText.
			lHolderView.getRankTv().setText(lRankInfo.getIndex()+"");
			lHolderView.getStudentTv().setText(lRankInfo.getName());
			lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
		}
		return view;
	}

	class HolderView implements Serializable {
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
