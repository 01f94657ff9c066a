/*
 * Lists channels by name in rows of the articleinfoadapter layout. Tapping a row hands its
 * position to the MainActivity's information fragment, so the context passed in must be that
 * MainActivity or the cast in the click fails.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.panyu.R;

import java.util.List;

/**
 * 资讯栏目列表，点击进入该栏目的文章
 * 
 */
public class ArticleChannelInfoAdapter2 extends BaseAdapter {
	private List<ChannelInfo> mList;
	private Context mContext;

	public ArticleChannelInfoAdapter2(List<ChannelInfo> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row is reused, and only its text and click listener are reset, so nothing
		// from the row's previous position remains.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.articleinfoadapter, null);
		}
		((TextView) view.findViewById(R.id.typename_tv)).setText(mList.get(
				position).getChannel_name());
		// The listener is replaced on every bind and captures this position. The position goes
		// straight to clickInfoTypeListView, so it indexes whatever list that fragment holds when
		// the tap comes.
		view.findViewById(R.id.layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainActivity) mContext).getmInformationFragment()
								.clickInfoTypeListView(position);
					}
				});
		return view;
	}
}
