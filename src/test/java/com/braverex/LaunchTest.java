/*
 * Runs without AppTestBase, so no printer is started; preferences and a file are seeded directly
 * before the splash is launched through AppDriver. One test checks what the splash removes and
 * keeps, the other that back on the splash leaves no Activity.
 */
package com.braverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsarel.SharedPreferencesCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The splash clears stale files, keeps the printer list, and opens the printer list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashKeepsPrinterListAndOpensIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The saved entry is one comma-separated string ending in a display name and a serial,
        // both of which the list page is expected to show.
        SharedPreferencesCommon.saveArrayList(context, "PrinterList", "PrinterList",
                new ArrayList<>(Arrays.asList("office,127.0.0.1,1,office (XPJ1682SR),JE6U100001")));
        context.getSharedPreferences("PrinterInfo", 0).edit().putString("SerialNo", "JE6U100001").commit();
        // linkDataDirectory is called before filesDir is used, so the stale file is made in the
        // directory the splash clears.
        AppDriver.linkDataDirectory();
        File stale = new File(AppDriver.filesDir(), "RmtRsp.0001");
        assertTrue(stale.createNewFile());

        AppDriver driver = new AppDriver();
        driver.launch();

        assertEquals(PrinterListActivity.class, driver.top().getClass());
        assertTrue(driver.page().contains("office (XPJ1682SR)"));
        assertTrue(driver.page().contains("value=\"JE6U100001\""));
        assertFalse(stale.exists());
        // The splash deletes the PrinterInfo preferences file but keeps the PrinterList one.
        assertFalse(new File(context.getDataDir(), "shared_prefs/PrinterInfo.xml").exists());
        assertTrue(new File(context.getDataDir(), "shared_prefs/PrinterList.xml").exists());
    }

    @Test
    public void backOnTheSplashClosesTheApp() throws Exception {
        AppDriver driver = new AppDriver();
        // open is used instead of launch so the splash is still on top when back is pressed;
        // settle lets pending work finish before top is read, and null means no Activity is left.
        driver.open();
        driver.top().onBackPressed();
        driver.settle();
        assertNull(driver.top());
    }
}
