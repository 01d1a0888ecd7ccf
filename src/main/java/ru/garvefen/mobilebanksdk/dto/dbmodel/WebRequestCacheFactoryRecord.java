package ru.garvefen.mobilebanksdk.dto.dbmodel;

import com.orm.SugarRecord;

import java.util.List;

public class WebRequestCacheFactoryRecord extends SugarRecord {

    public String clazz;

    public String tag;

    public long time;

    public String data;

    public WebRequestCacheFactoryRecord() {
    }

    /**
     * Matches all three columns exactly. A null tag is bound as the text "null", so it never
     * matches a NULL column.
     */
    // @com.orm.i.a_2: an ORM method annotation that sugar 1.5 does not have (its annotations apply to fields and classes only)
    public static List<WebRequestCacheFactoryRecord> get(String clazzName, String tag, long time) {
        return SugarRecord.find(WebRequestCacheFactoryRecord.class, "clazz = ? AND tag = ? AND time = ?", clazzName, String.valueOf(tag), String.valueOf(time));
    }

    public WebRequestCacheFactoryRecord(String clazzName, String tag, long time, String resultString) {
        this.clazz = clazzName;
        this.tag = tag;
        this.time = time;
        this.data = resultString;
    }


}
