/*
 * Downloads a course video on the calling thread into the local course folder, and posts plain
 * code messages to handlers. The download reads the static stop flag in the activity download
 * package's DownloadThread before each chunk. It records finished files through DownInfoDao under
 * GobalConstants.UserInfo.userName.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.jalnotra.jy365.activity.download.DownloadThread;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.dao.DownInfoDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件下载
 * 
 */
public class FileHelper {

	/**
	 * Fetches the course's DOWNLOAD_URL into the course folder as <CourseNumber>.mp4, keeping its
	 * totalSize and currentSize current, and records it for the signed-in user once whole. A stop
	 * (DownloadThread.isStop) leaves no file behind.
	 */
	public static void downloadUserCourseFile(Context context,
			UserCourseInfo userCourseInfo) {
		// Cleared at the start, so a stop raised before this call has no effect; only a stop
		// during the read loop ends the download.
		DownloadThread.isStop = false;
		File file = new File(new FindFile().getCourseFilePath(userCourseInfo
				.getCourseNumber() + ".mp4"));
		// Creates the course folder if it is missing. The file itself is created by
		// FileOutputStream, which replaces any earlier copy.
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					userCourseInfo.getDOWNLOAD_URL()).openConnection();
			// getContentLength gives -1 when the server sends no length.
			userCourseInfo.setTotalSize(conn.getContentLength());
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			long currentSize = 0;
			int len;
			// isStop is checked before each read, so a stop ends the loop after the chunk in
			// progress.
			while (!DownloadThread.isStop && (len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				currentSize += len;
				userCourseInfo.setCurrentSize(currentSize);
			}
			fos.close();
			is.close();
			// A stopped download is deleted rather than left partly written, and no record is
			// saved.
			if (DownloadThread.isStop) {
				file.delete();
				return;
			}
			new DownInfoDao(context).SaveDownInfo(
					userCourseInfo.getCourseNumber(),
					userCourseInfo.getCourseName(),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					GobalConstants.UserInfo.userName);
			// Set only after the record is saved, so it is never set on a stop or a failure.
			userCourseInfo.setLocalFilePath(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, network or file, deletes the partial file and saves no record.
			file.delete();
		}
	}

	/**
	 * 向handler发送消息
	 */
	public static void sendMsg(int what, Handler handler) {
		// obtainMessage takes a pooled Message already aimed at this handler. sendMessage queues
		// it on the handler's looper, so handleMessage runs there and not on the caller's thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}
}
