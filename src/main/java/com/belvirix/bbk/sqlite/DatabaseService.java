/*
 * Keeps a per-user shopping cart in a local SQLite table named goods: getData reads one user's
 * rows, addGoods inserts or merges an item, and setCheck and setNumber change a single row chosen
 * by its _ID. Callers take the _ID values from the getData cursor to aim later updates.
 */
package com.belvirix.bbk.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvirix.bbk.bean.GoodsSQL;

/**
 * 购物车本地数据库，列名与GoodsSQL字段一致
 */
public class DatabaseService extends SQLiteOpenHelper {

	public DatabaseService(Context context) {
		// Version 1 with an empty onUpgrade: onCreate runs only when the database file is first
		// created, so a changed CREATE statement reaches fresh installs only.
		super(context, "bbk_shopcar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE goods (_ID INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, commodityid TEXT, shopid TEXT, integral INTEGER,"
				+ " shopname TEXT, name TEXT, properyStr TEXT, price REAL, imagefull TEXT, number INTEGER, ischeck INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 某用户的购物车商品
	public Cursor getData(String userId) {
		// ORDER BY _ID keeps insertion order; the caller must close the returned cursor.
		return getReadableDatabase().rawQuery("SELECT * FROM goods WHERE userid=? ORDER BY _ID", new String[] { userId });
	}

	// 加入购物车，同一商品同一规格则累加数量
	public void addGoods(GoodsSQL goods) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _ID FROM goods WHERE userid=? AND commodityid=? AND properyStr=?",
				new String[] { goods.userid, goods.commodityid, goods.properyStr });
		// An existing row for the same user, commodity and properyStr only gets its number raised,
		// e.g. 3 plus 2 gives 5; its other columns keep their stored values.
		if (cursor.moveToFirst()) {
			db.execSQL("UPDATE goods SET number=number+? WHERE _ID=?", new Object[] { goods.number, cursor.getInt(0) });
		} else {
			db.execSQL("INSERT INTO goods (userid, commodityid, shopid, integral, shopname, name, properyStr, price, imagefull, number, ischeck)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)", new Object[] { goods.userid, goods.commodityid, goods.shopid, goods.integral,
					goods.shopname, goods.name, goods.properyStr, goods.price, goods.imagefull, goods.number, goods.ischeck });
		}
		cursor.close();
	}

	public void setCheck(int ischeck, int _ID) {
		getWritableDatabase().execSQL("UPDATE goods SET ischeck=? WHERE _ID=?", new Object[] { ischeck, _ID });
	}

	public void setNumber(int number, int _ID) {
		// Replaces the count outright, unlike addGoods, which adds to it.
		getWritableDatabase().execSQL("UPDATE goods SET number=? WHERE _ID=?", new Object[] { number, _ID });
	}
}
