/*
 * Stores, finds, updates and deletes content records in the single SQLite table, converting
 * between UserContentItem and table rows. Every public method gets the database from the shared
 * UserContentDbHelper, builds its selection with SqlClauses using the user id and asset id as
 * bound arguments, and calls through the SQLiteInstrumentation wrappers. toContentValues and
 * cursorToItems are the two conversion paths. A record is addressed by its user id and asset id
 * pair, but the table has no uniqueness rule on that pair, so each method allows for more than one
 * matching row.
 */
package tv.velrinia.androidbeta.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.velrinia.androidbeta.content.SqlClauses;
import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.UserContentItem;

public class UserContentDao {

  private final UserContentDbHelper dbHelper;
  private static UserContentDao instance;

  /**
   * Lazily creates the one DAO on the first call, with double-checked locking on the class; only
   * the first caller's context reaches the helper, and later contexts are ignored.
   */
  public static UserContentDao getInstance(Context context) {
    if (instance == null) {
      synchronized (UserContentDao.class) {
        if (instance == null) {
          instance = new UserContentDao(UserContentDbHelper.getInstance(context));
        }
      }
    }
    return instance;
  }

  private UserContentDao(UserContentDbHelper dbHelper) {
    if (dbHelper == null) {
      throw new IllegalArgumentException("dbHelper cannot be null");
    }
    this.dbHelper = dbHelper;
  }

  /**
   * Adds a row for the item and returns whether SQLite gave back a row id rather than -1. The
   * values carry no _id, so SQLite picks a new key each time; inserting the same user and asset
   * pair twice leaves two rows, which find, update and delete later report as duplicates.
   */
  public boolean insert(UserContentItem userContent) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db == null) {
      CoreManager.aLog().e("unable to get writable db");
      return false;
    } else {
      long rowId =
          SQLiteInstrumentation.insertWithOnConflict(db,
              UserContentDbHelper.USER_CONTENT_ITEM_TABLE_NAME,
              // nullColumnHack
              null,
              // values
              toContentValues(userContent),
              // conflictAlgorithm
              SQLiteDatabase.CONFLICT_REPLACE
          );
      return rowId != -1;
    }
  }

  /**
   * Returns the first row matching both ids, or null when none matches or the database cannot be
   * opened.
   */
  public UserContentItem find(String userId, String contentAssetId) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db == null) {
      CoreManager.aLog().e("unable to get writable db");
    } else {
      String whereClause = SqlClauses.whereEquals(UserContentColumns.COLUMN_USER_ID)
          + " AND " + SqlClauses.whereEquals(UserContentColumns.COLUMN_CONTENT_ASSET_ID);
      // DISTINCT covers every projected column including _id, so duplicated pairs still come back
      // as separate rows; with no ORDER BY, which duplicate comes first is not fixed.
      Cursor cursor = SQLiteInstrumentation.query(db, true,
          // distinct query
          UserContentDbHelper.USER_CONTENT_ITEM_TABLE_NAME,
          // columns
          UserContentColumns.COLUMNS,
          // selection
          whereClause,
          // selectionArgs
          new String[] {userId, contentAssetId},
          // groupBy
          null,
          // having
          null,
          // orderBy
          null,
          // limit
          null);
      List<UserContentItem> result = cursorToItems(cursor);
      // The cursor is closed only after cursorToItems has copied every row out of it.
      if (cursor != null) {
        cursor.close();
      }
      if (result.size() != 0) {
        if (result.size() > 1) {
          // warn
          CoreManager.aLog().w("WARNING : Duplicate Items Found !");
        }
        return result.get(0);
      }
    }
    return null;
  }

  /**
   * Rewrites every matching row with all the item's values and a fresh timestamp; returns false
   * when nothing matched and true for one or more rows.
   */
  public boolean update(UserContentItem userContent) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db == null) {
      CoreManager.aLog().e("unable to get writable db");
      return false;
    } else {
      String whereClause =
          SqlClauses.whereEquals(UserContentColumns.COLUMN_USER_ID)
              + " AND " + SqlClauses.whereEquals(UserContentColumns.COLUMN_CONTENT_ASSET_ID);
      long ret = SQLiteInstrumentation.update(db,
          UserContentDbHelper.USER_CONTENT_ITEM_TABLE_NAME,
          toContentValues(userContent),
          whereClause,
          new String[] {userContent.getUserId(), userContent.getContentAssetId()});
      if (ret == 0) {
        return false;
      } else if (ret > 1) {
        CoreManager.aLog().w("WARNING : Duplicate Items Found !");
      }
      return true;
    }
  }

  /**
   * Removes every row for the item's user and asset pair; the item's other fields play no part in
   * the match.
   */
  public boolean delete(UserContentItem userContent) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db == null) {
      CoreManager.aLog().e("unable to get writable db");
      return false;
    } else {
      String whereClause =
          SqlClauses.whereEquals(UserContentColumns.COLUMN_USER_ID)
              + " AND " + SqlClauses.whereEquals(UserContentColumns.COLUMN_CONTENT_ASSET_ID);
      long ret = SQLiteInstrumentation.delete(db, UserContentDbHelper.USER_CONTENT_ITEM_TABLE_NAME,
          whereClause,
          // whereArgs
          new String[] {userContent.getUserId(), userContent.getContentAssetId()});
      if (ret == 0) {
        return false;
      } else if (ret > 1) {
        CoreManager.aLog().w("WARNING : Duplicate Items Found !");
      }
      return true;
    }
  }


  /**
   * Lists the user's rows whose download flag is 1, newest update first when orderByLatest is true
   * and in unspecified order otherwise. Empty results come from Collections.emptyList, which
   * cannot be added to, while a non-empty result is a new ArrayList.
   */
  public List<UserContentItem> getDownloadedItems(String userId, boolean orderByLatest) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db == null) {
      CoreManager.aLog().e("unable to get writable db");
      return Collections.emptyList();
    } else {
      // Gives "user_id=? AND content_is_download=1": the flag is written into the text, so only
      // the user id is passed as a bound argument.
      String selection = SqlClauses.whereEquals(UserContentColumns.COLUMN_USER_ID) + " AND "
          + SqlClauses.whereEquals(UserContentColumns.COLUMN_CONTENT_IS_DOWNLOADED, 1);
      String orderBy = null;
      if (orderByLatest) {
        orderBy = SqlClauses.orderBy(UserContentColumns.COLUMN_CONTENT_UPDATE_TIMESTAMP, false);
      }
      Cursor cursor = SQLiteInstrumentation.query(db, true,
          // distinct query
          UserContentDbHelper.USER_CONTENT_ITEM_TABLE_NAME,
          // columns
          UserContentColumns.COLUMNS,
          // selection
          selection,
          // selectionArgs
          new String[] {userId},
          // groupBy
          null,
          // having
          null,
          // orderBy
          orderBy,
          // limit
          null);
      List<UserContentItem> result = cursorToItems(cursor);
      if (cursor != null) {
        cursor.close();
      }
      return result;
    }
  }


  /**
   * Maps every column but _id. The timestamp is the current clock time, so each insert or update
   * marks the row as just touched, which is what getDownloadedItems sorts on.
   */
  private static ContentValues toContentValues(UserContentItem item) {
    ContentValues values = new ContentValues();
    values.put(UserContentColumns.COLUMN_USER_ID, item.getUserId());
    values.put(UserContentColumns.COLUMN_CONTENT_UUID, item.getContentUuid());
    values.put(UserContentColumns.COLUMN_CONTENT_ASSET_ID, item.getContentAssetId());
    values.put(UserContentColumns.COLUMN_CONTENT_TYPE, item.getContentType());
    // Stored as 1 or 0; cursorToItems treats only 1 as downloaded.
    values.put(UserContentColumns.COLUMN_CONTENT_IS_DOWNLOADED, item.isDownloaded() ? 1 : 0);
    values.put(UserContentColumns.COLUMN_CONTENT_TITLE, item.getTitle());
    values.put(UserContentColumns.COLUMN_CONTENT_SEASON, item.getSeason());
    values.put(UserContentColumns.COLUMN_CONTENT_EPISODE, item.getEpisode());
    values.put(UserContentColumns.COLUMN_CONTENT_POSTER_URL, item.getPosterUrl());
    values.put(UserContentColumns.COLUMN_CONTENT_DURATION, item.getDuration());
    values.put(UserContentColumns.COLUMN_CONTENT_UPDATE_TIMESTAMP, System.currentTimeMillis());
    return values;
  }


  /**
   * Turns each row of the cursor into a UserContentItem through ContentItemBuilder; _id and the
   * timestamp are queried but not mapped. A null or empty cursor gives an empty list without
   * moving the cursor.
   */
  private static List<UserContentItem> cursorToItems(Cursor cursor) {
    // basic checking
    if (cursor == null || cursor.getCount() == 0) {
      return Collections.emptyList();
    }
    List<UserContentItem> result = new ArrayList<>();
    // The count check above guarantees a first row, so the do-while reads it before advancing.
    cursor.moveToFirst();
    do {
      result.add(new ContentItemBuilder()
          .userId(cursor.getString(cursor.getColumnIndex(UserContentColumns.COLUMN_USER_ID)))
          .contentUuid(cursor.getString(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_UUID)))
          .contentAssetId(cursor.getString(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_ASSET_ID)))
          .contentType(cursor.getInt(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_TYPE)))
          .download(cursor.getInt(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_IS_DOWNLOADED))
              == 1)
          .title(cursor.getString(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_TITLE)))
          .season(cursor.getInt(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_SEASON)))
          .episode(cursor.getInt(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_EPISODE)))
          .posterUrl(cursor.getString(cursor.getColumnIndex(UserContentColumns.COLUMN_CONTENT_POSTER_URL)))
          .duration(cursor.getLong(cursor.getColumnIndex((UserContentColumns.COLUMN_CONTENT_DURATION))))
          .build()
      );
    } while(cursor.moveToNext());
    return result;
  }
}
