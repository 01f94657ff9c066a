/*
 * Lists articles by title in rows of the articleinfoadapter layout, the same row layout the
 * channel list uses. Tapping a row opens Html2Activity on the article's ArticleContent, which
 * holds the page address.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.panyu.R;

import java.util.List;

/**
 * 资讯文章列表，点击打开文章页面
 * 
 */
public class ArticleInfoAdapter extends BaseAdapter {
	private List<ArticleInfo> mList;
	private Context mContext;

	public ArticleInfoAdapter(List<ArticleInfo> mList, Context mContext) {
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
	public View getView(int position, View view, ViewGroup parent) {
		// Taken as final here so the click opens the article bound at this moment, not whatever
		// the recycled row shows later.
		final ArticleInfo lArticleInfo = mList.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.articleinfoadapter, null);
		}
		((TextView) view.findViewById(R.id.typename_tv)).setText(lArticleInfo
				.getArticletitle());
		view.findViewById(R.id.layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, Html2Activity.class);
						// Html2Activity reads this extra under the same "url" key and loads it.
						intent.putExtra("url", lArticleInfo.getArticleContent());
						mContext.startActivity(intent);
					}
				});
		return view;
	}
}
