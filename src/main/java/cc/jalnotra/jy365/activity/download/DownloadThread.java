package cc.jalnotra.jy365.activity.download;

/**
 * 课程下载的停止标记
 * 
 */
public class DownloadThread {
	/**
	 * Set when MainActivity is destroyed; a running course download stops at its next read.
	 */
	public static volatile boolean isStop = false;
}
