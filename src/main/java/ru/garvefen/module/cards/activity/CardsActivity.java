/*
 * Hosts the cards layout and records when the screen last came to the front.
 */
package ru.garvefen.module.cards.activity;

import android.os.Bundle;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.module.cards.LayoutRes;

public class CardsActivity extends NavigationDrawerActivity {

    /**
     * Wall-clock milliseconds of the latest resume of any instance, shared as a static; it stays 0
     * until the first resume.
     */
    public static long lastResumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_CARDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }
}
