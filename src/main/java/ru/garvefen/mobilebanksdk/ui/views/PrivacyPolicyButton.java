/*
 * Centred, clickable text view that opens the privacy policy URL from UrlBuilder when tapped. The
 * URL is read once in the constructor, so later changes in UrlBuilder do not reach an existing
 * button.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ru.garvefen.mobilebanksdk.api2.UrlBuilder;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;

public class PrivacyPolicyButton extends AppCompatTextView {

    private final String policyUrl;

    public PrivacyPolicyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        policyUrl = UrlBuilder.getPolicyUrl();
        setupClick();
    }

    public PrivacyPolicyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        policyUrl = UrlBuilder.getPolicyUrl();
        setupClick();
    }

    private void setupClick() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        setOnClickListener(view -> onButtonClick(view));
    }

    private void onButtonClick(View view) {
        openPolicy();
    }

    private void openPolicy() {
        // A null or empty URL turns the click into a no-op.
        if (TextUtils.isEmpty(policyUrl)) {
            return;
        }
        IntentLauncher.openUrl(getContext(), policyUrl);
    }
}
