/*
 * Checks that the banner library's CampaignTask gives a banner only when the loopback server's
 * data holds one, and that the banner carries that entry's fields. setUp points NetModule at a
 * LocalServer, makes a BoundItem for this app's package, resumes an AboutActivity so the library
 * is configured, and copies the resulting configuration into the BoundItem; tearDown clears the
 * address and stops the server. run() executes each task on the test thread and reports whether
 * getResultBanner is non-null.
 */
package com.yandex.promolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yandex.promolib.campaign.Banner;
import com.yandex.promolib.service.BoundItem;
import com.yandex.promolib.tasks.CampaignTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.parking.activity.AboutActivity;
import ru.yandex.parking.net.NetModule;
import server.Data;
import server.LocalServer;

/** The banner library's campaign task, configured as BaseActivity does, against the loopback server. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTaskTest {

    private LocalServer mServer;
    private BoundItem mApp;

    @Before
    public void setUp() throws Exception {
        mServer = LocalServer.start();
        NetModule.sServer = mServer.url();
        Application app = RuntimeEnvironment.getApplication();
        mApp = new BoundItem(app, app.getPackageName());
        // BaseActivity.onResume configures the library
        Robolectric.buildActivity(AboutActivity.class).setup();
        // mCurrentConfiguration is read only after setup() has resumed the activity, so it holds
        // what that resume set.
        mApp.setConfig(YPLAdPromoterImpl.mCurrentConfiguration);
    }

    @After
    public void tearDown() {
        NetModule.sServer = null;
        mServer.stop();
    }

    @Test
    public void bannerComesFromTheDataOnly() {
        // With the server's banner list as it starts, the task finds no banner; its callback does
        // nothing.
        assertFalse(run(new CampaignTask(mApp, (task, ok) -> { })));

        Data.Banner named = new Data.Banner();
        named.id = "nikitsky";
        named.title = "Никитский бульвар";
        named.text = "45 свободных мест";
        named.url1 = "yandexparking://park/parking_id:1003";
        named.image = "banner.png";
        // Added to the data of the running server, so the next task sees it without a restart.
        mServer.data.banners.add(named);
        CampaignTask task = new CampaignTask(mApp, (t, ok) -> { });
        assertTrue(run(task));
        Banner banner = task.getResultBanner();
        assertEquals("nikitsky", banner.getCampaignID());
        assertEquals("Никитский бульвар", banner.getTitle());
        assertEquals("yandexparking://park/parking_id:1003", banner.getUrl());
        // The report URL is the server's own address, and the image file is set once the banner is
        // found.
        assertEquals(mServer.url(), banner.getCampaignReportUrl());
        assertNotNull(banner.getImageFile());
    }

    /** Runs the task here; whether it found a banner. */
    private static boolean run(CampaignTask task) {
        // Run directly rather than started, so the result is ready when run returns.
        task.run();
        return task.getResultBanner() != null;
    }
}
