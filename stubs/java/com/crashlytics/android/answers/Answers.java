// Stand-in for Crashlytics Answers (analytics; not served on any registry reached here).
// Events the app logs are written to the Android log and go nowhere else.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logSearch(SearchEvent event) {
        Log.d("Answers", event.toString());
    }
}
