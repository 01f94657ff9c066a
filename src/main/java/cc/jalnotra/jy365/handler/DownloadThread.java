/*
 * Downloads the update package from a URL into the public Downloads folder on its own thread. As
 * it reads, it writes percent progress into the shared NotifyHandler, which NotifyThread shows. On
 * success it stores the file and sends DONE, and on any exception it sends FAILED. finished is set
 * before either message.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;
import android.os.Environment;

import cc.jalnotra.jy365.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包到下载目录
 * 
 */
public class DownloadThread extends Thread {
	private NotifyHandler mNotifyHandler;
	private String mUrl;

	public DownloadThread(Context context, NotifyHandler notifyHandler,
			String url) {
		mNotifyHandler = notifyHandler;
		mUrl = url;
	}

	@Override
	public void run() {
		try {
			File dir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			// The file is named after the URL's last path segment; for example, a URL ending in
			// /update.apk saves as update.apk in that folder.
			File file = new File(dir, mUrl.substring(mUrl.lastIndexOf('/') + 1));
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl)
					.openConnection();
			long totalSize = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			long currentSize = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				currentSize += len;
				// Percent of the reported length, computed in long before the cast. For example,
				// 51200 of 204800 bytes gives 5120000 / 204800 = 25.
				mNotifyHandler.progress = (int) (currentSize * 100 / totalSize);
			}
			fos.close();
			is.close();
			mNotifyHandler.file = file;
			// finished goes true before DONE is queued, so a PROGRESS message already waiting is
			// dropped by the handler instead of turning the finished notice back into a bar.
			mNotifyHandler.finished = true;
			FileHelper.sendMsg(NotifyHandler.DONE, mNotifyHandler);
		} catch (Exception e) {
			e.printStackTrace();
			mNotifyHandler.finished = true;
			FileHelper.sendMsg(NotifyHandler.FAILED, mNotifyHandler);
		}
	}
}
