/*
 * Tests two database behaviours. The first is a two-column DAO query whose second column is a
 * channel, matched either by a saved channel or by null. The second opens a hand-made version-1
 * file: the media table keeps its row, and the channel table can then be queried by title.
 */
package com.calbedor.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.library.database.DatabaseHelper;
import com.calbedor.library.database.dao.TRSBaseDao;
import com.calbedor.library.database.dao.TRSChannelDao;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.government.tab3.bean.NewMediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DatabaseTest {

    /**
     * Builds an unsaved news item with only its url and channel set; a null channel means the item
     * has no channel.
     */
    private static TRSNewsItem item(String url, TRSChannel channel) {
        TRSNewsItem item = new TRSNewsItem();
        item.setUrl(url);
        item.setChannel(channel);
        return item;
    }

    @Test
    public void twoColumnQueryMatchesForeignChannelAndNull() {
        TRSChannelDao channels = new TRSChannelDao();
        TRSChannel a = new TRSChannel();
        a.setTitle("要闻");
        TRSChannel b = new TRSChannel();
        b.setTitle("银川");
        channels.add(a);
        channels.add(b);
        // The braces create an anonymous subclass of TRSBaseDao with TRSNewsItem as its type
        // argument.
        TRSBaseDao<TRSNewsItem> dao = new TRSBaseDao<TRSNewsItem>() {
        };
        // The three rows share url u1 and differ only in channel (a, b and none), so each query
        // below must pick exactly one row.
        dao.add(item("u1", a));
        dao.add(item("u1", b));
        dao.add(item("u1", null));

        List<TRSNewsItem> inB = dao.queryByColumn("url", "u1", "channel_id", b);
        assertEquals(1, inB.size());
        assertEquals("银川", inB.get(0).getChannel().getTitle());
        // A null channel is expected to match only the row saved without a channel, not every u1
        // row.
        List<TRSNewsItem> noChannel = dao.queryByColumn("url", "u1", "channel_id", null);
        assertEquals(1, noChannel.size());
        assertEquals(null, noChannel.get(0).getChannel());
    }

    @Test
    public void upgradeKeepsManualUpdateTablesAndRebuildsOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File path = app.getDatabasePath("v1.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Creates a version-1 file by hand: a media table with one row, and a channel table whose
        // only column is named old.
        v1.execSQL("CREATE TABLE tb_new_media (i_id INTEGER PRIMARY KEY AUTOINCREMENT, erticalstructure VARCHAR,"
                + " product VARCHAR, subscribe BOOLEAN, title VARCHAR, icon VARCHAR, content VARCHAR, url VARCHAR)");
        v1.execSQL("INSERT INTO tb_new_media (title) VALUES ('kept')");
        v1.execSQL("CREATE TABLE tb_channel (old VARCHAR)");
        v1.setVersion(1);
        v1.close();

        // The helper receives the media class name in this array, and the test then expects that
        // table's row to survive opening.
        DatabaseHelper helper = new DatabaseHelper(app, "v1.db", new String[]{NewMediaItem.class.getName()});
        List<NewMediaItem> media = helper.getDao(NewMediaItem.class).queryForAll();
        assertEquals(1, media.size());
        assertEquals("kept", media.get(0).getTitle());
        // A title query on the channel table must succeed with no rows, which shows the table now
        // has a title column and no old data.
        assertEquals(0, helper.getDao(TRSChannel.class).queryForEq("title", "x").size());
        helper.close();
    }
}
