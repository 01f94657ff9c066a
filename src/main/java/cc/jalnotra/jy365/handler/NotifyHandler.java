/*
 * Drives one update-download notification from messages on its looper. START and PROGRESS show an
 * ongoing bar from the progress field, DONE shows a tap-to-install notice for the stored file, and
 * FAILED shows a failure notice. DownloadThread writes progress, file and finished, while
 * NotifyThread sends PROGRESS once a second until finished. All states use one notification id, so
 * each replaces the last.
 */
package cc.jalnotra.jy365.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cc.jalnotra.panyu.R;

import java.io.File;

/**
 * 更新包下载的通知栏进度
 * 
 */
public class NotifyHandler extends Handler {
	public static final int START = 0;
	public static final int PROGRESS = 1;
	public static final int DONE = 2;
	public static final int FAILED = 3;
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL = "update";

	private Context mContext;
	private NotificationManager mNotificationManager;
	/** 已下载的百分比，由下载线程更新 */
	volatile int progress = 0;
	/** 下载结束（完成或失败）后为true */
	volatile boolean finished = false;
	/** 下载完成的更新包 */
	File file;

	public NotifyHandler(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel must exist before anything is posted on it. Building with a channel id needs
		// Android 8 or later.
		mNotificationManager.createNotificationChannel(new NotificationChannel(
				CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	public void handleMessage(Message msg) {
		Notification.Builder builder = new Notification.Builder(mContext,
				CHANNEL).setSmallIcon(R.drawable.dloadselected);
		switch (msg.what) {
		case START:
		case PROGRESS:
			// A refresh queued behind the end must not bring the progress back.
			if (finished) {
				return;
			}
			builder.setContentTitle("正在下载新版本").setContentText(progress + "%")
					.setProgress(100, progress, false).setOngoing(true);
			break;
		case DONE:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The view intent carries the package's file address and the package archive type, so
			// the system offers to install it.
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// NEW_TASK is set because the activity is started from a notification rather than from
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentTitle("新版本下载完成").setContentText("点击安装")
					.setProgress(100, 100, false).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(mContext, 0,
							intent, PendingIntent.FLAG_IMMUTABLE));
			break;
		case FAILED:
			// No progress bar or ongoing flag is set, so this notice replaces the bar and can be
			// dismissed.
			builder.setContentTitle("新版本下载失败").setContentText("请稍后再试");
			break;
		default:
			// Unknown message codes change nothing.
			return;
		}
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}
}
