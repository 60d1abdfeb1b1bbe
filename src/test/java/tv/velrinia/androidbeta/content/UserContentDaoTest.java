/*
 * Runs the user content DAO through insert, find, update and delete against the Robolectric
 * application's database, with every lookup keyed by both user id and asset id.
 */
package tv.velrinia.androidbeta.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.velrinia.androidbeta.content.database.UserContentDao;
import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.UserContentItem;

@RunWith(RobolectricTestRunner.class)
public class UserContentDaoTest {

    /**
     * Fixes the uuid, poster and duration, so only user, asset, title and the download flag differ
     * between rows.
     */
    private static UserContentItem item(String user, String asset, String title, boolean download) {
        return new ContentItemBuilder().userId(user).contentAssetId(asset).contentUuid("t-1001")
                .downloadContent().download(download).title(title).posterUrl("p.jpg").duration(5400).build();
    }

    @Test
    public void insertFindUpdateDeleteByUserAndAsset() {
        UserContentDao dao = UserContentDao.getInstance(RuntimeEnvironment.getApplication());
        // A quote in a value is bound as a parameter, not spliced into the SQL text.
        String asset = "a-1001' OR '1'='1";
        assertTrue(dao.insert(item("u-1", asset, "The Lantern Road", true)));
        assertTrue(dao.insert(item("u-2", "a-2001", "Night Market", true)));

        UserContentItem found = dao.find("u-1", asset);
        assertEquals("The Lantern Road", found.getTitle());
        assertTrue(found.isDownloaded());
        // Asset a-2001 exists only under u-2, so a lookup under u-1 returns null: both keys must
        // match.
        assertNull(dao.find("u-1", "a-2001"));

        assertTrue(dao.update(item("u-1", asset, "The Lantern Road (2016)", false)));
        assertEquals("The Lantern Road (2016)", dao.find("u-1", asset).getTitle());
        // The update stored download as false, so u-1 now has no downloaded rows. The next line
        // shows that u-2's single row is still returned when the second argument is false.
        List<UserContentItem> downloaded = dao.getDownloadedItems("u-1", true);
        assertTrue(downloaded.isEmpty());
        assertEquals(1, dao.getDownloadedItems("u-2", false).size());

        // A null title still deletes the row, so the delete matches on user and asset. A second
        // delete finds nothing and returns false, and u-2's row survives both.
        assertTrue(dao.delete(item("u-1", asset, null, false)));
        assertNull(dao.find("u-1", asset));
        assertFalse(dao.delete(item("u-1", asset, null, false)));
        assertEquals("Night Market", dao.find("u-2", "a-2001").getTitle());
    }
}
