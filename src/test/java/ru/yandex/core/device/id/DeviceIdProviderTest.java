/*
 * Talks to the device id content provider only through the application's ContentResolver, with one
 * insert, update, query and delete cycle on a single device_id URI.
 */
package ru.yandex.core.device.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core device id provider, asked through its authority as another app would. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    @Test
    public void answersItsAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://ru.yandex.device.id.ru.yandex.parking/device_id");
        ContentValues values = new ContentValues();
        values.put("device_id", "first");
        Uri row = resolver.insert(uri, values);
        // The row URI returned is the request URI with one more path segment.
        assertTrue(row.toString().startsWith(uri + "/"));

        values.put("device_id", "second");
        // An update with no selection must change exactly one row.
        assertEquals(1, resolver.update(uri, values, null, null));
        try (Cursor c = resolver.query(uri, new String[] {"device_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The query sees the value from the update, not the one inserted.
            assertEquals("second", c.getString(0));
        }
        // The delete likewise removes exactly one row.
        assertEquals(1, resolver.delete(uri, null, null));
    }
}
