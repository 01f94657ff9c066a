/*
 * Polls the shared NotifyHandler's finished flag and sends it a PROGRESS message every second
 * until the download ends, so the notification follows the progress the download thread writes.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;

import cc.jalnotra.jy365.util.FileHelper;

/**
 * 每秒刷新一次通知栏进度，直到下载结束
 * 
 */
public class NotifyThread extends Thread {
	private NotifyHandler mNotifyHandler;

	public NotifyThread(Context context, NotifyHandler notifyHandler) {
		mNotifyHandler = notifyHandler;
	}

	@Override
	public void run() {
		try {
			while (!mNotifyHandler.finished) {
				FileHelper.sendMsg(NotifyHandler.PROGRESS, mNotifyHandler);
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
