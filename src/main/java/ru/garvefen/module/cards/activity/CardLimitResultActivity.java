/*
 * Shows the outcome of a card-limit operation and sends the user onward. startResult packs the
 * outcome, texts, scid and card name into extras, and onCreate reads them back. updateViews then
 * picks the icon, button text, background and click action according to success. Back is swallowed
 * and the up arrow is off, so the result button is the way off this screen. On failure the button
 * finishes the activity; on success openNextScreen chooses the next screen by flavor and by
 * CardsActivity.lastResumeTime.
 */
package ru.garvefen.module.cards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.module.cards.DrawableRes;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;

public class CardLimitResultActivity extends NavigationDrawerActivity {

    private ImageView resultImage;
    private TextView messageView;
    private TextView descriptionView;
    private Button actionButton;

    /**
     * Outcome and texts copied from the intent extras in onCreate.
     */
    private boolean success;
    private String title;
    private String message;
    private String description;
    private String templateDescription;
    private String scid;
    private String cardName;

    /**
     * On success the OK button is wired to openNextScreen and made visible; on failure the back
     * button is wired to finish. Message and description are set in both cases.
     */
    private void updateViews() {
        if (success) {
            resultImage.setImageResource(DrawableRes.successIcon);
            actionButton.setText(Strings.ok);
            actionButton.setBackgroundResource(DrawableRes.successButtonBackground);
            actionButton.setOnClickListener(this::onActionClicked);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            resultImage.setImageResource(DrawableRes.failureIcon);
            actionButton.setText(Strings.back);
            actionButton.setBackgroundResource(DrawableRes.failureButtonBackground);
            actionButton.setOnClickListener(this::onCloseClicked);
        }
        messageView.setText(message);
        descriptionView.setText(description);
    }

    private void bindViews() {
        resultImage = (ImageView) findViewById(ViewIds.resultImage);
        messageView = (TextView) findViewById(ViewIds.resultMessage);
        descriptionView = (TextView) findViewById(ViewIds.resultDescription);
        actionButton = (Button) findViewById(ViewIds.resultButton);
    }

    private void onActionClicked(View v) {
        openNextScreen();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    public static void startResult(
            Context caller,
            boolean success,
            String title,
            String message,
            String description,
            String templateDescription,
            String scid,
            String cardName) {
        Intent intent = new Intent(caller, CardLimitResultActivity.class);
        intent.putExtra("success", success);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("description", description);
        intent.putExtra("template_description", templateDescription);
        intent.putExtra("scid", scid);
        // The card name travels under the key card name, with a space, and onCreate reads it back
        // with that same key.
        intent.putExtra("card name", cardName);

        // If this activity is already in the task, the activities above it are closed instead of
        // another result screen being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityCardLimitResult);
        bindViews();
        // The toolbar title is cleared here and then set from the title extra in onPostCreate.
        setTitle("");

        // Turns off the up arrow on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Intent intent = getIntent();
        success = intent.getBooleanExtra("success", false);
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        description = intent.getStringExtra("description");
        templateDescription = intent.getStringExtra("template_description");
        scid = intent.getStringExtra("scid");
        cardName = intent.getStringExtra("card name");

        updateViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Applies the title from the extra after the base post-create setup, and only when an
        // action bar exists.
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Back presses are swallowed without calling super, so the system back key does not close this
     * screen.
     */
    @Override
    public void onBackPressed() {
        // no-op
    }

    private void openNextScreen() {
        // The AVERS and FINANCE flavors reopen the limits screen for the same scid and card name,
        // with true as the last argument; CardDetailActivity opens it with false.
        if (BankFlavor.getCurrent() == BankFlavor.AVERS || BankFlavor.getCurrent() == BankFlavor.FINANCE) {
            CardLimitsActivity.start(this, scid, cardName, true);
        } else {
            AppConfig config = BaseBankApplication.getInstance().getAppConfig();
            // Other flavors compare the time CardsActivity last resumed with the build time from
            // the app config. An earlier resume time sends the user to the config's debug activity
            // with the scid under id. Otherwise CardsActivity is brought forward with CLEAR_TOP,
            // which closes the screens above it.
            if (CardsActivity.lastResumeTime < config.getBuildTime()) {
                Intent intent = new Intent(this, config.getDebugActivityClass());
                intent.putExtra("id", scid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CardsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        }
    }
}
