/*
 * Screens with a side navigation drawer whose entries come from the application's facilities
 * config. Each setContentView overload nests the given content inside a drawer container layout
 * and then looks up the drawer views and builds the toolbar toggle. setContentView therefore has
 * to run before onPostCreate and onStart, which use those fields. onStart rebuilds the menu
 * adapter each time the screen becomes visible, and a tap either opens the entry's activity or
 * falls back to onMenuItemWithoutActivity.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.Layouts;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.ItemSource;

abstract public class NavigationDrawerActivity extends ToolBarActivity {
    private ItemSource menuFacility;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewGroup contentContainer;

    /**
     * Runs at instantiation, before onCreate, so the application singleton and its config must
     * already be available.
     */
    @SuppressWarnings("unchecked")
    public NavigationDrawerActivity() {
        BaseBankApplication application = BaseBankApplication.getInstance();

        menuFacility = application.getAppConfig().getFacilitiesConfig();
    }

    /**
     * The drawer indicator is turned off, so the toolbar's navigation icon acts as a back button
     * through the click listener below.
     */
    private void setupDrawer() {
        drawerList = (ListView) findViewById(ViewIds.drawerList);
        drawerLayout = (DrawerLayout) findViewById(ViewIds.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                getToolbar(), StringIds.drawerOpen, StringIds.drawerClose) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content slides along with the drawer: a 300px-wide drawer at offset 0.5
                // moves the content 150px to the right.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                contentContainer.setTranslationX(moveFactor);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private View wrapWithDrawer(View contentView) {
        // Inflated without a parent; contentContainer is kept for the slide animation in
        // onDrawerSlide.
        View drawerContainer = LayoutInflater.from(this).inflate(Layouts.drawerContainer, null);
        this.contentContainer = (ViewGroup) drawerContainer.findViewById(ViewIds.contentContainer);
        contentContainer.addView(contentView);

        return drawerContainer;
    }

    protected void addDrawerListener(DrawerLayout.DrawerListener listener) {
        drawerLayout.addDrawerListener(listener);
    }

    /**
     * Closes the drawer first, then casts the tapped adapter item to ActivityMenuItem; null items
     * are ignored.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawerLayout.closeDrawers();
            ActivityMenuItem item = (ActivityMenuItem) drawerList.getAdapter().getItem(position);

            if (item != null) {
                Class menuItemActivity = item.getActivityClass();

                if (menuItemActivity != null) {
                    Intent intent = new Intent(NavigationDrawerActivity.this, menuItemActivity);
                    // Tapping the entry for the current screen finishes this instance and starts a
                    // fresh one, so the same screen is not stacked twice.
                    if (intent.getComponent().equals(getIntent().getComponent())) {
                        finish();
                    }
                    startActivity(intent);
                } else {
                    onMenuItemWithoutActivity();
                }

            }
        }
    }

    /**
     * Builds a new adapter and click listener on every call; onStart calls it, so the menu
     * reflects the config each time the screen becomes visible.
     */
    public void populateMenu() {
        drawerList.setAdapter(menuFacility.createAdapter(this));
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * A drawer entry that names no activity is the logout entry (headers take no click): asks
     * before logging out.
     */
    protected void onMenuItemWithoutActivity() {
        showConfirmDialog();
    }

    protected void setDrawerEnabled(boolean isEnabled) {
        // false locks the drawer closed; true unlocks it.
        int lockMode = !isEnabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED :
                DrawerLayout.LOCK_MODE_UNLOCKED;
        drawerLayout.setDrawerLockMode(lockMode);
    }

    protected void setToggleEnabled(boolean enable) {
        drawerToggle.setDrawerIndicatorEnabled(enable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the start drawer and is consumed; every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        populateMenu();
    }

    /**
     * Supplies empty state-change and slide callbacks so subclasses implement only the open and
     * close events; as an inner class it needs an enclosing activity instance.
     */
    public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {
        protected DrawerListenerAdapter() {}

        @Override
        public void onDrawerStateChanged(int newState) {}

        @Override
        public void onDrawerSlide(View slideView, float slideOffset) {}
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout_ attributes. The view then goes
        // through the View overload below, so it also gets wrapped in the drawer.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // The drawer views exist only after the wrapped layout is set, so setupDrawer must follow
        // the super call.
        super.setContentView(wrapWithDrawer(view));
        setupDrawer();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapWithDrawer(view), params);
        setupDrawer();
    }
}
