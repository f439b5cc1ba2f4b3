/*
 * Runs AdManager.restartDownloadAd against a local StandInServer, reached by setting the JVM
 * http.proxyHost and http.proxyPort properties so requests for the config and image URLs go to
 * that server. Results are polled for up to 5 seconds at 20 ms steps. Downloaded files land under
 * AdFileHelper.getVersionSavePath(). The @After step clears the proxy properties, stops the
 * server, deletes the images and the version file, and reloads the bundled ads so later tests
 * start from them.
 */
package org.weltetec.adproject.update;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltetec.adproject.AdManager;
import org.weltetec.adproject.cache.AdConfig;
import org.weltetec.adproject.cache.CacheManager;
import org.weltetec.adproject.helper.AdFileHelper;
import org.weltetec.adproject.model.AdModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static final String CONFIG_PATH = "/as/config/a_91rhin7xoe0u56x.da";
    /**
     * Files under as/img in the server data directory.
     */
    private static final String[] IMAGES = {"standin_ad_red.png", "standin_ad_blue.png"};

    private StandInServer server;

    private static File saved(String name) {
        return new File(AdFileHelper.getVersionSavePath() + File.separator + name);
    }

    private static List<Integer> adIds() {
        List<Integer> ids = new ArrayList<>();
        for (AdModel ad : AdManager.getInstance().getAdModelList()) {
            ids.add(ad.getId());
        }
        return ids;
    }

    private void startServer(Path data) throws Exception {
        server = new StandInServer(0, data);
        // Plain-HTTP requests then go through the server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void restoreBundledAds() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
        for (String image : IMAGES) {
            // Deleting a file that is not there just returns false.
            saved(image).delete();
        }
        saved(AdConfig.versionFileName).delete();
        CacheManager.getInstance().init();
    }

    /** The config and its images are fetched, version.json rewritten, the cache refreshed, read flags reset. */
    @Test
    public void restartDownloadFetchesConfigAndImagesAndRefreshesCache() throws Exception {
        // Starts with no images on disk, the bundled ads loaded, and flag 0 marked read so its
        // reset can be seen.
        for (String image : IMAGES) {
            saved(image).delete();
        }
        CacheManager.getInstance().init();
        SharedPreferenceUtil.getInstance().setAdIsRead(0);
        assertTrue(SharedPreferenceUtil.getInstance().isAdRead(0));

        Path data = Paths.get(StandInServer.DEFAULT_DATA_DIR);
        startServer(data);
        AdManager.getInstance().restartDownloadAd();

        // CONFIG_PATH starts with a slash; dropping it keeps resolve inside the data directory,
        // where an absolute path would replace it.
        String served = Files.readString(data.resolve(CONFIG_PATH.substring(1)));
        File version = saved(AdConfig.versionFileName);
        long end = System.currentTimeMillis() + 5000;
        // Waits until ids 102 then 101 are listed and flag 0 is unread, or until 5 seconds pass.
        while (System.currentTimeMillis() < end && !(adIds().equals(Arrays.asList(102, 101))
                && !SharedPreferenceUtil.getInstance().isAdRead(0))) {
            Thread.sleep(20);
        }

        assertTrue(server.getRequestedPaths().containsAll(Arrays.asList(CONFIG_PATH,
                "/as/img/standin_ad_red.png", "/as/img/standin_ad_blue.png")));
        for (String image : IMAGES) {
            assertArrayEquals(Files.readAllBytes(data.resolve("as/img/" + image)),
                    Files.readAllBytes(saved(image).toPath()));
        }
        // The version file holds exactly the served config text.
        assertEquals(served, Files.readString(version.toPath()));
        assertEquals(Arrays.asList(102, 101), adIds());
        assertFalse(SharedPreferenceUtil.getInstance().isAdRead(0));
    }

    /** An image the host does not serve fails its download: no file is left for it, the next image still comes. */
    @Test
    public void failedImageDownloadLeavesNoFile() throws Exception {
        // A private data directory holds the config and the first image.
        Path data = Files.createTempDirectory("adhost");
        Files.createDirectories(data.resolve("as/config"));
        Files.createDirectories(data.resolve("as/img"));
        Files.copy(Paths.get(StandInServer.DEFAULT_DATA_DIR, "as/img", IMAGES[0]), data.resolve("as/img/" + IMAGES[0]));
        // The config lists ad 103 using the second image, which the server lacks, then ad 101
        // using the first.
        Files.writeString(data.resolve(CONFIG_PATH.substring(1)), "{\"so\":[103,101],\"ads\":["
                + "{\"id\":103,\"fn\":\"" + IMAGES[1] + "\",\"du\":\"http://dl.adhost.example/as/img/" + IMAGES[1] + "\"},"
                + "{\"id\":101,\"fn\":\"" + IMAGES[0] + "\",\"du\":\"http://dl.adhost.example/as/img/" + IMAGES[0] + "\"}]}");
        for (String image : IMAGES) {
            saved(image).delete();
        }
        startServer(data);
        AdManager.getInstance().restartDownloadAd();

        long end = System.currentTimeMillis() + 5000;
        // The first image arriving shows the download went on past the failed one.
        while (System.currentTimeMillis() < end && !saved(IMAGES[0]).exists()) {
            Thread.sleep(20);
        }
        assertTrue(saved(IMAGES[0]).exists());
        // No partial file is left for the failed image.
        assertFalse(saved(IMAGES[1]).exists());
    }
}
