/*
 * Robolectric tests of the city storage. They check CityDao's replace and delete behavior and
 * which Uris the city content provider accepts, rejects or answers with null. They also check that
 * applyBatch on that provider commits every operation or none. The resolver and the DAO share one
 * application, so rows written through either one are seen by the other.
 */
package com.mitatix.sys.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.mitatix.sys.db.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CityStorageTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final CityDao dao = new CityDao(RuntimeEnvironment.getApplication());

    /**
     * Every test city gets aqi "50" so the only varying fields are id and name.
     */
    private static City city(String id, String name) {
        City city = new City();
        city.setCityId(id);
        city.setName(name);
        city.setAqi("50");
        return city;
    }

    @Test
    public void saveAllReplacesTheRowsKeepingTheFirstOfDuplicateIdsAndAnEmptyListKeepsThem() {
        dao.save(city("1", "旧"));
        // The list holds id 2 twice. The first entry, 北京, must survive, and row 1 from the earlier
        // save must go.
        dao.saveAll(new ArrayList<>(Arrays.asList(city("2", "北京"), city("3", "上海"), city("2", "北京二"))));
        assertEquals(2, dao.count());
        assertNull(dao.findByCityId("1"));
        assertEquals("北京", dao.findByCityId("2").getName());
        assertEquals("北京", dao.getAll().get(0).getName());

        // An empty list does not clear the table: the two rows remain.
        dao.saveAll(new ArrayList<>());
        assertEquals(2, dao.count());
        dao.deleteByCityId("2");
        assertEquals(1, dao.count());
    }

    @Test
    public void theProviderRejectsUriThatItDoesNotServe() {
        // A row Uri is the table Uri plus an id, here 5. The provider serves insert only on the
        // table Uri.
        Uri row = Uri.withAppendedPath(CityContract.CityColumns.contentUri, "5");
        Uri other = Uri.parse("content://com.quabemex.airquality.sys.db.city/other");
        try {
            resolver.insert(row, new ContentValues());
            fail("insert on a row Uri");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(other, null, null);
            fail("delete on an unknown path");
        } catch (IllegalArgumentException expected) {
        }
        // A query on an unknown path gives null, while insert and delete on it throw
        // IllegalArgumentException.
        assertNull(resolver.query(other, null, null, null, null));
        // A row Uri reports the single-item MIME type.
        assertEquals("vnd.android.cursor.item/city", resolver.getType(row));
    }

    @Test
    public void applyBatchCommitsAllOrNothing() throws Exception {
        ContentValues values = new ContentValues();
        values.put("city_id", "101010100");
        values.put("name", "北京");
        ContentValues renamed = new ContentValues();
        renamed.put("name", "北京市");

        ArrayList<ContentProviderOperation> good = new ArrayList<>();
        good.add(ContentProviderOperation.newInsert(CityContract.CityColumns.contentUri).withValues(values).build());
        good.add(ContentProviderOperation.newUpdate(CityContract.CityColumns.contentUri)
                .withSelection("city_id=?", new String[]{"101010100"}).withValues(renamed).build());
        // One result for each of the two operations. The update then renames the inserted row.
        assertEquals(2, resolver.applyBatch("com.quabemex.airquality.sys.db.city", good).length);
        assertEquals("北京市", dao.findByCityId("101010100").getName());

        // The same values with a new id would add a second city if the batch committed.
        values.put("city_id", "101020100");
        ArrayList<ContentProviderOperation> bad = new ArrayList<>();
        bad.add(ContentProviderOperation.newInsert(CityContract.CityColumns.contentUri).withValues(values).build());
        bad.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(CityContract.CityColumns.contentUri, "1")).build());
        // The delete on a row Uri makes the batch fail, so applyBatch returns null. The count
        // stays at 1, which shows the insert before it was undone.
        assertNull(resolver.applyBatch("com.quabemex.airquality.sys.db.city", bad));
        assertEquals(1, dao.count());
    }
}
