/*
 * Fills the side list of course channels with a name, a bracketed course count and one of nine
 * icons chosen by position, and passes taps to MainActivity's course library fragment. getView
 * also restores an earlier channel choice: when the application's info state is 1, the row whose
 * channel id equals the stored channel id is clicked in code, and the state is set back to 0. The
 * context must be a MainActivity, since the application, the fragment and the click all come
 * through that cast.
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

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.panyu.R;

import java.io.Serializable;
import java.util.List;

/**
 * 左边课程的分类列表
 * 
 */
public class CourseChannelInfoAdapter extends BaseAdapter {
	private List<ChannelInfo> mList;
	private Context mContext;
	/**
	 * Filled in getView, not in the constructor, so it stays null until the first row is drawn.
	 */
	private UserAllInfoApplication userAllInfoApplication;

	public CourseChannelInfoAdapter(List<ChannelInfo> mList, Context mContext) {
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

	/**
	 * A recycled row keeps its HolderView in its tag; text, icon and listener are all set again
	 * for the new position.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		userAllInfoApplication = (UserAllInfoApplication) ((MainActivity) mContext)
				.getApplication();
		final ChannelInfo lChannelInfo = mList.get(position);
		HolderView lHolderView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.channelinfoadapter, null);
			lHolderView = new HolderView();
			lHolderView.setTypePhoto((ImageView) view
					.findViewById(R.id.left_iv1));
			lHolderView.setTypeNameTv((TextView) view
					.findViewById(R.id.typename_tv));
			lHolderView
					.setLayout((RelativeLayout) view.findViewById(R.id.layout));
			lHolderView.setTextView_count((TextView) view.findViewById(R.id.textView_count));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		lHolderView.getTypeNameTv().setText(lChannelInfo.getChannel_name());
		// The count is wrapped in brackets, e.g. 12 courses give "(12)".
		lHolderView.getTextView_count().setText("("+String.valueOf(lChannelInfo.getCourse_Count())+")");
		// 设置左边侧滑出栏中的类型图片
		if (position < 9) {
			// Positions 0 to 8 map straight to the nine icons. From 9 on, the same order repeats
			// by position % 9: position 10 gives 10 % 9 = 1 and so mycourseleftiv3. Both branches
			// give the same icon for any position, since position % 9 equals position below 9.
			if (position == 0) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv9);
			} else if (position == 1) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv3);
			} else if (position == 2) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv8);
			} else if (position == 3) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv7);
			} else if (position == 4) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv2);
			} else if (position == 5) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv4);
			} else if (position == 6) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv1);
			} else if (position == 7) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv5);
			} else if (position == 8) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv6);
			}
		} else {
			// For a list position, position % 9 is 0 to 8, so one of the nine cases always applies
			// and no recycled icon is left showing.
			if (position%9 == 0) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv9);
			} else if (position%9 == 1) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv3);
			} else if (position%9 == 2) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv8);
			} else if (position%9 == 3) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv7);
			} else if (position%9 == 4) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv2);
			} else if (position%9 == 5) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv4);
			} else if (position%9 == 6) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv1);
			} else if (position%9 == 7) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv5);
			} else if (position%9 == 8) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv6);
			}
		}
		// 判断是否进入该课程，进入时就选择该课程，以便还原上一次进入时的锁定点击
		int infostate = userAllInfoApplication.getInfoState();
		// ChannelID is the channel chosen before; it is only read while the info state is 1.
		int channelId = userAllInfoApplication.getChannelID();
		if (infostate == 1) {
			// A match clicks this channel in code, as a tap would, so the fragment shows that
			// channel again.
			if (lChannelInfo.getChannel_id() == channelId) {
				((MainActivity) mContext).getmCourseLibraryFragment()
						.clickFirstCourseChannelListView(lChannelInfo,
								position);
			}
			// Reset whether or not this row matched: only the first row drawn while the state is 1
			// is checked, and later getView calls skip the restore.
			userAllInfoApplication.setInfoState(0);
		}
		// Bound on every call so a recycled row reports its current channel and position.
		lHolderView.getLayout().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((MainActivity) mContext).getmCourseLibraryFragment()
								.clickFirstCourseChannelListView(lChannelInfo,
										position);
					}
				});
		return view;
	}

	/**
	 * 缓存
	 * 
	 */
	class HolderView implements Serializable {
		/**
		 * Child views of one row, found once at inflation and kept as its tag.
		 */
		private static final long serialVersionUID = 8202294968497901240L;
		private ImageView typePhoto;
		private TextView typeNameTv;
		private RelativeLayout layout;
		private TextView textView_count;

		public TextView getTextView_count() {
			return textView_count;
		}

		public void setTextView_count(TextView textView_count) {
			this.textView_count = textView_count;
		}

		public ImageView getTypePhoto() {
			return typePhoto;
		}

		public void setTypePhoto(ImageView typePhoto) {
			this.typePhoto = typePhoto;
		}

		public TextView getTypeNameTv() {
			return typeNameTv;
		}

		public void setTypeNameTv(TextView typeNameTv) {
			this.typeNameTv = typeNameTv;
		}

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}
	}
}
