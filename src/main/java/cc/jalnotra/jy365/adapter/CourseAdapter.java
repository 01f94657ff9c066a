/*
 * Fills each row of a course list with name, teacher, credit hours, creation date and a cover
 * picture. getView reuses rows through HolderView and takes the cover from a local file named
 * after the course number. When that file is missing and the course has an image URL, getView
 * starts a DownloadThread, which writes the file and then, under the adapter's lock, removes the
 * course from loading and counts itself finished. When finished equals started, it posts
 * notifyDataSetChanged, so getView runs again and now finds the files.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.jy365.util.SystemSetting;
import cc.jalnotra.panyu.R;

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
 * 课程列表展示adapter
 * 
 */
public class CourseAdapter extends BaseAdapter {
	/**
	 * The rows, one per course, held as the caller's own list, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<CourseInfo> mCourseInfoList;
	private Context mContext;

	public CourseAdapter(List<CourseInfo> pTaskList, Context mContext) {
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
	 * Only a null view is inflated and given a new HolderView as its tag; a recycled view brings
	 * its HolderView back through getTag, so every holder used below has all its child views set.
	 */
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final CourseInfo lCourseInfo = mCourseInfoList.get(position);
		HolderView lHolderView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.courseadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) view
					.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) view
					.findViewById(R.id.teachername_tv));
			lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
			lHolderView.setScoreTv((TextView) view.findViewById(R.id.score_tv));
			lHolderView
					.setArrowIv((ImageView) view.findViewById(R.id.arrow_iv));
			lHolderView.setImages((ImageView) view.findViewById(R.id.images));
			lHolderView
					.setLayout((RelativeLayout) view.findViewById(R.id.layout));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		if (lCourseInfo != null) {
			// 根据当前课程的课程编号从缓存文件中读取课程封面，如果无则从服务器中获取，添加下载任务
			String imageUrl = SystemSetting.GetCqDownImage() + "/"
					+ lCourseInfo.getCourse_Number() + ".jpg";
			// The cache path is the cover folder plus the course number, e.g. number C100 gives
			// folder/C100.jpg, the same name DownloadThread writes.
			File file = new File(imageUrl);
			if (file.exists()) {
				lHolderView.getImages().setImageBitmap(
						BitmapFactory.decodeFile(imageUrl));
			} else {
				// An empty image URL means no cover can be fetched, so the bundled placeholder is
				// shown and no thread starts.
				if (lCourseInfo.getCourse_img().equals("")) {
					lHolderView.getImages().setImageBitmap(
							BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.nopicture));
				} else {
					// A recycled row shows no other course's cover while this one loads.
					lHolderView.getImages().setImageBitmap(null);
					// One download a cover at a time. ThreadCount is raised on this thread before
					// the download starts. Each DownloadThread raises ThreadIndex exactly once, in
					// its finally block.
					synchronized (this) {
						// add is false when the course is already in loading, so redrawing a row
						// while its cover downloads starts no second thread. A course whose
						// download ended without a file is out of the set and has no file, so its
						// next getView tries again.
						if (loading.add(lCourseInfo)) {
							ThreadCount++;
							DownloadThread dt = new DownloadThread(lCourseInfo);
							dt.start();
						}
					}
				}
			}
			lHolderView.getCourseNameTv().setText(lCourseInfo.getCourse_Name());
			lHolderView.getTeachernameTv().setText(
					mContext.getString(R.string.course_teachername) + ":"
							+ lCourseInfo.getTeachername());
			// The created date has '-' turned into '/' to fit the input pattern, and is shown as
			// year.month.day without the time.
			String time = DateHelper.getDateText(lCourseInfo
					.getCourse_CreateDate().replace("-", "/"),
					"yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
			lHolderView.getScoreTv().setText(
					mContext.getString(R.string.course_score) + ":"
							+ lCourseInfo.getCredit_hour());
		}
		return view;
	}

	/**
	 * 图片下载进程
	 * 
	 */
	class DownloadThread extends Thread {
		/**
		 * Created when the thread object is built in getView, so it is bound to that thread's
		 * looper and the refresh posted through it runs there, not on the download thread.
		 */
		private Handler handler = new Handler();
		private CourseInfo courseInfo;

		public DownloadThread(CourseInfo courseInfo) {
			this.courseInfo = courseInfo;
		}

		@Override
		public void run() {
			DefaultHttpClient lClient = new DefaultHttpClient();
			HttpGet lHttpGet = new HttpGet(courseInfo.getCourse_img());
			try {
				// 执行图片下载任务
				HttpResponse lRes = lClient.execute(lHttpGet);
				// Any status other than 200 writes nothing and leaves no file.
				if (lRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream lIs = lRes.getEntity().getContent();
					File file = new File(SystemSetting.GetCqDownImage() + "/"
							+ courseInfo.getCourse_Number() + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					// Copies the body in chunks of up to 1024 bytes until read returns -1 at the
					// end of the stream.
					byte buf[] = new byte[1024];
					int numread;
					while ((numread = lIs.read(buf)) != -1) {
						out.write(buf, 0, numread);
					}
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				// 下载失败时忽略，仍计入已完成的任务; a cover cut off midway is not kept
				new File(SystemSetting.GetCqDownImage() + "/"
						+ courseInfo.getCourse_Number() + ".jpg").delete();
			} finally {
				// 所有下载任务结束后刷新列表
				synchronized (CourseAdapter.this) {
					loading.remove(courseInfo);
					ThreadIndex++;
					// Example: three downloads start, so ThreadCount is 3; the refresh is posted
					// only when the third finishes and ThreadIndex reaches 3. A download started
					// meanwhile raises ThreadCount and puts the refresh off until it too finishes.
					if (ThreadCount == ThreadIndex) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * ThreadCount changes in getView, ThreadIndex in the download threads, both under this
	 * adapter's lock, as loading does: the courses whose cover is being downloaded.
	 */
	private int ThreadCount = 0;
	private int ThreadIndex = 0;
	private Set<CourseInfo> loading = new HashSet<CourseInfo>();

	/**
	 * 缓存
	 * 
	 */
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		/**
		 * Child views of one inflated row, found once and kept as the row's tag so a recycled row
		 * needs no findViewById.
		 */
		private RelativeLayout layout;
		private TextView courseNameTv;
		private ImageView images;
		private TextView teachernameTv;
		private TextView scoreTv;
		private TextView timeTv;
		private ImageView arrowIv;

		public ImageView getImages() {
			return images;
		}

		public void setImages(ImageView images) {
			this.images = images;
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
			return timeTv;
		}

		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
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
