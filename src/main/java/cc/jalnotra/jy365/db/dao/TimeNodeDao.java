/*
 * Records the time nodes a user has visited in a course, using the coursenode table and
 * CourseTimeNode objects. Unlike the playback position, one course and user can hold many nodes
 * here: a save deletes only the row with the same course, user and timeNode before inserting.
 * getCourseTimeNode returns a single row, while getTimeNodeList returns every node of the user
 * across all courses.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.CourseTimeNode;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看课程记录点
 * 
 * 
 */
public class TimeNodeDao {

	VideoInfoBaseHandler db;

	public TimeNodeDao(Context context) {
		db = new VideoInfoBaseHandler(context);
	}

	/**
	 * 保存点击时间节点
	 * 
	 * @param courseId
	 * @param timeNode
	 * @param userId
	 * @return
	 */
	public boolean SaveTimeNode(String courseId, String timeNode, String userId) {
		SQLiteDatabase sdb = db.getWritableDatabase();
		boolean result = true;
		try {
			// The delete also matches timeNode, so repeats collapse but other nodes stay: saving
			// (c1, "0130", u) twice leaves one row, and then saving (c1, "0200", u) adds a second.
			deleteTimeNode(courseId, timeNode, userId);// 先删除
			String sql = "insert into coursenode(courseId,timeNode,userId)values(?,?,?)";
			sdb.execSQL(sql, new String[] { courseId, timeNode, userId });
		} catch (Exception e) {
			result = false;
		} finally {
			// Closes the database on success as well; later calls reopen it through the helper.
			sdb.close();
		}
		return result;
	}

	/**
	 * 获取课程观看记录
	 * 
	 * @param CourseId
	 * @param userId
	 * @return
	 */
	public CourseTimeNode getCourseTimeNode(String CourseId, String userId) {
		CourseTimeNode node = null;
		SQLiteDatabase sdb = db.getReadableDatabase();
		Cursor cursor = sdb.query("coursenode", new String[] {
				"id,courseId,timeNode,userId" },
				"courseId=? and userId=?", new String[] { CourseId, userId },
				null, null, null);
		// With several nodes per course only the first row is read, and the query gives no order,
		// so which node comes back is not fixed; null means no node at all.
		if (cursor != null && cursor.moveToFirst()) {
			node = new CourseTimeNode();
			node.setId(cursor.getString(cursor.getColumnIndex("id")));
			// The courseId column is stored in the object's courseNumber field.
			node.setCourseNumber(cursor.getString(cursor
					.getColumnIndex("courseId")));
			node.setTimeNode(cursor.getString(cursor
					.getColumnIndex("timeNode")));
			node.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		}
		cursor.close();
		return node;
	}

	/**
	 * 获取所有课程观看记录
	 * 
	 * @param userId
	 * @return
	 */
	public List<CourseTimeNode> getTimeNodeList(String userId) {
		List<CourseTimeNode> nodeList = new ArrayList<CourseTimeNode>();
		// Only reads here, but it opens the database for writing.
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			Cursor cursor = sdb.query("coursenode", null, "userId=?",
					new String[] { userId }, null, null, null);
			// A user with no rows yields an empty list.
			while (cursor.moveToNext()) {
				CourseTimeNode node = new CourseTimeNode();
				node.setId(cursor.getString(cursor.getColumnIndex("id")));
				node.setCourseNumber(cursor.getString(cursor
						.getColumnIndex("courseId")));
				node.setTimeNode(cursor.getString(cursor
						.getColumnIndex("timeNode")));
				node.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				nodeList.add(node);
			}
			cursor.close();
			return nodeList;
		} catch (Exception e) {
			// On failure the database is closed and the nodes read so far are returned below.
			sdb.close();
		}
		return nodeList;
	}

	/**
	 * 删除指定时间节点
	 * 
	 * @param courseId
	 * @param timeNode
	 * @param userId
	 * @return
	 */
	public boolean deleteTimeNode(String courseId, String timeNode,
			String userId) {
		boolean result = true;
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			// The argument array follows the placeholder order courseId, userId, timeNode, not the
			// parameter order of this method.
			sdb.delete("coursenode", "courseId=? and userId=? and timeNode=?",
					new String[] { courseId, userId, timeNode });
		} catch (Exception e) {
			// Closes the database only on failure; after a successful delete it stays open.
			sdb.close();
			result = false;
		}
		return result;
	}

}
