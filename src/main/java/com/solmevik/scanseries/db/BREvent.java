/*
 * Maps one logged event to the logevent table: a numeric timestamp, a text time, an event type and
 * an optional message.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "logevent")
public class BREvent
{

    @DatabaseField(generatedId = true)
    public int Id;
    @DatabaseField(canBeNull = false)
    public long timeStamp;
    @DatabaseField(canBeNull = false)
    public String timeString;
    @DatabaseField(canBeNull = false)
    public String eventType;
    /**
     * The NOCASE collation makes SQLite ignore ASCII case when comparing or sorting messages.
     */
    @DatabaseField(canBeNull = true, columnDefinition="Text COLLATE NOCASE")
    public String eventMessage;
}
