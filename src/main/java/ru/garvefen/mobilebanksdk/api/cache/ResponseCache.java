package ru.garvefen.mobilebanksdk.api.cache;

import android.util.Log;

import com.orm.SugarRecord;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.dbmodel.WebRequestCacheFactoryRecord;
import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;

/**
 * Response cache of BankApi, kept in the database through Sugar ORM. One record per response class
 * and tag holds the response as JSON and the time it was written. A failing database only makes
 * the cache miss: reads return null and writes are dropped.
 */
public class ResponseCache {

    private static final String TAG = "ResponseCache";

    /**
     * Returns the response stored for the class and tag if it was written less than cacheTime
     * milliseconds ago, otherwise null.
     */
    public synchronized <T extends CommonResponse> T read(Class<T> cls, String tag, long cacheTime) {
        try {
            List<WebRequestCacheFactoryRecord> records = find(cls, tag);
            if (records.isEmpty()) {
                return null;
            }
            WebRequestCacheFactoryRecord record = records.get(0);
            if (System.currentTimeMillis() - record.time > cacheTime) {
                return null;
            }
            return JsonMapper.fromJson(record.data, cls);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cache read failed for " + cls.getName(), e);
            return null;
        }
    }

    /**
     * Stores the response under its class and the tag, replacing what was stored there before.
     */
    public synchronized void write(CommonResponse response, String tag) {
        if (response == null) {
            return;
        }
        String data = JsonMapper.toJson(response);
        if (data == null) {
            return;
        }
        try {
            evict(response.getClass(), tag);
            new WebRequestCacheFactoryRecord(response.getClass().getName(), tag, System.currentTimeMillis(), data).save();
        } catch (RuntimeException e) {
            Log.w(TAG, "Cache write failed for " + response.getClass().getName(), e);
        }
    }

    /**
     * Removes every stored response.
     */
    public synchronized void remove() {
        try {
            SugarRecord.deleteAll(WebRequestCacheFactoryRecord.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cache clear failed", e);
        }
    }

    /**
     * Removes the responses of the class stored under any tag.
     */
    public synchronized void evict(Class cls) {
        try {
            SugarRecord.deleteAll(WebRequestCacheFactoryRecord.class, "clazz = ?", cls.getName());
        } catch (RuntimeException e) {
            Log.w(TAG, "Cache evict failed for " + cls.getName(), e);
        }
    }

    /**
     * Removes the response of the class stored under the tag.
     */
    public synchronized void evict(Class cls, String tag) {
        try {
            if (tag == null) {
                SugarRecord.deleteAll(WebRequestCacheFactoryRecord.class, "clazz = ? AND tag IS NULL", cls.getName());
            } else {
                SugarRecord.deleteAll(WebRequestCacheFactoryRecord.class, "clazz = ? AND tag = ?", cls.getName(), tag);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Cache evict failed for " + cls.getName(), e);
        }
    }

    private List<WebRequestCacheFactoryRecord> find(Class cls, String tag) {
        if (tag == null) {
            return SugarRecord.find(WebRequestCacheFactoryRecord.class, "clazz = ? AND tag IS NULL",
                    new String[]{cls.getName()}, null, "time DESC", "1");
        }
        return SugarRecord.find(WebRequestCacheFactoryRecord.class, "clazz = ? AND tag = ?",
                new String[]{cls.getName(), tag}, null, "time DESC", "1");
    }
}
