/*
 * Stores logged event strings in one SQLite table and hands them out in batches by status, so a
 * consumer can claim pending rows, mark them processed and purge them. Every public data operation
 * is synchronized on the instance and opens and closes the database around its own work. The Async
 * variants post the same call to one background HandlerThread created in the constructor. Rows
 * move between RecordState values: logEvent inserts PENDING, getEvents(fromState, toState, limit)
 * switches the oldest matching rows to a new status in one transaction, cleanupFrozenRecords
 * returns INPROGRESS rows to PENDING, and purgeEvents deletes PROCESSED ones.
 */
package com.ixletor.vstb.eventlogger.hidden.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends DataSetObservable so that registered observers can be told about inserts and state
 * changes.
 */
public class EventSqliteStorageDAO extends DataSetObservable implements IEventLoggerDAO {

    /**
     * The file name and version are passed to DatabaseHelper, and the table name must match the
     * one written into CREATE_EVENT_TABLE.
     */
    private static final String DATABASE_NAME = "vstb_plugin_eventslogs.db";
    private static final int DATABASE_VERSION = 1;
    private static final String EVENTS_TABLE = "logged_events";

    private DatabaseHelper mDbHelper;
    /**
     * One background looper thread receives every Async post, so queued operations run one after
     * another in the order they were posted.
     */
    private HandlerThread mDispatcherThread = null;
    private Handler mDispatcherHandler = null;

    /**
     * The dispatcher thread starts at once and keeps running until cleanup() quits it.
     */
    public EventSqliteStorageDAO(Context context) {
        mDbHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        mDispatcherThread = new HandlerThread("eventLoggerDAOThread");
        mDispatcherThread.start();
        mDispatcherHandler = new Handler(mDispatcherThread.getLooper());
    }

    @Override
    public synchronized boolean logEvent(final String eventilluminateData) {
        SQLiteDatabase db = null;
        boolean ret = true;
        try {
            db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(EventTableColumns.EVENT, eventilluminateData);
            // STATUS holds the integer value of RecordState, which RecordState.fromInt turns back
            // into a state when rows are read.
            values.put(EventTableColumns.STATUS, RecordState.PENDING.value);

            // insert a row into EVENTS_TABLE table
            long id = SQLiteInstrumentation.insert(db, EVENTS_TABLE, null, values);
            // insert returns the new row id, or -1 when it fails. Any id that is not above zero is
            // reported as false, and observers are notified only on success.
            if (id <= 0) {
                ret = false;
            } else {
                notifyChanged();
            }
        } catch (SQLiteException se) {
            CoreManager.aLog().w("logEvent(String)",se);
            ret = false;
        } finally {
            // The database is opened and closed on each call, so no connection is held between
            // operations.
            if (db != null){
                db.close();
                db = null;
            }
        }

        return ret;
    }

    @Override
    public synchronized void logEventAsync(final String data) {
        // The method returns at once, and the work runs later on the dispatcher thread, where the
        // boolean result is dropped. The WeakRunnable is built with this DAO, and safeRun receives
        // it as context, so the task calls back into the synchronized method.
        mDispatcherHandler.post(new WeakRunnable<EventSqliteStorageDAO>(this) {

            @Override
            protected void safeRun(EventSqliteStorageDAO context) {
                context.logEvent(data);
            }

        });
    }

    @Override
    public synchronized List<DataRecord> getEvents() {
        // Returns every PENDING row, oldest first, with no limit.
        return getEventsByCondition("status=?",
                new String[]{String.valueOf(RecordState.PENDING.value)},
                null);

    }

    @Override
    public synchronized List<DataRecord> getEvents(int limit) {
        // limit goes to the query as a string, so getEvents(50) yields at most the 50 oldest
        // PENDING rows.
        return getEventsByCondition("status=?",
                new String[]{String.valueOf(RecordState.PENDING.value)},
                String.valueOf(limit));
    }

    @Override
    public synchronized List<DataRecord> getAllEvents() {
        // A null selection, null arguments and a null limit return every row, whatever its status.
        return getEventsByCondition(null, null, null);
    }

    /**
     * Record Selector method
     */
    private synchronized List<DataRecord> getEventsByCondition(String selectionClause, String[] selectionArgs, String limit) {
        // This is the shared reader behind three of the getEvents overloads. Selection and
        // arguments may be null, a null limit means no limit, and rows come back ordered by _id
        // ascending. SQLiteException is not caught here, so it reaches the caller.
        List<DataRecord> records = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = mDbHelper.getReadableDatabase();
            cursor = SQLiteInstrumentation.query(db, EVENTS_TABLE,
                    EventTableColumns.COLUMNS, 			//columns
                    selectionClause,                     //selection clause
                    selectionArgs, 	//selection args
                    null,                    //groupby
                    null,					//having
                    EventTableColumns.DEFAULT_ORDERBY,   //order by
                    limit);                             //limit

            // size the empty list accordingly
            if (cursor.getCount() == 0) {
                // An empty result returns the shared immutable empty list, so callers must not add
                // to it.
                records = Collections.emptyList();
            } else {
                records = new ArrayList<DataRecord>(cursor.getCount());

                // The cursor starts before the first row, so moveToNext visits each row exactly
                // once.
                while (cursor.moveToNext()) {
                    records.add(
                            new DataRecord(
                                    cursor.getInt(cursor.getColumnIndex(EventTableColumns.ID)),
                                    cursor.getString(cursor.getColumnIndex(EventTableColumns.EVENT)),
                                    RecordState.fromInt(cursor.getInt(cursor.getColumnIndex(EventTableColumns.STATUS))))
                    );
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (db != null){
                db.close();
                db = null;
            }
        }

        return records;
    }


    /**
     * Takes the oldest 'limit' records in fromState and moves them to toState, in one transaction.
     *
     * @return A List of the selected records. If none, it will be an empty list.
     */
    @Override
    public synchronized List<DataRecord> getEvents(RecordState fromState, RecordState toState, int limit) {
        // The query and the update run inside one transaction on the writable database, so the
        // rows that are selected are the ones re-stamped. If an SQLiteException is caught, records
        // stays null and null is returned. When no row matches, the transaction ends without being
        // marked successful, and the table is left untouched.
        List<DataRecord> records = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();

        try {
            final String selectionClause = EventTableColumns.STATUS + "=?";
            final String[] statuses = new String[]{String.valueOf(fromState.value)};
            ContentValues values = new ContentValues();
            values.put(EventTableColumns.STATUS, toState.value);

            db = mDbHelper.getWritableDatabase();

            // Wrap all of these in a transaction to assure integrity of the query/update sequence
            db.beginTransaction();
            cursor = SQLiteInstrumentation.query(db, EVENTS_TABLE,
                    EventTableColumns.COLUMNS,          //columns
                    selectionClause,                     //selection clause
                    statuses, 	                        //selection args
                    null,                   //groupby
                    null,					//having
                    EventTableColumns.DEFAULT_ORDERBY,   //order by
                    String.valueOf(limit));                              //limit

            // size the empty list accordingly
            if (cursor.getCount() <= 0 ) {
                records = Collections.emptyList();
            } else {
                records = new ArrayList<DataRecord>(cursor.getCount());

                while (cursor.moveToNext()) {
                    records.add(
                            new DataRecord(
                                    cursor.getInt(cursor.getColumnIndex(EventTableColumns.ID)),
                                    cursor.getString(cursor.getColumnIndex(EventTableColumns.EVENT)),
                                    RecordState.fromInt(cursor.getInt(cursor.getColumnIndex(EventTableColumns.STATUS))))
                    );

                    // Collects the ids as a comma list with a trailing comma; for example, ids 3,
                    // 4 and 7 give "3,4,7,".
                    sb.append((cursor.getInt(cursor.getColumnIndex(EventTableColumns.ID)))).append(',');
                }

                // Update the state of each queried row
                String selectionByIdClause = EventTableColumns.ID + " IN ( " + sb.substring(0, sb.length() - 1) + " )";

                // Dropping the last comma turns "3,4,7," into "_id IN ( 3,4,7 )". This branch runs
                // only with at least one row, so the buffer is never empty, and update returns the
                // changed-row count that is compared below.
                int rows = SQLiteInstrumentation.update(db, EVENTS_TABLE, values, selectionByIdClause, null);
                // The transaction is marked successful before the count check, so a mismatch is
                // only logged, and endTransaction still commits the update.
                db.setTransactionSuccessful();

                // Log if something coming through the pipe is foobar'd
                if (records.size() != rows) {
                    CoreManager.aLog().e("CRITICAL ERROR - DB TRANSACTION FAILED. Number of rows updated != number of rows selected");
                }
            }
        } catch ( SQLiteException se ) {
            CoreManager.aLog().w("etEvents(RecordState fromState, RecordState toState, int limit)",se);
        } finally {

            // endTransaction runs only when the database was opened, because beginTransaction
            // follows getWritableDatabase. The cursor is closed before the database.
            if (db != null) {
                db.endTransaction();
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
                db = null;
            }
        }

        return records;
    }

    /**
     * Given an id, updates its state to the passed state
     * @param id
     * @param state
     */
    @Override
    public synchronized boolean updateEventState(int id, RecordState state) {
        // Sets one row's status, matched by a bound id. The result reflects only whether an
        // SQLiteException occurred, so an id with no matching row still returns true and still
        // notifies observers.
        boolean bSuccess = true;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(EventTableColumns.STATUS, state.value);

            final String selectionClause = EventTableColumns.ID + "=?";
            final String[] ids = new String[]{String.valueOf(id)};

            SQLiteInstrumentation.update(db, EVENTS_TABLE, values, selectionClause, ids);
            notifyChanged();

        } catch (SQLiteException se) {
            CoreManager.aLog().w("updateEventState(int Id, RecordState state)",se);
            bSuccess = false;
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return bSuccess;
    }

    /**
     * Given a list of ids, updates all id's state
     * @param ids
     * @param state
     */
    @Override
    public synchronized boolean updateEventStates(List<Integer> ids, RecordState state) {
        boolean bSuccess = true;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getWritableDatabase();
            // The integer ids are joined with commas straight into the IN clause; for example, [2,
            // 9] becomes "_id IN ( 2,9 )", so no selection arguments are bound.
            String s = StringUtils.join(ids,',');

            ContentValues values = new ContentValues();
            values.put(EventTableColumns.STATUS, state.value);

            final String selectionClause = EventTableColumns.ID +  " IN ( " + s + " )";
            final String[] ids2 = null;

            SQLiteInstrumentation.update(db, EVENTS_TABLE, values, selectionClause, ids2);
            notifyChanged();

        } catch (SQLiteException se) {
            CoreManager.aLog().w("updateEventStates(List<ids>, RecordState state)", se);
            bSuccess = false;
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return bSuccess;
    }


    @Override
    public synchronized boolean purgeEvents(){
        boolean ret = true;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            final String selectionClause = EventTableColumns.STATUS + "=?";
            final String[] statuses = new String[]{String.valueOf(RecordState.PROCESSED.value)};
            // Deletes every PROCESSED row and returns true only when at least one row was removed,
            // so an empty result and an error both give false.
            ret = SQLiteInstrumentation.delete(db, EVENTS_TABLE, selectionClause, statuses) > 0 ;
        } catch (SQLiteException se) {
            CoreManager.aLog().w("purgeEvents()", se);
            ret = false;
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return ret;
    }

    @Override
    public synchronized void purgeEventsAsync() {
        mDispatcherHandler.post(new WeakRunnable<EventSqliteStorageDAO>(this) {

            @Override
            protected void safeRun(EventSqliteStorageDAO context) {
                context.purgeEvents();

            }

        });
    }

    @Override
    public synchronized boolean cleanupFrozenRecords(){
        boolean ret = true;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            ContentValues c = new ContentValues();
            // Moves every INPROGRESS row back to PENDING, so rows that were switched by getEvents
            // and never finished can be selected again. Observers are not notified.
            c.put(EventTableColumns.STATUS, RecordState.PENDING.value);
            final String selectionClause = EventTableColumns.STATUS + "=?";
            final String[] statuses = new String[]{String.valueOf(RecordState.INPROGRESS.value)};
            SQLiteInstrumentation.update(db, EVENTS_TABLE, c, selectionClause, statuses);
        } catch (SQLiteException se) {
            CoreManager.aLog().w("cleanupFrozenRecords()", se);
            ret = false;
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return ret;
    }

    @Override
    public synchronized void cleanupFrozenRecordsAsync() {
        mDispatcherHandler.post(new WeakRunnable<EventSqliteStorageDAO>(this) {

            @Override
            protected void safeRun(EventSqliteStorageDAO context) {
                context.cleanupFrozenRecords();

            }

        });
    }

    @Override
    public synchronized boolean cleanupOldestRecord(){
        boolean ret = true;
        SQLiteDatabase db = null;

        try {
            // Deletes the oldest record unless it is in progress; the limit is applied in a subquery
            db = mDbHelper.getWritableDatabase();
            // The subquery picks the single lowest _id in the table, and the outer condition
            // deletes that row only when its status is not INPROGRESS. For example, with rows 5
            // (INPROGRESS) and 6 (PENDING), row 5 is chosen, the status test fails, nothing is
            // deleted and false is returned; row 6 is never considered.
            String sql = String.format(Locale.US,
                            "%s IN (SELECT %s FROM %s ORDER BY %s ASC LIMIT %d) AND %s!=%d", EventTableColumns.ID,
                                    EventTableColumns.ID, EVENTS_TABLE, EventTableColumns.ID, 1,
                                    EventTableColumns.STATUS, RecordState.INPROGRESS.value
            );
            int n = SQLiteInstrumentation.delete(db, EVENTS_TABLE, sql, null);
            ret = ( n > 0 );
        } catch (SQLiteException se) {
            CoreManager.aLog().w("cleanupOldestRecord()", se);
            ret = false;
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return ret;
    }

    @Override
    public synchronized void cleanupOldestRecordAsync() {
        mDispatcherHandler.post(new WeakRunnable<EventSqliteStorageDAO>(this) {

            @Override
            protected void safeRun(EventSqliteStorageDAO context) {
                context.cleanupOldestRecord();

            }

        });
    }
    /**
     * Query Storage for its amount of Pending records
     * @return amount of Pending records
     */
    @Override
    public synchronized long countRecords() {
        return countRecords(RecordState.PENDING);
    }

    /**
     * Query Storage for its amount of records in the given state, or of all records if state is null
     * @param state
     * @return amount of records specified by parameter 'state'
     */
    @Override
    public synchronized long countRecords(RecordState state){
        // A null state counts every row through queryNumEntries. Otherwise COUNT(*) comes back as
        // a string from stringForQuery and is parsed with Long.valueOf.
        long entries = 0;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getReadableDatabase();
            if ( state == null ) {
                entries = DatabaseUtils.queryNumEntries(db, EVENTS_TABLE);
            }
            else {
                String sqlQuery = "SELECT COUNT(*) AS count "
                        + "FROM "
                        + EVENTS_TABLE
                        + " WHERE "
                        + EventTableColumns.STATUS
                        + "=?";

                entries = Long.valueOf(
                        DatabaseUtils.stringForQuery(
                                db,
                                sqlQuery,
                                new String[]{String.valueOf(state.value)}
                        )
                );
            }

            // prevent unlimited growth of DB size
            if ( entries > 10000L ) {
                // Once the count passes 10000, one oldest-record deletion is queued. Each call
                // therefore trims at most one row, and countRecords() checks only pending rows.
                // The thread already holds this instance's lock, and the synchronized Async call
                // only posts the work.
                cleanupOldestRecordAsync();
            }
        }  finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return entries;
    }

    @Override
    public void registerDataObserver(DataSetObserver observer){
        // Observers registered here are called through notifyChanged, which only logEvent,
        // updateEventState and updateEventStates invoke.
        registerObserver(observer);
    }

    @Override
    public void unregisterAllObserver(){
        unregisterAll();
    }

    @Override
    public void cleanup(){
        // Drops queued tasks and then quits the looper, so work posted after this call is not run.
        // This method is not synchronized.
        if ( mDispatcherHandler != null ) {
            mDispatcherHandler.removeCallbacksAndMessages(null);
        }

        if ( mDispatcherThread != null) {
            mDispatcherThread.quit();
        }
    }

    @Override
    public synchronized void clearDatabase(){
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getWritableDatabase();
            // Deletes all rows regardless of status. A failure is only logged, and observers are
            // not notified.
            SQLiteInstrumentation.delete(db, EVENTS_TABLE, null, null);

        } catch (SQLiteException se) {
            CoreManager.aLog().w("clear database with ex as:", se);
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }

    }
}
