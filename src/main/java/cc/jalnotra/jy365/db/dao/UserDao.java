/*
 * Adds, deletes, lists and looks up rows of the user table as User objects. No method here closes
 * the database, so the helper's cached connection stays open between calls. The two lookups differ
 * when nothing matches: findUserById returns null, while findUserByName returns a User with no
 * fields set.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 对User表进行增删改查
 * 
 */
public class UserDao {
	VideoInfoBaseHandler db;

	public UserDao(Context c) {
		db = new VideoInfoBaseHandler(c);
	}

	public void addUser(User user) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// The null in the first position lets SQLite assign uid, and the values rely on the
		// table's column order uid, userId, password.
		String sql = "insert into user values(null,?,?)";
		sd.execSQL(sql, new Object[] { user.getUserid(), user.getPassword() });
	}

	public void delUser(Integer id) {
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "delete from user where uid=?";
		// Deleting a uid that does not exist changes nothing and raises no error.
		sd.execSQL(sql, new Object[] { id });
	}

	public List<User> listUser() {
		List<User> listUser = new ArrayList<User>();
		SQLiteDatabase sd = db.getReadableDatabase();
		// With no selection every user row is returned, in no stated order; an empty table gives
		// an empty list.
		Cursor c = sd.query("user", new String[] { "uid", "userId", "password" }, null,
				null, null, null, null);
		while (c.moveToNext()) {
			User user = new User();
			user.setUid(c.getInt(c.getColumnIndex("uid")));
			user.setUserid(c.getString(c.getColumnIndex("userId")));
			user.setPassword(c.getString(c.getColumnIndex("password")));
			listUser.add(user);
		}
		c.close();
		return listUser;
	}

	public User findUserById(Integer infoId) {
		User user = null;
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor c = sd.query("user", new String[] { "uid", "userId", "password" }, "uid=?",
				new String[] { infoId.toString() }, null, null, null);
		// Only the first row is read; null is returned when no uid matches.
		if (c.moveToNext()) {
			user = new User();
			user.setUid(c.getInt(c.getColumnIndex("uid")));
			user.setUserid(c.getString(c.getColumnIndex("userId")));
			user.setPassword(c.getString(c.getColumnIndex("password")));
		}
		c.close();
		return user;
	}
	/**
	 * 根据用户名查找用户
	 * 
	 * @param userId
	 * @return
	 */
	public User findUserByName(String userId) {
		// Created before the query, so a name with no row returns this empty User rather than
		// null.
		User user = new User();
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor c = sd.query("user", new String[] { "uid", "userId", "password" }, "userId=?",
				new String[] { userId }, null, null, null);
		// userId has no unique constraint, so with duplicate names only the first row returned is
		// used.
		if (c.moveToNext()) {
			user.setUid(c.getInt(c.getColumnIndex("uid")));
			user.setUserid(c.getString(c.getColumnIndex("userId")));
			user.setPassword(c.getString(c.getColumnIndex("password")));
		}
		c.close();
		return user;
	}
	
}
