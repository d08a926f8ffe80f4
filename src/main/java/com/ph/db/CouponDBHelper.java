/*
 * Keeps a local SQLite table of coupons with every column stored as text, and matches rows by
 * couponId. Reads turn cursor rows into CouponList beans, or into UserPocket beans for
 * queryAllCouponByPocheck. Each insert first looks up the id through queryCoupon and skips ids
 * already present. The two bulk loaders clear the whole table and then insert items one at a time,
 * so the table ends up holding only the latest list. Several methods call close() on the helper
 * afterwards, so the next call opens the database again. The static couponList and userPocketList
 * fields hold the lists built by the last queries.
 */
package com.ph.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ph.bean.CouponList;
import com.ph.bean.UserPocket;

import java.util.ArrayList;
import java.util.List;

/**
 * Use to - 本地红包优惠券数据库
 */
public class CouponDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "CouponList.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, so stored coupons are lost.
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String TABLE_NAME = "CouponList";
	public static final String COUPON_ID = "couponId";
	public static final String COUPON_URL = "imgurl";
	public static final String COUPON_BIGURL = "bigImg";
	public static final String COUPON_TITLE = "title";
	public static final String COUPON_PRICE = "price";
	public static final String COUPON_TYPE = "type";
	public static final String COUPON_ENDTIME = "endtime";
	public static final String COUPON_FLAG = "idRemindFlag";
	public static final String[] columns = new String[] { COUPON_URL, COUPON_BIGURL, COUPON_TITLE, COUPON_PRICE, COUPON_ENDTIME, COUPON_TYPE, COUPON_ID,
			COUPON_FLAG };

	/**
	 * The version argument is not used; DATABASE_VERSION is always passed.
	 */
	public CouponDBHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public CouponDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This column order differs from the insert statement's order. Inserts name their columns, so
	 * the two orders need not match.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (imgurl text,bigImg text,title text,price text,endtime text,type text,couponId text,idRemindFlag text" + ");";

	/**
	 * Replaced by a fresh list on each queryCoupon or queryAllCoupon call. Because it is static,
	 * every helper instance shares it.
	 */
	public static ArrayList<CouponList> couponList;
	private CouponList couponBean;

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
	public boolean queryCoupon(String[] wherecaulse) {
		// Returns true when at least one row has the given couponId. wherecaulse must hold exactly
		// one value for the single ? placeholder. The database is left open.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "couponId=?";
		couponList = new ArrayList<CouponList>();
		Cursor cursor = db.query(TABLE_NAME, columns, where, wherecaulse, null, null, null);
		int count = cursor.getCount();
		if (cursor != null)
			cursor.close();
		return count > 0;
	}

	// 根据编号查询实体类
	public CouponList queryCoupon_(String[] wherecaulse) {
		// With no match, the bean comes back with its default field values. With several matches,
		// the last row's fields win, because the loop overwrites the same bean.
		couponBean = new CouponList();
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "couponId=?";
		Cursor cursor = db.query(TABLE_NAME, columns, where, wherecaulse, null, null, null);
		while (cursor.moveToNext()) {
			couponBean.setCouponId(cursor.getString(cursor.getColumnIndex(COUPON_ID)));
			couponBean.setImgurl(cursor.getString(cursor.getColumnIndex(COUPON_URL)));
			couponBean.setBigImg(cursor.getString(cursor.getColumnIndex(COUPON_BIGURL)));
			couponBean.setTitle(cursor.getString(cursor.getColumnIndex(COUPON_TITLE)));
			couponBean.setType(cursor.getString(cursor.getColumnIndex(COUPON_TYPE)));
			couponBean.setPrice(cursor.getString(cursor.getColumnIndex(COUPON_PRICE)));
			couponBean.setEndtime(cursor.getString(cursor.getColumnIndex(COUPON_ENDTIME)));
			couponBean.setIdRemindFlag(cursor.getString(cursor.getColumnIndex(COUPON_FLAG)));
		}
		if (cursor != null)
			cursor.close();
		return couponBean;
	}
	public static ArrayList<UserPocket> userPocketList;
	private UserPocket userPocket;
	public ArrayList<CouponList> queryAllCoupon() {
		SQLiteDatabase db = this.getReadableDatabase();
		couponList = new ArrayList<CouponList>();
		Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// A new bean for each row, so every list entry is a separate object.
			couponBean = new CouponList();
			couponBean.setCouponId(cursor.getString(cursor.getColumnIndex(COUPON_ID)));
			couponBean.setImgurl(cursor.getString(cursor.getColumnIndex(COUPON_URL)));
			couponBean.setBigImg(cursor.getString(cursor.getColumnIndex(COUPON_BIGURL)));
			couponBean.setTitle(cursor.getString(cursor.getColumnIndex(COUPON_TITLE)));
			couponBean.setPrice(cursor.getString(cursor.getColumnIndex(COUPON_PRICE)));
			couponBean.setType(cursor.getString(cursor.getColumnIndex(COUPON_TYPE)));
			couponBean.setEndtime(cursor.getString(cursor.getColumnIndex(COUPON_ENDTIME)));
			couponBean.setIdRemindFlag(cursor.getString(cursor.getColumnIndex(COUPON_FLAG)));
			couponList.add(couponBean);
		}
		if (cursor != null)
			cursor.close();
		// Closes the database the helper opened; the next call opens it again.
		this.close();

		return couponList;
	}
	public ArrayList<UserPocket> queryAllCouponByPocheck() {
		SQLiteDatabase db = this.getReadableDatabase();
		userPocketList = new ArrayList<UserPocket>();
		Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Copies only id, both image urls, type and end time. Title and price are not read,
			// acceptinfo and islost are blank, and isaddress is fixed to "1".
			userPocket = new UserPocket();
			userPocket.setId(cursor.getString(cursor.getColumnIndex(COUPON_ID)));
			userPocket.setImgurl(cursor.getString(cursor.getColumnIndex(COUPON_URL)));
			userPocket.setImgUrl(cursor.getString(cursor.getColumnIndex(COUPON_BIGURL)));
			userPocket.setType(cursor.getString(cursor.getColumnIndex(COUPON_TYPE)));
			userPocket.setAcceptinfo("");
			userPocket.setLastTime(cursor.getString(cursor.getColumnIndex(COUPON_ENDTIME)));
			userPocket.setIsaddress("1");
			userPocket.setIslost("");
			userPocketList.add(userPocket);
		}
		if (cursor != null)
			cursor.close();
		this.close();
		
		return userPocketList;
	}
	/**
	 * 插入优惠券，编号已存在时不插入
	 */
	public boolean insertCoupon(CouponList couponList) {
		boolean success = false;
		SQLiteDatabase db = this.getWritableDatabase();

		StringBuffer insertsql = new StringBuffer();
		insertsql.append("insert into " + TABLE_NAME);
		insertsql.append("(imgurl,bigImg,title,idRemindFlag,price,type,couponId,endtime)");
		// A null id is looked up, and later stored, through the empty string in the where clause.
		String[] whereclause = new String[] { couponList.getCouponId() == null ? "" : couponList.getCouponId() };

		boolean isHad = queryCoupon(whereclause);
		// When the id is already present, the method returns false and inserts nothing.
		if (isHad) {
			success = false;
		} else {
			try {
				insertsql.append("values(?,?,?,?,?,?,?,?)");
				// Values follow the column list named above, not the table's column order.
				// String.valueOf writes each value as text, so a null object field becomes the
				// string "null".
				db.execSQL(insertsql.toString(), new Object[] { String.valueOf(couponList.getImgurl()), String.valueOf(couponList.getBigImg()),
						String.valueOf(couponList.getTitle()), String.valueOf(couponList.getIdRemindFlag()), String.valueOf(couponList.getPrice()),
						String.valueOf(couponList.getType()), String.valueOf(couponList.getCouponId()), String.valueOf(couponList.getEndtime()) });
				success = true;

			} catch (android.database.SQLException e) {
				// A SQL failure is printed and reported as false; the helper is still closed
				// below.
				success = false;
				e.printStackTrace();
			}
		}
		this.close();
		return success;
	}

	// 根据编号删除优惠劵
	public int deleteConpon(String couponId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "couponId=?";
		String[] args = new String[] { couponId == null ? "" : couponId };
		// Returns the number of rows deleted, which is 0 when the id was absent.
		int flag = db.delete(TABLE_NAME, where, args);
		this.close();
		return flag;
	}

	public void deleteAllCoupon(List<CouponList> couponList) {

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "couponId=?";
		String[] args;
		CouponList coupon = new CouponList();
		// Runs one delete per item. A null id deletes rows whose couponId is "", and couponList
		// itself must not be null.
		for (int i = 0; i < couponList.size(); i++) {
			coupon = couponList.get(i);
			args = new String[] { coupon.getCouponId() == null ? "" : coupon.getCouponId() };
			db.delete(TABLE_NAME, where, args);
		}
		this.close();
	}

	/** 真的就只是清空 */
	public void clearCoupon() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row.
		db.delete(TABLE_NAME, null, null);
		this.close();
	}

	// 加载优惠劵
	public void addAllCoupons(List<CouponList> couponList) {
		// 更新优惠劵需要全删然后全插
		clearCoupon();
		// 插入所有新的数据
		for (int i = 0; i < couponList.size(); i++) {
			// Each insertCoupon closes the database, and the next one reopens it. When the list
			// holds the same id twice, only the first entry is kept.
			insertCoupon(couponList.get(i));
		}
	}
	// 把红包列表转成优惠劵加载
		public void addAllPockets(List<UserPocket> pocketList) {
			// 更新优惠劵需要全删然后全插
			clearCoupon();
			// 插入所有新的数据
			for (int i = 0; i < pocketList.size(); i++) {
				// Maps each pocket onto a coupon: getImgUrl goes to bigImg and getImgurl goes to
				// imgurl. Price and title are blank, and the remind flag is "1".
				couponBean=new CouponList();
				couponBean.setCouponId(pocketList.get(i).getId());
				couponBean.setBigImg(pocketList.get(i).getImgUrl());
				couponBean.setImgurl(pocketList.get(i).getImgurl());
				couponBean.setEndtime(pocketList.get(i).getLastTime());
				couponBean.setType(pocketList.get(i).getType());
				couponBean.setPrice("");
				couponBean.setTitle("");
				couponBean.setIdRemindFlag("1");
				insertCoupon(couponBean);
			}
		}

}
