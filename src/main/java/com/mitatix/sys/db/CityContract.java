/*
 * Defines the city provider's content URI and the column projection that CityDao passes to each of
 * its queries.
 */
package com.mitatix.sys.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 城市表的 Uri 和列名。
 */

public class CityContract {

	public static final class CityColumns implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://com.quabemex.airquality.sys.db.city/city");
		public static String[] columns = {_ID, "city_id", "name", "aqi"};
	}

}
