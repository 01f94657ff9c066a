/*
 * Builds the jy365/image folder path under external storage. mkdirs returns false without error
 * when the folder exists, so repeated calls return the same path.
 */
package cc.jalnotra.jy365.util;

import android.os.Environment;

import java.io.File;

/**
 * 系统设置
 * 
 */
public class SystemSetting {

	/**
	 * 课程封面与学习图片的缓存目录，不存在时创建
	 */
	public static String GetCqDownImage() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"jy365/image");
		dir.mkdirs();
		return dir.getPath();
	}
}
