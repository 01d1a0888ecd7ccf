// Stand-in for Crashlytics Answers' search event: the query the user searched for.
package com.crashlytics.android.answers;

public class SearchEvent {

    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }

    @Override
    public String toString() {
        return "search " + query;
    }
}
