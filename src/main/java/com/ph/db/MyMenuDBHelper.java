/*
 * Stores menu entries in a local SQLite table with all twelve columns as text and rows matched by
 * the id column. Rows are read into MenuList beans one at a time or all together. Entries are
 * inserted only when their id is absent, deleted by id singly or in a batch, or wiped. The
 * read-all, insert and delete methods close the helper's database when done, so the next call
 * opens it again. The static menuList field holds the latest query's list.
 */
package com.ph.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ph.bean.MenuList;

import java.util.ArrayList;
import java.util.List;

/**
 * Use to - 本地数据库
 */
public class MyMenuDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "mymenu.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, so stored menus are lost.
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String TABLE_NAME = "menus";
	public static final String MENU_ID = "id";
	public static final String MENU_IMG = "img";
	public static final String MENU_IMG_BIG = "imgbig";
	public static final String MENU_IMGURL = "imgurl";
	public static final String MENU_INTUDUCE = "intuduce";
	public static final String MENU_IMGWEIGTH = "imgweight";
	public static final String MENU_IMGHIGHT = "imghight";
	public static final String MENU_NAME = "name";
	public static final String MENU_PRORITY = "prority";
	public static final String MENU_SIGN = "sign";
	public static final String MENU_CATEGORY = "category";
	public static final String MENU_TIMESTAMP = "timestamp";
	public static final String[] columns = new String[] { MENU_ID, MENU_IMG, MENU_IMG_BIG, MENU_IMGURL,
		MENU_INTUDUCE, MENU_IMGWEIGTH, MENU_IMGHIGHT, MENU_NAME, MENU_PRORITY, MENU_SIGN,
		MENU_CATEGORY, MENU_TIMESTAMP };

	/**
	 * The version argument is not used; DATABASE_VERSION is always passed.
	 */
	public MyMenuDBHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public MyMenuDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (id text,img text,imgbig text,imgurl text,intuduce text,imgweight text,imghight text,name text,prority text,sign text,category text,"
			+ "timestamp text);";

	/**
	 * Reset to a new list by queryProduct and queryAllProduct. Because it is static, all instances
	 * share it.
	 */
	public static ArrayList<MenuList> menuList;

	private MenuList menuBean;

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table instead of migrating it, whatever oldVersion and newVersion are.
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}

	public void close(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	// 根据编号查询
	public boolean queryProduct(String[] wherecaulse) {
		// Returns true when a row with the given id exists; the one-element array fills the single
		// ? placeholder. The database is left open.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "id=?";
		menuList = new ArrayList<MenuList>();
		Cursor cursor = db.query(TABLE_NAME, columns, where, wherecaulse, null, null, null);
		int count = cursor.getCount();
		if (cursor != null)
			cursor.close();
		return count > 0;
	}
	
	// 根据编号查询
	public MenuList queryProduct_(String[] wherecaulse) {
		// With no match, the bean keeps its default field values. With several matches, the last
		// row's fields win, because the same bean is overwritten on each pass.
		menuBean = new MenuList();
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "id=?";
		Cursor cursor = db.query(TABLE_NAME, columns, where, wherecaulse, null, null, null);
		while (cursor.moveToNext()) {
			menuBean.setId(cursor.getString(cursor.getColumnIndex(MENU_ID)));
			menuBean.setImage(cursor.getString(cursor.getColumnIndex(MENU_IMG)));
			menuBean.setCategory(cursor.getString(cursor.getColumnIndex(MENU_CATEGORY)));
			menuBean.setImage_big(cursor.getString(cursor.getColumnIndex(MENU_IMG_BIG)));
			menuBean.setImageHeight(cursor.getString(cursor.getColumnIndex(MENU_IMGHIGHT)));
			menuBean.setImageWeigh(cursor.getString(cursor.getColumnIndex(MENU_IMGWEIGTH)));
			menuBean.setImageUrl(cursor.getString(cursor.getColumnIndex(MENU_IMGURL)));
			menuBean.setIntroduce(cursor.getString(cursor.getColumnIndex(MENU_INTUDUCE)));
			menuBean.setName(cursor.getString(cursor.getColumnIndex(MENU_NAME)));
			menuBean.setPriority(cursor.getString(cursor.getColumnIndex(MENU_PRORITY)));
			menuBean.setSign(cursor.getString(cursor.getColumnIndex(MENU_SIGN)));
			menuBean.setTimestamp(cursor.getString(cursor.getColumnIndex(MENU_TIMESTAMP)));
		}
		if (cursor != null)
			cursor.close();
		return menuBean;
	}
	
	public MenuList[] queryAllProduct() {
		SQLiteDatabase db = this.getReadableDatabase();
		menuList = new ArrayList<MenuList>();
		Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// A new bean for each row, so every list entry is a separate object.
			menuBean = new MenuList();
			menuBean.setId(cursor.getString(cursor.getColumnIndex(MENU_ID)));
			menuBean.setImage(cursor.getString(cursor.getColumnIndex(MENU_IMG)));
			menuBean.setCategory(cursor.getString(cursor.getColumnIndex(MENU_CATEGORY)));
			menuBean.setImage_big(cursor.getString(cursor.getColumnIndex(MENU_IMG_BIG)));
			menuBean.setImageHeight(cursor.getString(cursor.getColumnIndex(MENU_IMGHIGHT)));
			menuBean.setImageWeigh(cursor.getString(cursor.getColumnIndex(MENU_IMGWEIGTH)));
			menuBean.setImageUrl(cursor.getString(cursor.getColumnIndex(MENU_IMGURL)));
			menuBean.setIntroduce(cursor.getString(cursor.getColumnIndex(MENU_INTUDUCE)));
			menuBean.setName(cursor.getString(cursor.getColumnIndex(MENU_NAME)));
			menuBean.setPriority(cursor.getString(cursor.getColumnIndex(MENU_PRORITY)));
			menuBean.setSign(cursor.getString(cursor.getColumnIndex(MENU_SIGN)));
			menuBean.setTimestamp(cursor.getString(cursor.getColumnIndex(MENU_TIMESTAMP)));
			menuList.add(menuBean);
		}
		if (cursor != null)
			cursor.close();
		// Closes the database before the array is built; the next call reopens it.
		this.close();
		
		// Copies the list into an array of the same size: three rows give a length-3 array, and no
		// rows give an empty array, not null.
		MenuList[] result = new MenuList[menuList.size()];
		for(int i=0;i<menuList.size();i++){
			result[i] = menuList.get(i);
		}
		return result;
	}

	/**
	 * 插入一条记录，编号已存在时不插入
	 */
	public boolean insertProduct(MenuList msgInfo) {
		// Starts true, so an id already present also returns true even though nothing is written.
		// Only a caught exception sets it to false.
		boolean success = true;
		SQLiteDatabase db = this.getWritableDatabase();

		StringBuffer insertsql = new StringBuffer();
		insertsql.append("insert into " + TABLE_NAME);
		insertsql.append(
			"(id,img,imgbig,imgurl,intuduce,imgweight,imghight,name,prority,sign,category,timestamp)");
		// A null id is checked, and later stored, through the empty string in the where clause.
		String[] whereclause = new String[] { msgInfo.getId() == null ? "" : msgInfo.getId() };
		boolean isHad = queryProduct(whereclause);
		if (!isHad) {
			try {
				insertsql.append("values(?,?,?,?,?,?,?,?,?,?,?,?)");
				// The twelve values follow the column list named above. String.valueOf turns a
				// null object field into the text "null".
				db.execSQL(insertsql.toString(), new Object[] { String.valueOf(msgInfo.getId()), String.valueOf(msgInfo.getImage()),
					String.valueOf(msgInfo.getImage_big()), String.valueOf(msgInfo.getImageUrl()), String.valueOf(msgInfo.getIntroduce()),
					String.valueOf(msgInfo.getImageWeigh()), String.valueOf(msgInfo.getImageHeight()), String.valueOf(msgInfo.getName()),
					String.valueOf(msgInfo.getPriority()), String.valueOf(msgInfo.getSign()), String.valueOf(msgInfo.getCategory()),
					String.valueOf(msgInfo.getTimestamp()) });

			} catch (NumberFormatException e) {
				// Either exception is printed and reported as false; the helper is still closed
				// below.
				success = false;
				e.printStackTrace();
			} catch (android.database.SQLException e) {
				success = false;
				e.printStackTrace();
			}
		}
		this.close();
		return success;
	}

	// 根据编号删除
	public int deleteProduct(MenuList msg) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id=?";
		String[] args = new String[] { msg.getId() == null ? "" : msg.getId() };
		// Returns the number of rows removed, which is 0 when the id was not stored.
		int flag = db.delete(TABLE_NAME, where, args);
		this.close();
		return flag;
	}

	public void deleteAllProduct(List<MenuList> msgs) {

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id=?";

		String[] args;

		MenuList msgInfo = new MenuList();

		// Runs one delete per item. msgs must not be null, and a null id deletes rows whose id is
		// "".
		for (int i = 0; i < msgs.size(); i++) {
			msgInfo = msgs.get(i);
			args = new String[] { msgInfo.getId() == null ? "" : msgInfo.getId() };
			db.delete(TABLE_NAME, where, args);
		}
		this.close();
	}

	/** 真的就只是清空 */
	public void clearShoppingCar() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row in the table.
		db.delete(TABLE_NAME, null, null);
		this.close();
	}

}
