/*
 * Serves the city table of a local SQLite database through a content provider that matches two URI
 * forms: the whole table, and a single row by numeric _id. Queries accept both forms, while
 * insert, update and delete accept only the whole-table URI and throw IllegalArgumentException for
 * anything else. Writes notify observers only when a row changed, and query registers its cursor
 * for those notifications. The nested helper creates the table on first open, and applyBatch runs
 * operations inside one transaction.
 */
package com.mitatix.sys.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

import org.mitatix.utils.helper.Logger;

/**
 * 城市数据的 ContentProvider，数据存放在 city.db 的 tb_city 表中。
 */
public class MyCityProvider extends ContentProvider {

	private static final String TAG = MyCityProvider.class.getName();

	/**
	 * Shared by all methods and filled once in the static block below, using the authority taken
	 * from the contract URI.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int CITY_NO = 1;
	private static final int CITY_ID = 2;

	/**
	 * @see UriMatcher
	 * UriMatcher类用于匹配Uri 匹配关系
	 */
	static {
		// 如果 match() 方法匹配 city 路径，返回匹配码为CITY_NO,可访问tb_city表中的所有数据
		uriMatcher.addURI(
				com.mitatix.sys.db.CityContract.CityColumns.contentUri.getAuthority(),
				"city", CITY_NO);

		// 如果 match() 方法匹配 city/# 路径，返回匹配码为CITY_ID,访问tb_city表中_id为x的数据
		uriMatcher.addURI(
				com.mitatix.sys.db.CityContract.CityColumns.contentUri.getAuthority(),
				"city/#", CITY_ID);
	}

	private CityDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new CityDbHelper(getContext());
		return (dbHelper == null) ? false : true;
	}

	/**
	 * @param uri 请求的 Uri
	 * @return 返回这个 Uri 指向的数据的 MIME 类型
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case CITY_NO:
				return "vnd.android.cursor.dir/city";
			case CITY_ID:
				return "vnd.android.cursor.item/city";
			default:
				throw new IllegalArgumentException("Unknown URL" + uri.toString());
		}
	}

	/**
	 * 查询数据，未指定排序时按 _id 倒序
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			switch (uriMatcher.match(uri)) {
				case CITY_NO:
					qb.setTables("tb_city");
					break;
				case CITY_ID:
					qb.setTables("tb_city");
					qb.appendWhere(CityContract.CityColumns._ID + "=");
					// Segment 1 is the id in city/#, and the # pattern matches only digits, so the
					// appended text is always a number.
					qb.appendWhere(uri.getPathSegments().get(1));
					break;
				default:
					throw new IllegalArgumentException("Unknown URL " + uri.toString());
			}

			// A missing or empty sort order falls back to newest first; CityDao always passes its
			// own ascending order, so it never gets this default.
			if (sortOrder == null || sortOrder.equals("")) {
				sortOrder = " _id DESC ";
			}

			cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
			case CITY_NO:
				long rowId = db.insert("tb_city", null, values);
				// Appends the new row id to the contract URI, so row 7 gives a .../city/7 URI that
				// matches CITY_ID.
				Uri insertUri = ContentUris.appendId(CityContract.CityColumns.contentUri.buildUpon(), rowId).build();

				// SQLiteDatabase.insert returns -1 on failure, which falls through to the
				// SQLException.
				if (rowId > 0) {
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new SQLException("Failed to insert row into" + uri.toString());
			default:
				throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		switch (uriMatcher.match(uri)) {
			case CITY_NO:
				// A null selection deletes every row, which is how CityDao.deleteAll clears the
				// table; the result is the number of rows removed.
				ret = db.delete("tb_city", selection, selectionArgs);
				if (ret > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
				return ret;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		switch (uriMatcher.match(uri)) {
			case CITY_NO:
				ret = db.update("tb_city", values, selection, selectionArgs);
				if (ret > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
				return ret;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
	}

	/**
	 * 在一个事务中批量执行操作，出错时打印异常并返回已得到的结果
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
		ContentProviderResult[] ret = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		db.beginTransaction();
		try {
			// The base implementation calls this provider's insert, update and delete, which take
			// their database from the same helper, so on this thread their writes fall inside this
			// transaction.
			ret = super.applyBatch(operations);
			if (ret != null && ret.length > 0) {
				Logger.log(TAG, "results=========================================" + ret.length);
			}
			db.setTransactionSuccessful();
			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	private static class CityDbHelper extends SQLiteOpenHelper {

		Context context;

		CityDbHelper(Context context) {
			// Opens the database file city.db at schema version 1; raising the version triggers
			// onUpgrade.
			super(context, "city.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_city ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"city_id CHAR, " +
					"name CHAR, " +
					"aqi CHAR );");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table and rebuilds it empty, discarding all stored cities.
			db.execSQL("DROP TABLE IF EXISTS tb_city");
			this.onCreate(db);
		}
	}
}
