/*
 * Inflates the library's banner layout with the app's resources and checks that the layout's ids
 * equal the library's R constants and that its positive button shows the app's ok string.
 */
package com.yandex.promolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource package loads, and the library's literal R ids point at its resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void bannerLayoutInflatesByItsPinnedIds() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflated with no parent, so the root view is the layout's own root and its id can be
        // compared.
        View banner = LayoutInflater.from(app).inflate(R.layout.ypl_banner_area, null);
        assertEquals(R.id.ypl_banner_area, banner.getId());
        assertNotNull(banner.findViewById(R.id.ypl_banner_close));
        assertNotNull((TextView) banner.findViewById(R.id.ypl_banner_title));
        // The expected text comes from the app's R while the button id comes from the library's R,
        // so both resolve in one resource table.
        assertEquals(app.getString(ru.yandex.parking.R.string.ok),
                ((TextView) banner.findViewById(R.id.ypl_banner_positive_btn)).getText().toString());
    }
}
