/*
 * Creates the six tables of newsclient.db the first time the database is opened, with every column
 * stored as text. Existing databases never run onCreate again, so a table changed here shows up
 * only in a newly created database.
 */
package com.cn.calnotec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 新闻数据库 newsclient.db: the tables NewsOperationDao reads and writes.
 */
public class NewsSqlLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "newsclient.db";
	/**
	 * Raising this version makes existing databases call onUpgrade instead of onCreate, and
	 * onUpgrade here leaves them as they are.
	 */
	private static final int VERSION = 1;

	public NewsSqlLiteOpenHelper(Context context) {
		// A null cursor factory means the default cursors are used.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 多栏目频道的大图
		db.execSQL("create table mult_channels_bigimg (bigImg_imageUrl text,bigImg_title text,bigImg_channelName text,bigImg_id text,bigImg_type text,bigImg_order text,channelType text)");
		// 多栏目频道的列表
		db.execSQL("create table mult_channels (num text,datatype text,newId text,title text,videolength text,guid text,picurl text,picurl2 text,picurl3 text,url text,focus_date text,channelType text)");
		// 收藏
		db.execSQL("create table new_save (new_title text,pic_url text,sourceId text,share_url text,new_type text,video_length text)");
		// Top Stories 列表
		db.execSQL("create table topories_item (image text,title text,videoLength text,url text,item_id text,type text,item_order text,channelname text)");
		// Top Stories 大图
		db.execSQL("create table topstory_bigimg (image text,title text,url text,channelName text,top_id text,type text,liveUrl text,bigimg_order text)");
		// 测试页面用
		db.execSQL("create table person (name text,number text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
