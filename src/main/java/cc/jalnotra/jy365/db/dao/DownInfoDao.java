/*
 * Keeps one downloaded-course record per course and user in the downinfo table and maps its rows
 * into DownInfo objects. A save deletes any matching row and then inserts, so saving through this
 * class leaves at most one row per course and user. All methods go through this DAO's own helper,
 * which hands back its cached database while it is open. Save closes that database in every case,
 * but the delete methods close it only on failure, and the list method closes it only on failure.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.DownInfo;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课程操作
 * 
 */
public class DownInfoDao {
	VideoInfoBaseHandler db;

	public DownInfoDao(Context context) {
		db = new VideoInfoBaseHandler(context);
	}

	/**
	 * 保存下载数据
	 * 
	 * @param courseId
	 * @param courseName
	 * @param downTime
	 * @param userId
	 * @return
	 */
	public boolean SaveDownInfo(String courseId, String courseName,
			String downTime, String userId) {
		SQLiteDatabase sdb = db.getWritableDatabase();
		boolean result = true;
		try {
			// Clears any earlier row for this course and user so that the insert replaces it; the
			// delete's boolean result is not checked.
			deleteDownInfo(courseId, userId);// 先删除
			String sql = "insert into downinfo(courseId,courseName,downTime,userId)values(?,?,?,?)";
			// Values are bound to the ? placeholders, so course names containing quotes are stored
			// exactly as given.
			sdb.execSQL(sql, new String[] { courseId, courseName, downTime,
					userId });
		} catch (Exception e) {
			// Any exception from the delete or the insert is turned into a false result instead of
			// reaching the caller.
			result = false;
		} finally {
			// Runs on success as well, so the next call to any method reopens the database through
			// the helper.
			sdb.close();
		}
		return result;
	}

	/**
	 * 查询下载课程信息
	 * 
	 * @param CourseId
	 * @param userId
	 * @return
	 */
	public DownInfo getDownInfo(String CourseId, String userId) {
		DownInfo downinfo = null;
		SQLiteDatabase sdb = db.getReadableDatabase();
		// All five column names are passed as one comma-joined string; the query puts it into the
		// SELECT text unchanged, so all five columns come back.
		Cursor cursor = sdb.query("downinfo", new String[] {
				"id,courseId,courseName,downTime,userId" },
				"courseId=? and userId=?", new String[] { CourseId, userId },
				null, null, null);
		// Only the first matching row is read, and null is returned when nothing matches.
		if (cursor != null && cursor.moveToFirst()) {
			downinfo = new DownInfo();
			downinfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			downinfo.setCourseId(cursor.getString(cursor
					.getColumnIndex("courseId")));
			downinfo.setCourseName(cursor.getString(cursor
					.getColumnIndex("courseName")));
			downinfo.setDownTime(cursor.getString(cursor
					.getColumnIndex("downTime")));
			downinfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		}
		cursor.close();
		return downinfo;
	}

	/**
	 * 查询所有下载课程
	 * 
	 * @param userId
	 * @return
	 */
	public List<DownInfo> getDownInfoList(String userId) {
		List<DownInfo> listDownInfo = new ArrayList<DownInfo>();
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			Cursor cursor = sdb.query("downinfo", null, "userId=?",
					new String[] { userId }, null, null, null);
			// A user with no rows gets an empty list, never null.
			while (cursor.moveToNext()) {
				DownInfo downinfo = new DownInfo();
				downinfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				downinfo.setCourseId(cursor.getString(cursor
						.getColumnIndex("courseId")));
				downinfo.setCourseName(cursor.getString(cursor
						.getColumnIndex("courseName")));
				downinfo.setDownTime(cursor.getString(cursor
						.getColumnIndex("downTime")));
				downinfo.setUserId(cursor.getString(cursor
						.getColumnIndex("userId")));

				listDownInfo.add(downinfo);
			}
			cursor.close();
			return listDownInfo;
		} catch (Exception e) {
			// On failure the rows read before the exception stay in the list that is returned
			// below.
			sdb.close();
		}
		return listDownInfo;
	}

	/**
	 * 删除下载课程
	 * 
	 * @param courseId
	 * @param userId
	 * @return
	 */
	public boolean deleteDownInfo(String courseId, String userId) {
		boolean result = true;
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			// The leading space in the where clause is ignored by SQLite.
			sdb.delete("downinfo", " courseId=? and userId=?", new String[] {
					courseId, userId });
		} catch (Exception e) {
			// The database is closed only here, on failure; after a successful delete it stays
			// open for the caller.
			sdb.close();
			result = false;
		}
		return result;
	}

	/**
	 * 删除所有下载课程
	 * 
	 * @param userId
	 * @return
	 */
	public boolean deleteDownInfoAll(String userId) {
		boolean result = true;
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			// Removes every download row of the user in one statement; the result is true even
			// when no row matched.
			sdb.delete("downinfo", "userId=?", new String[] { userId });
		} catch (Exception e) {
			sdb.close();
			result = false;
		}
		return result;
	}
}
