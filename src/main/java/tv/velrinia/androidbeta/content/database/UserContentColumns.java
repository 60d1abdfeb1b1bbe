/*
 * Names the columns of the user content table as string constants shared by the schema, the DAO's
 * queries and its row mapping. UserContentDbHelper builds its CREATE TABLE text from these names,
 * UserContentDao writes them into ContentValues and selections, and COLUMNS is the projection its
 * queries ask for. A renamed constant changes the names the queries use but not the columns of a
 * database file that already exists, since onCreate builds the table only once.
 */
package tv.velrinia.androidbeta.content.database;

import android.provider.BaseColumns;

public final class UserContentColumns {

    /**
     * {@link BaseColumns#_ID} <br> This is the primary key column. <br>
     */
    static final String COLUMN_PRIMARY = BaseColumns._ID;
    /**
     * <P>Type: TEXT</P>
     */
    public static final String COLUMN_USER_ID = "user_id";
    /**
     * <P>Type: TEXT</P>
     */
    static final String COLUMN_CONTENT_UUID = "content_uuid";
    /**
     * <P>Type: TEXT</P>
     */
    public static final String COLUMN_CONTENT_ASSET_ID = "content_assetid";
    /**
     * <P>Type: INTEGER</P>
     */
    public static final String COLUMN_CONTENT_TYPE = "content_type";
    /**
     * <P>Type: INTEGER</P>
     * 1 = IS_DOWNLOADED
     */
    public static final String COLUMN_CONTENT_IS_DOWNLOADED = "content_is_download";
    /**
     * <P>Type: TEXT</P>
     */
    public static final String COLUMN_CONTENT_TITLE = "content_title";
    /**
     * <P>Type: INTEGER</P>
     */
    public static final String COLUMN_CONTENT_SEASON = "content_season";
    /**
     * <P>Type: INTEGER</P>
     */
    public static final String COLUMN_CONTENT_EPISODE = "content_episode";
    /**
     * <P>Type: TEXT</P>
     */
    public static final String COLUMN_CONTENT_POSTER_URL = "content_poster_url";
    /**
     * <P>Type: INTEGER</P>
     */
    public static final String COLUMN_CONTENT_DURATION = "content_duration";
    /**
     * <P>Type: INTEGER</P>
     */
    public static final String COLUMN_CONTENT_UPDATE_TIMESTAMP = "content_update_timestamp";

    /**
     * Projection for every query in UserContentDao. Rows are read back by column name, so the
     * order here does not matter, but a column left out would make getColumnIndex return -1 when
     * cursorToItems reads it.
     */
    static final String[] COLUMNS = {
            COLUMN_PRIMARY,
            COLUMN_USER_ID,
            COLUMN_CONTENT_UUID,
            COLUMN_CONTENT_ASSET_ID,
            COLUMN_CONTENT_TYPE,
            COLUMN_CONTENT_IS_DOWNLOADED,
            COLUMN_CONTENT_TITLE,
            COLUMN_CONTENT_SEASON,
            COLUMN_CONTENT_EPISODE,
            COLUMN_CONTENT_POSTER_URL,
            COLUMN_CONTENT_DURATION,
            COLUMN_CONTENT_UPDATE_TIMESTAMP
    };
}
