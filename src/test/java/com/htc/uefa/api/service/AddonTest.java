/*
 * Runs the two add-on requests against the stub server, then checks their effects in the default
 * shared preferences and in the app's private "htchange" directory.
 */
package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.htc.uefa.StubServerTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The HTML5 add-on: the version check and the download that is unpacked into the app's storage. */
public class AddonTest extends StubServerTest {

    @Test
    public void versionCheckStoresTheAvailableVersion() {
        // The check stores the available version 1.1 under htchange_content_version_available, a
        // different key from the installed version that the download test reads.
        assertEquals(DONE, call(manager -> manager.requestHtchangeContentVersion(app)));
        assertEquals(1.1f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("htchange_content_version_available", 0), 0);
    }

    @Test
    public void contentIsDownloadedAndUnpackedWhereTheLandingPageReadsIt() throws Exception {
        assertEquals(DONE, call(manager -> manager.requestHtchangeContent(app)));
        File page = new File(app.getDir("htchange", Context.MODE_PRIVATE), "main.html");
        // The unpacked page is compared as text with the stub server's own main.html.
        assertEquals(Files.readString(Paths.get("stubs/server/addon/main.html")), Files.readString(page.toPath()));
        assertEquals(1.1f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("htchange_content_version", 0), 0);
    }
}
