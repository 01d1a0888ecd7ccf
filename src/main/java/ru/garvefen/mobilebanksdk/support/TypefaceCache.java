/*
 * Keeps one process-wide cache of typefaces keyed by asset path, so each font file is loaded from
 * assets once and reused.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private Hashtable<String, Typeface> cache = null;
    public static TypefaceCache instance;

    private TypefaceCache() {
        this.cache = new Hashtable<String, Typeface>();
    }

    public static TypefaceCache getInstance() {
        if ( instance == null ) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    /**
     * The assets argument is only used on the first load of a name. A null name throws
     * NullPointerException from the Hashtable, and a failed load stores nothing.
     */
    public Typeface loadTypeface(AssetManager assets, String typefaceName) {
        Typeface retval = null;
        if ( !cache.containsKey(typefaceName)) {
            retval = Typeface.createFromAsset(assets, typefaceName);
            cache.put( typefaceName, retval);
        } else {
            retval = cache.get(typefaceName);
        }
        return retval;
    }
}
