package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ru.garvefen.mobilebank.android.activity.SplashActivity;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.stubs.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BankServer server;

    @Before
    public void startServer() {
        server = BankServer.start(0);
        LocaleStore.setHost("127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 50 && Shadows.shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                System.out.println("DIALOG " + d + " " + Shadows.shadowOf(d).getTitle());
                d.cancel();
            }
        }
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("NEXT " + next.getComponent());
    }
}
