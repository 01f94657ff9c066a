/*
 * Resolves, lists, checks and deletes course files inside one folder, jy365/course under external
 * storage. FileHelper saves downloads at the path getCourseFilePath gives.
 */
package cc.jalnotra.jy365.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地课程文件查找
 * 
 */
public class FindFile {

	/** 下载课程的存放目录 */
	private File courseDir = new File(
			Environment.getExternalStorageDirectory(), "jy365/course");

	/**
	 * @return a map with "name" and "path" for each .mp4 file in the course folder; empty when
	 *         there are none
	 */
	public List<HashMap<String, String>> getMp4PathFromSD() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// listFiles returns null when the folder is missing or unreadable, and the check turns
		// that into an empty list.
		File[] files = courseDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// The match is case-sensitive, so a file ending in .MP4 is left out.
				if (file.getName().endsWith(".mp4")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", file.getName());
					map.put("path", file.getPath());
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * Only builds the path; nothing is created or checked.
	 */
	public String getCourseFilePath(String name) {
		return new File(courseDir, name).getPath();
	}

	public boolean checkCourseFileExits(String name) {
		return new File(courseDir, name).exists();
	}

	public boolean deleteCourseFile(String name) {
		return new File(courseDir, name).delete();
	}
}
