/*
 * Shows an Announcement passed in the launching intent as a full-window dialog over a
 * drawer-enabled activity, and finishes the activity when that dialog is closed. onCreate reads
 * the extra and hands it to showAnnouncement, which builds the dialog, starts the image load and
 * keeps the dialog in announcementDialog. onDestroy dismisses that dialog if it is still showing,
 * so it does not outlive the activity.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.model.Announcement;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

public class AnnouncementActivity extends NavigationDrawerActivity{

    /**
     * Created once per activity; every showAnnouncement call loads its image through this loader.
     */
    private ImageLoader imageLoader = ImageLoaderFactory.create();

    /**
     * Last dialog shown by showAnnouncement; read and cleared in onDestroy.
     */
    private Dialog announcementDialog;


    /**
     * Does nothing when activity is null. announcement and its title, text and image must be
     * non-null. An empty image string hides the progress view from the start.
     */
    public void showAnnouncement(final Activity activity, Announcement announcement){
        if(activity != null){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_announcement);

            // The dialog fills the screen; with the dim layer cleared, the dark transparent
            // drawable is the only backdrop behind the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent);

            TextView title = dialog.findViewById(R.id.title);
            TextView text = dialog.findViewById(R.id.text);
            final ImageView image = dialog.findViewById(R.id.image);
            final View progress = dialog.findViewById(R.id.image_progress);

            title.setText(announcement.getTitle());
            text.setText(announcement.getText());
            progress.setVisibility(announcement.getImage().isEmpty() ? View.GONE : View.VISIBLE);
            // The image stays hidden until the loader reports success; the callback hides the
            // progress on success and failure alike, so a failed load leaves neither view visible.
            image.setVisibility(View.GONE);
            imageLoader.loadImage(image, announcement.getImage(), false, new ValueCallback<Boolean>() {
                @Override
                public void accept(Boolean isOk) {
                    if(isOk){
                        image.setVisibility(View.VISIBLE);
                    }
                    progress.setVisibility(View.GONE);
                }
            });

            TextView cancel = dialog.findViewById(R.id.cancel);
            // Cancel and the back key below both dismiss the dialog and finish the activity, so
            // closing the announcement also leaves the screen.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                    // Acts only on the key-up of an uncanceled back press, so one press closes
                    // once; returning false for other keys leaves them to the dialog's default
                    // handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                            && !event.isCanceled()) {
                        dialog.dismiss();
                        activity.finish();
                        return true;
                    }
                    return false;
                }
            });

            dialog.show();
            announcementDialog = dialog;

        }
    }

    /**
     * Back on the activity itself finishes it directly instead of calling the drawer activity's
     * handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
        }
        announcementDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        setDrawerEnabled(true);

        // The announcement arrives as a Serializable extra under the key "announcement".
        Intent intent = getIntent();
        if(intent != null){
            showAnnouncement(this, (Announcement)intent.getSerializableExtra("announcement"));
        }
    }
}
