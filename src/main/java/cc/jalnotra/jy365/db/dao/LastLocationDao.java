/*
 * Stores the last playback position of each course for each user in the playnode table. A save
 * deletes the row for that course and user before inserting, so saving through this class leaves
 * one position per pair. A read returns the stored timeNode text, or the fixed "000000" when no
 * row exists.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

/**
 * 课程上次播放位置操作
 * 
 * 
 */
public class LastLocationDao {

	VideoInfoBaseHandler db;

	public LastLocationDao(Context context) {
		db = new VideoInfoBaseHandler(context);
	}

	/**
	 * 保存最后播放位置
	 * 
	 * @param courseId
	 * @param timeNode
	 * @param userId
	 * @return
	 */
	public boolean SaveLastPlayTime(String courseId, String timeNode,
			String userId) {
		SQLiteDatabase sdb = db.getWritableDatabase();
		boolean result = true;
		try {
			// Drops the old position for the pair so that the insert replaces it; the delete's
			// result is not checked.
			deleteTimeNode(courseId, userId);// 先删除
			String sql = "insert into playnode(courseId,timeNode,userId)values(?,?,?)";
			sdb.execSQL(sql, new String[] { courseId, timeNode, userId });
		} catch (Exception e) {
			result = false;
		} finally {
			// Closes the database even on success; the next call reopens it through the helper.
			sdb.close();
		}
		return result;
	}

	/**
	 * 获取最后播放位置
	 * 
	 * @param CourseId
	 * @param userId
	 * @return
	 */
	public String getLastPlayTime(String CourseId, String userId) {
		SQLiteDatabase sdb = db.getReadableDatabase();
		Cursor cursor = sdb.query("playnode", new String[] {
				"id,courseId,timeNode,userId" }, "courseId=? and userId=?",
				new String[] { CourseId, userId }, null, null, null);
		// Returned unchanged when no row matches the course and user.
		String timeNode = "000000";
		// Only the first matching row is read.
		if (cursor.moveToNext()) {
			timeNode = cursor.getString(cursor.getColumnIndex("timeNode"));
		}
		cursor.close();
		return timeNode;
	}

	/**
	 * 删除指定播放节点
	 * 
	 * @param courseId
	 * @param userId
	 * @return
	 */
	public boolean deleteTimeNode(String courseId, String userId) {
		boolean result = true;
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			// Matches on course and user only, so every position of the pair is removed whatever
			// its timeNode.
			sdb.delete("playnode", "courseId=? and userId=?", new String[] {
					courseId, userId });
		} catch (Exception e) {
			sdb.close();
			result = false;
		}
		return result;
	}

}
