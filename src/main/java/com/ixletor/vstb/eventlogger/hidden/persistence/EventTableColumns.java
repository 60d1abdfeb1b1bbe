/*
 * Names the columns of the logged-events table that the schema and every query use.
 * DEFAULT_ORDERBY returns the oldest rows first.
 */
package com.ixletor.vstb.eventlogger.hidden.persistence;

final class EventTableColumns {

    public static final String ID = "_id";
    public static final String EVENT = "event";
    public static final String STATUS = "status";
    public static final String DEFAULT_ORDERBY = "_id ASC";



    private EventTableColumns() {
    }

    public static final String[] COLUMNS = new String[] {
        ID, EVENT, STATUS
    };
}
