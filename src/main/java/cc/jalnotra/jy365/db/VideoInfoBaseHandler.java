/*
 * Opens the local SQLite file videoInfo.db at schema version 1 and creates the five tables that
 * the DAOs in this package read and write. Every DAO builds its own instance of this helper, so
 * database opening is serialised on the class object rather than on any one instance. When the
 * version number changes, onUpgrade drops every table and rebuilds them, so all stored rows are
 * lost.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库
 * 
 * 
 */
public class VideoInfoBaseHandler extends SQLiteOpenHelper {

	public VideoInfoBaseHandler(Context c) {
		// The file name and version 1 together pick the database; raising the version triggers
		// onUpgrade on the next open.
		super(c, "videoInfo.db", null, 1);
	}

	/**
	 * Every DAO has a helper of its own, and the first open creates the tables: one open at a
	 * time, so two threads opening a new database do not both create them.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (VideoInfoBaseHandler.class) {
			return super.getWritableDatabase();
		}
	}

	/**
	 * Reads take the same class-wide lock as writes, so an open for reading waits while any
	 * instance is opening the database.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		synchronized (VideoInfoBaseHandler.class) {
			return super.getReadableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only uid has a key or constraint, so nothing in the schema stops duplicate userId rows
		// here or duplicate course rows in the other tables.
		db.execSQL("create table user(uid integer primary key autoincrement,userId text,password text);");
		db.execSQL("create table downinfo(id integer primary key autoincrement,courseId nvarchar(50),courseName nvarchar(200),downTime nvarchar(50),userId nvarchar(50))");
		db.execSQL("create table pathInfo(id integer primary key autoincrement,pathName text,courseName text,courseId text,timeNode text,userId text,state integer);");
		db.execSQL("create table coursenode(id integer primary key autoincrement,courseId nvarchar(50),timeNode nvarchar(50),userId nvarchar(50));");
		db.execSQL("create table playnode(id integer primary key autoincrement,courseId nvarchar(50),timeNode nvarchar(50),userId nvarchar(50))"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This also drops a videoInfo table that onCreate never creates; if exists keeps each drop
		// from failing when a table is absent.
		db.execSQL("drop table if exists videoInfo");
		db.execSQL("drop table if exists user");
		db.execSQL("drop table if exists downinfo");
		db.execSQL("drop table if exists pathInfo");
		db.execSQL("drop table if exists coursenode");
		db.execSQL("drop table if exists playnode");
		// Rebuilds the empty tables, so after a version change every table starts with no rows.
		onCreate(db);
	}

}
