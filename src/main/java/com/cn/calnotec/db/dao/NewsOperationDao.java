/*
 * Stores news feed data in a local SQLite database through NewsSqlLiteOpenHelper and reads it
 * back. The data covers big images and item lists for other channels, top-story big images and
 * items, and a favourites table. Each method gets the writable database from the helper and runs
 * one parameterised statement or query. Finder methods copy each cursor row into a domain object,
 * looking columns up by name. Channel caches are cleared a whole table at a time by the drop
 * methods and refilled one row per add call. Lookups filter by channel type, channel name, top_id
 * or sourceId.
 */
package com.cn.calnotec.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.calnotec.db.NewsSqlLiteOpenHelper;
import com.cn.calnotec.domain.BigImg;
import com.cn.calnotec.domain.ChannelOtherItem;
import com.cn.calnotec.domain.ChannelsItemList;
import com.cn.calnotec.domain.ListImg;
import com.cn.calnotec.domain.SaveBean;

import java.util.ArrayList;
import java.util.LinkedList;

public class NewsOperationDao {
	/**
	 * The only field the methods read or write; every method below obtains its database from this
	 * helper.
	 */
	public NewsSqlLiteOpenHelper helper;
	private ListImg listImg;
	private BigImg bigImg;
	private ChannelsItemList channelsItemList;
	private ChannelOtherItem bigImage;

	public NewsOperationDao(Context context) {
		helper = new NewsSqlLiteOpenHelper(context);
	}

	/**
	 * ChannerOthers BigImage的保存 查询 添加 删除
	 * 
	 */
	public void addChannelBigImage(ChannelOtherItem item) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The seven values bind in order to the seven listed columns; getChannelType goes into
		// channelType, the column that findOtherBigImage and findChannelsOhterBigImage filter on.
		db.execSQL("insert into mult_channels_bigimg (bigImg_imageUrl,bigImg_title,bigImg_channelName,bigImg_id,bigImg_type,bigImg_order,channelType) values (?,?,?,?,?,?,?)",
				new Object[] { item.getImage(), item.getTitle(),
						item.getChannelName(), item.getId(), item.getType(),
						item.getOrder(), item.getChannelType() });

		db.close();
	}

	public void dropOtherBigImage() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears rows of every channel type at once, not just one channel, so a refill must re-add
		// all channels.
		db.execSQL("delete from mult_channels_bigimg");
		db.close();
	}

	/**
	 * True when at least one row's channelType equals the argument, because moveToNext on an empty
	 * result returns false. The argument is compared with channelType, not with
	 * bigImg_channelName.
	 */
	public boolean findOtherBigImage(String channelName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from mult_channels_bigimg where channelType= ?",
				new String[] { channelName });
		boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}

	public ArrayList<ChannelOtherItem> findChannelsOhterBigImage(
			String channelname) {
		// Stays null if the database is not open, so callers get null in that case but an empty
		// list when no rows match.
		ArrayList<ChannelOtherItem> list = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			list = new ArrayList<ChannelOtherItem>();
			Cursor cursor = db.rawQuery(
					"select * from mult_channels_bigimg where channelType= ?",
					new String[] { channelname });
			while (cursor.moveToNext()) {
				// The channelType column is not copied back, so the returned items keep whatever
				// channel type a new ChannelOtherItem starts with.
				ChannelOtherItem itemList = new ChannelOtherItem();
				itemList.setImage(cursor.getString(cursor
						.getColumnIndex("bigImg_imageUrl")));
				itemList.setTitle(cursor.getString(cursor
						.getColumnIndex("bigImg_title")));
				itemList.setChannelName(cursor.getString(cursor
						.getColumnIndex("bigImg_channelName")));
				itemList.setId(cursor.getString(cursor
						.getColumnIndex("bigImg_id")));
				itemList.setType(cursor.getString(cursor
						.getColumnIndex("bigImg_type")));
				itemList.setOrder(cursor.getString(cursor
						.getColumnIndex("bigImg_order")));
				list.add(itemList);
			}
			cursor.close();
		}
		db.close();
		return list;
	}

	/**
	 * ChannelsOther的保存 查询 添加 删除
	 */
	public void addChannelOther(ChannelsItemList channelsItemList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Twelve values bind in column order; getId is stored in newId, and getChannelType in
		// channelType, which findChannelsOhter and findOther filter on.
		db.execSQL("insert into mult_channels (num,datatype,newId,title,videolength,guid,picurl,picurl2,picurl3,url,focus_date,channelType) values (?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { channelsItemList.getNum(),
						channelsItemList.getDatatype(),
						channelsItemList.getId(), channelsItemList.getTitle(),
						channelsItemList.getVideolength(),
						channelsItemList.getGuid(),
						channelsItemList.getPicurl(),
						channelsItemList.getPicurl2(),
						channelsItemList.getPicurl3(), channelsItemList.getUrl(),
						channelsItemList.getFocus_date(),
						channelsItemList.getChannelType() });
		db.close();
	}

	public ArrayList<ChannelsItemList> findChannelsOhter(String channelname) {
		// As with the big-image finder, the result is null only when the database is not open,
		// otherwise a list that may be empty.
		ArrayList<ChannelsItemList> list = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			list = new ArrayList<ChannelsItemList>();
			Cursor cursor = db.rawQuery(
					"select * from mult_channels where channelType= ?",
					new String[] { channelname });
			while (cursor.moveToNext()) {
				// Eleven columns are mapped back, with newId going into setId; channelType is read
				// for filtering only and is not set on the item.
				ChannelsItemList itemList = new ChannelsItemList();
				itemList.setNum(cursor.getString(cursor.getColumnIndex("num")));
				itemList.setDatatype(cursor.getString(cursor
						.getColumnIndex("datatype")));
				itemList.setId(cursor.getString(cursor.getColumnIndex("newId")));
				itemList.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				itemList.setVideolength(cursor.getString(cursor
						.getColumnIndex("videolength")));
				itemList.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
				itemList.setPicurl(cursor.getString(cursor
						.getColumnIndex("picurl")));
				itemList.setPicurl2(cursor.getString(cursor
						.getColumnIndex("picurl2")));
				itemList.setPicurl3(cursor.getString(cursor
						.getColumnIndex("picurl3")));
				itemList.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				itemList.setFocus_date(cursor.getString(cursor
						.getColumnIndex("focus_date")));
				list.add(itemList);

			}
			cursor.close();
		}
		db.close();
		return list;
	}

	public void dropOther() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes rows for all channel types in mult_channels.
		db.execSQL("delete from mult_channels");
		db.close();
	}

	/**
	 * Existence check on mult_channels.channelType; returns false for a channel with no saved
	 * rows.
	 */
	public boolean findOther(String channelName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from mult_channels where channelType= ?",
				new String[] { channelName });
		boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * 收藏保存 NewSave
	 */
	public void addCollect(String new_title, String pic_url, String sourceId,
			String share_url, String new_type, String video_length) {// 添加到收藏夹
		SQLiteDatabase db = helper.getWritableDatabase();
		// Nothing here checks for an existing row with the same sourceId; findCollect answers
		// whether one is already stored.
		db.execSQL("insert into new_save (new_title,pic_url,sourceId,share_url,new_type,video_length) values (?,?,?,?,?,?)",
				new Object[] { new_title, pic_url, sourceId, share_url,
						new_type, video_length });
		db.close();
	}

	// 查询是否添加到收藏夹
	public boolean findCollect(String sourceId) {
		// True if any favourite row has this sourceId, using the same first-row test as the other
		// find methods.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from new_save where sourceId= ?",
				new String[] { sourceId });
		boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Topstory以及Items的保存 查询 添加 删除
	 */
	public void topItemAdd(ListImg listImg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// getId is stored in item_id and getOrder in item_order, the columns findAllItemImg maps
		// back to setId and setOrder.
		db.execSQL("insert into topories_item (image,title,videoLength,url,item_id,type,item_order,channelname) values (?,?,?,?,?,?,?,?)",
				new Object[] { listImg.getImage(), listImg.getTitle(),
						listImg.getVideoLength(), listImg.getUrl(),
						listImg.getId(), listImg.getType(), listImg.getOrder(),
						listImg.getChannelName() });
	}

	public void topBigImgAdd(BigImg bigImg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// getId is stored as top_id, the key findTopBigImage searches, and channelName is the key
		// findAllBigImg filters on.
		db.execSQL("insert into topstory_bigimg (image,title,url,channelName,top_id,type,liveUrl,bigimg_order) values (?,?,?,?,?,?,?,?)",
				new Object[] { bigImg.getImage(), bigImg.getTitle(),
						bigImg.getUrl(), bigImg.getChannelName(),
						bigImg.getId(), bigImg.getType(), bigImg.getLiveUrl(),
						bigImg.getOrder() });
	}

	public boolean findTopBigImage(String top_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from topstory_bigimg where top_id= ?",
				new String[] { top_id });
		boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}

	public void dropTopStory() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Empties topstory_bigimg for every channel; the item table is cleared separately by
		// dropTopStoryItem.
		db.execSQL("delete from topstory_bigimg");
		db.close();
	}

	public void dropTopStoryItem() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from topories_item");
		db.close();
	}

	public ArrayList<BigImg> findAllBigImg(String channelName) {
		// Created before the database is opened, so this finder returns an empty list rather than
		// null when nothing matches.
		ArrayList<BigImg> list = new ArrayList<BigImg>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from topstory_bigimg where channelName= ?",
				new String[] { channelName });
		while (cursor.moveToNext()) {
			BigImg img = new BigImg();
			img.setChannelName(cursor.getString(cursor
					.getColumnIndex("channelName")));
			// top_id maps back to setId and bigimg_order to setOrder, mirroring the columns
			// written by topBigImgAdd.
			img.setId(cursor.getString(cursor.getColumnIndex("top_id")));
			img.setImage(cursor.getString(cursor.getColumnIndex("image")));
			img.setLiveUrl(cursor.getString(cursor.getColumnIndex("liveUrl")));
			img.setOrder(cursor.getString(cursor
					.getColumnIndex("bigimg_order")));
			img.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			img.setType(cursor.getString(cursor.getColumnIndex("type")));
			img.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			list.add(img);
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<ListImg> findAllItemImg(String channelName) {
		// Like findAllBigImg, this returns an empty list, never null, when nothing matches.
		ArrayList<ListImg> list = new ArrayList<ListImg>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from topories_item where channelname= ?",
				new String[] { channelName });
		while (cursor.moveToNext()) {
			ListImg img = new ListImg();
			img.setChannelName(cursor.getString(cursor
					.getColumnIndex("channelname")));
			img.setId(cursor.getString(cursor.getColumnIndex("item_id")));
			img.setImage(cursor.getString(cursor.getColumnIndex("image")));
			img.setOrder(cursor.getString(cursor.getColumnIndex("item_order")));
			img.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			img.setType(cursor.getString(cursor.getColumnIndex("type")));
			img.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			img.setVideoLength(cursor.getString(cursor
					.getColumnIndex("videoLength")));
			list.add(img);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void update(String name, String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sets number on every person row whose name matches; if no row matches, nothing changes
		// and no error is raised.
		db.execSQL("update person set number=? where name=?", new Object[] {
				number, name });
		db.close();
	}

	public void deleteSave(String sourceId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every favourite row with this sourceId, so repeated addCollect entries for one
		// source are removed together.
		db.execSQL("delete from new_save where sourceId=?",
				new String[] { sourceId });
		db.close();
	}

	/**
	 * Builds SaveBean objects from new_save, replacing null text columns with defaults so callers
	 * get non-null fields.
	 */
	public LinkedList<SaveBean> findAllSave() {
		LinkedList<SaveBean> listSaves = new LinkedList<SaveBean>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from new_save ", null);
		while (cursor.moveToNext()) {
			SaveBean saveBean = new SaveBean();
			// Rows whose sourceId is null are skipped entirely and never reach the result.
			if (cursor.getString(cursor.getColumnIndex("sourceId")) != null) {
				saveBean.setVoideoId(cursor.getString(cursor
						.getColumnIndex("sourceId")));
				// A missing new_type falls back to the type "10"; the other text columns below
				// fall back to an empty string.
				if (cursor.getString(cursor.getColumnIndex("new_type")) == null) {
					saveBean.setType("10");
				} else {
					saveBean.setType(cursor.getString(cursor
							.getColumnIndex("new_type")));
				}
				if (cursor.getString(cursor.getColumnIndex("pic_url")) == null) {
					saveBean.setImageUrl("");
				} else {
					saveBean.setImageUrl(cursor.getString(cursor
							.getColumnIndex("pic_url")));
				}
				if (cursor.getString(cursor.getColumnIndex("new_title")) == null) {
					saveBean.setTitle("");
				} else {
					saveBean.setTitle(cursor.getString(cursor
							.getColumnIndex("new_title")));
				}
				if (cursor.getString(cursor.getColumnIndex("share_url")) == null) {
					saveBean.setShareUrl("");
				} else {
					saveBean.setShareUrl(cursor.getString(cursor
							.getColumnIndex("share_url")));
				}
				if (cursor.getString(cursor.getColumnIndex("video_length")) == null) {
					saveBean.setVideo_length("");
				} else {
					saveBean.setVideo_length(cursor.getString(cursor
							.getColumnIndex("video_length")));
				}

				// addFirst reverses cursor order: rows yielded as A, B, C come back as C, B, A, so
				// the last row read is first in the list.
				listSaves.addFirst(saveBean);
			}
		}
		cursor.close();
		db.close();
		return listSaves;
	}
}
