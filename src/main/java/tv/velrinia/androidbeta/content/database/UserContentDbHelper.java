/*
 * Opens the SQLite file that holds the user content table and creates the table in it, through one
 * shared SQLiteOpenHelper. The DAO asks it for a writable database; when the file does not yet
 * exist, the platform calls onCreate on that first open, and onCreate runs the CREATE TABLE text
 * built from the UserContentColumns names. The schema version is fixed at 1.
 */
package tv.velrinia.androidbeta.content.database;

import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_ASSET_ID;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_DURATION;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_EPISODE;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_IS_DOWNLOADED;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_POSTER_URL;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_SEASON;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_TITLE;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_TYPE;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_UPDATE_TIMESTAMP;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_CONTENT_UUID;
import static tv.velrinia.androidbeta.content.database.UserContentColumns.COLUMN_USER_ID;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

class UserContentDbHelper extends SQLiteOpenHelper {


    private static final String USER_CONTENT_DB_NAME = "USER_CONTENT_DB.db";
    public static final String USER_CONTENT_ITEM_TABLE_NAME = "USER_CONTENT_ITEM";

    private static UserContentDbHelper instance;

    /**
     * Double-checked lazy singleton; only the first context passed in is kept.
     */
    public static UserContentDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserContentDbHelper.class) {
                if (instance == null) {
                    instance = new UserContentDbHelper(context);
                }
            }
        }
        return instance;
    }

    private UserContentDbHelper(Context context) {
        this(context, USER_CONTENT_DB_NAME);
    }

    private UserContentDbHelper(Context context, String name) {
        // No cursor factory and schema version 1; the open helper compares this number with the
        // one stored in the file to choose between onCreate and onUpgrade.
        super(context, name, null, 1);
    }

    /**
     * _id INTEGER PRIMARY KEY makes it the rowid, so SQLite assigns it when the DAO leaves it out.
     * User id, uuid, asset id and type must be non-null; the download flag defaults to 0 and
     * season and episode default to -1 when an insert omits them, though toContentValues always
     * supplies them.
     */
    private static final String CREATE_TABLE_USER_CONTENT_ITEM = "CREATE TABLE IF NOT EXISTS "
            + USER_CONTENT_ITEM_TABLE_NAME
            + " ("
            + "_id INTEGER PRIMARY KEY,"
            + COLUMN_USER_ID + " TEXT NOT NULL,"
            + COLUMN_CONTENT_UUID + " TEXT NOT NULL,"
            + COLUMN_CONTENT_ASSET_ID + " TEXT NOT NULL,"
            + COLUMN_CONTENT_TYPE + " INTEGER NOT NULL,"
            + COLUMN_CONTENT_IS_DOWNLOADED + " INTEGER DEFAULT 0,"
            + COLUMN_CONTENT_TITLE + " TEXT,"
            + COLUMN_CONTENT_SEASON + " INTEGER DEFAULT -1,"
            + COLUMN_CONTENT_EPISODE + " INTEGER DEFAULT -1,"
            + COLUMN_CONTENT_POSTER_URL + " TEXT,"
            + COLUMN_CONTENT_DURATION + " INTEGER,"
            + COLUMN_CONTENT_UPDATE_TIMESTAMP + " INTEGER "
            + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        SQLiteInstrumentation.execSQL(db, CREATE_TABLE_USER_CONTENT_ITEM);
        CoreManager.aLog().d("DB created");
    }

    /**
     * Called only when the version given to the super constructor is higher than the version
     * stored in the file; a file created here stores 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
