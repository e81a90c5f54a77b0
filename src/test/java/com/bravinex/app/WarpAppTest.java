/*
 * Checks that app startup links the shared app instance and its controller to the same preferences
 * object. It also checks that the China range list comes from a cached file in the files dir when
 * one exists.
 */
package com.bravinex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.engine.ChinaIpList;
import app.engine.Inet4Range;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarpAppTest {
    @Test
    public void startLoadsTheCachedChinaListOrElseTheBundledOne() throws Exception {
        WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();
        assertSame(app, WarpApp.instance);
        assertSame(app.getPrefs(), app.getController().settings);
        // No cache file exists yet, so the active list has exactly as many ranges as the builtin
        // list.
        assertEquals(ChinaIpList.builtin.size(), ChinaIpList.ranges.get().length);

        Files.write(new File(app.getFilesDir(), "china_ip_list.txt").toPath(),
                "# cached\n1.2.3.0/24\n\n  5.6.0.0/16  \n".getBytes());
        // Running onCreate again makes startup reread the file just written.
        app.onCreate();
        assertArrayEquals(new Inet4Range[]{new Inet4Range(0x01020300L, 0x010203FFL), new Inet4Range(0x05060000L, 0x0506FFFFL)},
                ChinaIpList.ranges.get());
    }
}
