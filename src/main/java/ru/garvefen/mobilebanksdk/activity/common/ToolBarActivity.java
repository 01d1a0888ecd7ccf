/*
 * Base activity that wires a toolbar from the current layout after every setContentView overload,
 * turns the toolbar's home item into back navigation after an overridable hook, and offers a
 * logout confirmation from one menu item. The toolbar is found by view id, so for layouts without
 * it getToolbar returns null and no action bar is set up.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.support.DialogUtils;

public abstract class ToolBarActivity extends CommonActivity {
    private Toolbar toolbar;

    protected void setupToolbar() {
        // Runs again on each setContentView, so the field always refers to the toolbar in the
        // latest layout, or null if that layout has none.
        toolbar = (Toolbar) findViewById(ViewIds.viewIdY1);
        if (toolbar != null){
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    public void showConfirmDialog() {
        // The yes button logs out through onDialogConfirmed; the no button only closes the dialog.
        DialogUtils.showYesNoDialog(this, -1, StringIds.stringIdLowerH1,
                this::onDialogConfirmed, (dialog, which) -> dialog.dismiss());
    }

    private void onDialogConfirmed(DialogInterface dialogInterface, int i) {
        // The session is logged out and restarted before the dialog is dismissed.
        SessionManager.logoutAndRestart(this, false);
        dialogInterface.dismiss();
    }

    /**
     * Hook run when the toolbar's home button is tapped, before the back navigation; does nothing
     * unless a subclass overrides it.
     */
    protected void onHomeSelected() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The hook runs before onBackPressed, so subclasses can act while the screen is still
            // in place.
            onHomeSelected();
            onBackPressed();
            return true;
        } else if (item.getItemId() == ViewIds.viewIdLowerA) {
            showConfirmDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
    }
}
