package ru.garvefen.mobilebanksdk.dto.dbmodel;

import com.orm.SugarRecord;

/**
 * Persisted "last seen" timestamp of one owner (user id) for one kind of data. The inbox stores
 * the newest message timestamp under type 1 and sends it with the next messages request, so
 * only newer messages come back.
 */
public class TimestampRecord extends SugarRecord {
    String timestamp;
    int type;
    String owner;

    public TimestampRecord() {
    }

    public TimestampRecord(String timestamp, int type, String owner) {
        this.timestamp = timestamp;
        this.type = type;
        this.owner = owner;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
