/*
 * Lists study articles as rows with a title and a picture, loading each picture from a local cache
 * file or downloading it on a background thread, and opens the article when a row is tapped.
 * getView decodes the cached file named by GetLocalImageName, or registers the item in loading and
 * starts a DownloadStudyThread that writes that same file. The download threads share loading,
 * ThreadCount and ThreadIndex under the adapter's monitor. When the last running download ends, it
 * posts notifyDataSetChanged to the UI thread so rows rebind and read the new files. setFromType
 * and setTypeId belong before rows are shown: the first picks the inflated layout, and the second
 * is part of each cache file name and chooses the screen opened on tap.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.StudyPlayerActivity;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.SystemSetting;
import cc.jalnotra.panyu.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 最新移动学习Adapter
 */
public class StudyAdapter extends BaseAdapter {
	/**
	 * "home" selects study_list_item2, and any other value selects study_list_item.
	 */
	private String FromType = "home";
	// 下载线程: counted, with the items whose picture is being downloaded, under this adapter's lock
	private int ThreadCount = 0;
	/**
	 * Counts finished downloads. Neither counter is ever reset, so ThreadCount equal to
	 * ThreadIndex means every download started so far has ended.
	 */
	private int ThreadIndex = 0;
	/**
	 * Holds the items with a download in flight, so repeated binds of the same row start no second
	 * thread. Membership follows StudyInfo's equals and hashCode.
	 */
	private Set<StudyInfo> loading = new HashSet<StudyInfo>();
	/**
	 * Compared with GobalConstants.StudyType.VideoType on tap and appended to each cache file
	 * name, so one article cached under two type ids gets two files.
	 */
	private String typeId = "";
	private List<StudyInfo> mList;
	private Context mContext;

	public StudyAdapter(List<StudyInfo> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	public String getFromType() {
		return FromType;
	}

	public void setFromType(String fromType) {
		FromType = fromType;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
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

		HolderView holder;
		final StudyInfo studyInfo = mList.get(position);
		if (view == null) {
			holder = new HolderView();
			// A recycled view keeps the layout it was inflated with, so changing FromType later
			// affects only rows inflated afterwards.
			if (getFromType().equals("home")) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.study_list_item2, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.study_list_item, null);
			}
			holder.setTextView_name((TextView) view
					.findViewById(R.id.textView_studyName));
			holder.setImage_view((ImageView) view
					.findViewById(R.id.imageView_View));
			holder.setLayout_studyItem((RelativeLayout) view
					.findViewById(R.id.layout_studyItem));
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		holder.getTextView_name().setText(studyInfo.getArticletitle());
		// An empty picture address shows the nopicture drawable and never triggers a download.
		if (studyInfo.getArticleimg().equals("")) {
			holder.getImage_view().setImageResource(R.drawable.nopicture);
		} else {
			File file = new File(GetLocalImageName(studyInfo));
			if (file.exists()) {
				// The file is decoded at full size on every bind, on the thread calling getView.
				holder.getImage_view().setImageBitmap(
						BitmapFactory.decodeFile(file.getPath()));
			} else {
				// A recycled row shows no other item's picture while this one loads.
				holder.getImage_view().setImageBitmap(null);
				// One download a picture at a time. Counted before start so the finishing thread
				// compares against a total that already includes itself.
				synchronized (this) {
					if (loading.add(studyInfo)) {
						ThreadCount++;
						DownloadStudyThread mDownloadStudyThread = new DownloadStudyThread(
								studyInfo);
						mDownloadStudyThread.start();
					}
				}
			}
		}
		// The listener is set on every bind, so it captures this position's studyInfo rather than
		// the item the recycled view showed before.
		holder.getLayout_studyItem().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A network status below 1 is treated as offline.
						if (NetworkStatus.getNetWorkStatus(mContext) < 1) {
							Toast.makeText(mContext, "请链接网络！", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Video items get the source, content, picture address and local cache
							// path. Every other type opens the article content as a URL.
							if (getTypeId().equals(GobalConstants.StudyType.VideoType)) {
								Intent intent = new Intent(
										mContext,
										StudyPlayerActivity.class);
								intent.putExtra("video",
										studyInfo.getArticleSource());
								intent.putExtra("html",
										studyInfo.getArticleContent());
								intent.putExtra("image",
										studyInfo.getArticleimg());
								intent.putExtra("local",
										GetLocalImageName(studyInfo));
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(
										mContext,
										Html2Activity.class);
								intent.putExtra("url",
										studyInfo.getArticleContent());
								mContext.startActivity(intent);
							}
						}
					}
				});

		return view;
	}

	/**
	 * Example: article id 42 with type id 7 gives the image directory plus "/42-7.jpg". The
	 * download thread builds the same path inline, so the two must change together.
	 */
	private String GetLocalImageName(StudyInfo studyInfo) {
		String imageName = studyInfo.getArticleid() + "-" + getTypeId()
				+ ".jpg";
		return SystemSetting.GetCqDownImage() + "/" + imageName;
	}

	class HolderView implements Serializable {
		private static final long serialVersionUID = 1L;
		private RelativeLayout layout_studyItem;
		private TextView textView_name;
		private ImageView image_view;

		public RelativeLayout getLayout_studyItem() {
			return layout_studyItem;
		}

		public void setLayout_studyItem(RelativeLayout layout_studyItem) {
			this.layout_studyItem = layout_studyItem;
		}

		public TextView getTextView_name() {
			return textView_name;
		}

		public void setTextView_name(TextView textView_name) {
			this.textView_name = textView_name;
		}

		public ImageView getImage_view() {
			return image_view;
		}

		public void setImage_view(ImageView image_view) {
			this.image_view = image_view;
		}
	}

	@SuppressWarnings("unused")
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 500) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	class DownloadStudyThread extends Thread {
		/**
		 * Field initializers run in the constructor, on the thread calling getView, so posted work
		 * runs on that thread's looper rather than on the download thread.
		 */
		private Handler handler = new Handler();
		private StudyInfo studyInfo;

		public DownloadStudyThread(StudyInfo studyInfo) {
			this.studyInfo = studyInfo;
		}

		@Override
		public void run() {
			if (null != studyInfo.getArticleimg()) {
				DefaultHttpClient lClient = new DefaultHttpClient();
				HttpGet lHttpGet = new HttpGet(studyInfo.getArticleimg());
				try {
					HttpResponse lRes = lClient.execute(lHttpGet);
					// Any other status writes no file, and the row stays blank until a later bind
					// retries.
					if (lRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream lIs = lRes.getEntity().getContent();
						File file = new File(SystemSetting.GetCqDownImage()
								+ "/" + studyInfo.getArticleid() + "-"
								+ getTypeId() + ".jpg");
						FileOutputStream out = new FileOutputStream(file);
						// Copies the response body into the cache file in 1 KB chunks until read
						// returns -1.
						byte b[] = new byte[1024];
						int l;
						while ((l = lIs.read(b)) != -1) {
							out.write(b, 0, l);
						}
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					// A picture cut off midway is not kept.
					new File(GetLocalImageName(studyInfo)).delete();
				} finally {
					// 所有下载线程结束后刷新列表
					synchronized (StudyAdapter.this) {
						// Removing the item lets a later bind start a fresh download for a picture
						// that failed or returned no file.
						loading.remove(studyInfo);
						ThreadIndex++;
						// Example: with three downloads started and two ended, 3 differs from 2,
						// so nothing is posted. The third end makes both 3 and posts one refresh.
						// A download started after that raises ThreadCount first, so the next
						// refresh waits for it too.
						if (ThreadCount == ThreadIndex) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									StudyAdapter.this.notifyDataSetChanged();
								}
							});
						}
					}
				}
			}
		}
	}
}
