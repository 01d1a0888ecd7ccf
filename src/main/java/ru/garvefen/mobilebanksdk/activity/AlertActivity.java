/*
 * Hosts an error dialog in its own blank activity so that it can be raised from any Context,
 * including non-activity ones. start launches it with type 1 in a new task, onCreate shows the
 * dialog, and dismissing the dialog finishes the activity. Back presses are swallowed, so
 * dismissing the dialog is the way out.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.api2.RestClient;

public class AlertActivity extends Activity {

    /**
     * NEW_TASK is needed because Android refuses to start an activity from a non-activity Context
     * without it.
     */
    public static void start(Context c) {
        Intent i = new Intent(c, AlertActivity.class);
        i.putExtra("type", 1);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.layoutAlert);
        // Any other type value, including a missing extra that defaults to 0, leaves only the
        // alert layout on screen.
        if (getIntent().getIntExtra("type", 0) == 1) {
            final RestClient.ErrorDialog dialog = new RestClient.ErrorDialog();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AlertActivity.this.finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), null);
        }
    }
}
