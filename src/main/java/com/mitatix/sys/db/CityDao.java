/*
 * Wraps ContentResolver calls on the city content URI: reads turn cursor rows into City objects,
 * and writes go through the provider's insert and delete. save checks findByCityId before
 * inserting, so city_id stays unique among rows written here, and saveAll replaces the whole
 * table. Each query asks for ascending _id order and closes its cursor before returning.
 */
package com.mitatix.sys.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mitatix.sys.db.model.City;

import java.util.ArrayList;

/**
 * 实现对数据库表的操作的接口。
 */
public class CityDao {
	private static final String TAG = CityDao.class.getSimpleName();
	Context context;
	ContentResolver resolver;

	public CityDao(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Returns 0 when the provider's query fails and hands back a null cursor; otherwise returns
	 * the row count of the whole table.
	 */
	public int count() {
		Cursor cursor = resolver.query(CityContract.CityColumns.contentUri, CityContract.CityColumns.columns, null, null, "_id asc ");

		int ret = 0;
		if (cursor != null) {
			ret = cursor.getCount();
		}

		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

	public ArrayList<City> getAll() {
		ArrayList<City> cityList = new ArrayList<City>();
		Cursor cursor = resolver.query(CityContract.CityColumns.contentUri, CityContract.CityColumns.columns, null, null, "_id asc ");

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					City city = new City();
					city.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
					city.setName(cursor.getString(cursor.getColumnIndex("name")));
					city.setAqi(cursor.getString(cursor.getColumnIndex("aqi")));
					// Rank has no column in the table, so each loaded city starts at 0.
					city.setRank(0);
					cityList.add(city);
				}
				while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return cityList;
	}

	/**
	 * Returns the first matching row by ascending _id, or null when nothing matches or the query
	 * fails.
	 */
	public City findByCityId(String cityId) {
		Cursor cursor = resolver.query(CityContract.CityColumns.contentUri, CityContract.CityColumns.columns, "city_id=?", new String[]{cityId}, "_id asc ");
		City ret = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ret = new City();
				ret.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				ret.setName(cursor.getString(cursor.getColumnIndex("name")));
				ret.setAqi(cursor.getString(cursor.getColumnIndex("aqi")));
				ret.setRank(0);
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return ret;
	}

	/**
	 * Skips the insert when a row with the same city_id already exists, so a list holding one city
	 * twice keeps only its first entry.
	 */
	public void save(City city) {
		if (findByCityId(city.getCityId()) == null) {
			ContentValues cv = new ContentValues();
			cv.put("city_id", city.getCityId());
			cv.put("name", city.getName());
			cv.put("aqi", city.getAqi());
			resolver.insert(CityContract.CityColumns.contentUri, cv);
		}
	}

	public void saveAll(ArrayList<City> list) {
		// A null or empty list leaves the table untouched rather than clearing it.
		if (list != null && list.size() > 0) {
			deleteAll();
			for (City city : list) {
				save(city);
			}
		}
	}

	public void deleteByCityId(String cityId) {
		resolver.delete(CityContract.CityColumns.contentUri, "city_id=?", new String[]{cityId});
	}

	public void deleteAll() {
		resolver.delete(CityContract.CityColumns.contentUri, null, null);
	}
}
