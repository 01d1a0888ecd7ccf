/*
 * A picker row that shows the selected payment source, lets the user choose another through a
 * StorageSelector activity, and reports each change to registered listeners. A host first calls
 * attachRequester to supply the intent launcher and storage entry. A click then builds the
 * selector intent, and onActivityResult feeds the returned item into setSource. setSource drops
 * items not allowed for the storage, redraws the container through showSource and notifies
 * listeners. setStorage instead resolves a source asynchronously and routes the result or error
 * back into setSource. Complex sources also push their edits to listeners through
 * sourceChangeHandler.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;

import java.util.LinkedList;
import java.util.List;

import androidx.core.content.ContextCompat;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StyleableIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.facilities.ComplexPaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItemAbs;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector.Style;
import ru.garvefen.mobilebanksdk.ui.mvp.ActivityResultListener;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

public class MoneySourceView extends FrameLayout implements ActivityResultListener {

    private final String tag = "MoneySourceView";
    private CustomTextView titleView;
    private ViewGroup sourceContainer;
    private View loadingView;
    private CustomTextView descriptionView;
    private ImageView chevronView;

    /**
     * This is the default kept when the XML omits the selectable attribute, because readAttributes
     * passes it as the fallback.
     */
    private boolean selectable = true;
    private List<SourceChangeListener> listeners = new LinkedList<>();
    private Subscription storageSubscription;
    private PaymentSourceItem source;
    private MoneyStorageEntry storage;
    private String activityTitle;
    private String descriptionText;
    private IntentLauncher resultRequester;
    private Style style;
    private boolean notActiveAllowed;
    /**
     * This is the view built for the current source, and ComplexPaymentSourceItem validation and
     * saving read their values from it.
     */
    private View sourceView;

    /**
     * It lets a complex source report in-place edits to listeners without going through setSource,
     * so no filtering or redraw happens.
     */
    private ValueCallback<PaymentSourceItem> sourceChangeHandler =
            (item) -> notifyListeners(item);

    public MoneySourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        // Attributes must be read first because initView copies the title, description and
        // selectable flag into the inflated children.
        initView();
    }

    public MoneySourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    private void bindViews() {
        titleView = (CustomTextView) findViewById(ViewIds.moneySourceTitle);
        sourceContainer = (ViewGroup) findViewById(ViewIds.moneySourceContainer);
        loadingView = findViewById(ViewIds.moneySourceProgress);
        descriptionView = (CustomTextView) findViewById(ViewIds.moneySourceDescription);
        chevronView = (ImageView) findViewById(ViewIds.moneySourceArrow);
    }

    private void initView() {
        // In the layout editor only a centred label with the class name is shown and no children
        // are bound, so the setters that touch those children are for runtime use.
        if (isInEditMode()) {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), AppColors.editModeBackground));
            TextView view = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(params);
            view.setText(this.getClass().getSimpleName());
            addView(view);
            return;
        }

        LayoutInflater.from(getContext()).inflate(LayoutIds2.moneySourceView, this, true);
        bindViews();
        titleView.setText(activityTitle);
        descriptionView.setText(descriptionText);
        setIsSelectable(selectable);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.moneySourceView, 0, 0);

        try {
            activityTitle = arr.getString((StyleableIds.moneySourceViewTitle));
            descriptionText = arr.getString((StyleableIds.moneySourceViewDescription));
            selectable = arr.getBoolean(StyleableIds.moneySourceViewSelectable, selectable);
            // The style is stored as an integer attribute that defaults to NORMAL and is mapped
            // back through Style.fromInt.
            int styleInt = arr.getInt(StyleableIds.moneySourceViewStyle, Style.NORMAL.toInt());
            style = Style.fromInt(styleInt);
        } finally {
            arr.recycle();
        }
    }

    private void onSelectClick(View view) {
        openStorageSelector();
    }

    private void onStorageError(Throwable throwable) {
        String message = "Cannot get " + PaymentSourceItem.class.getSimpleName() +
                " form " + MoneyStorage.class.getSimpleName();
        Log.e(tag, message, throwable);
        setSource(null);
    }

    /**
     * Listeners run in registration order, and a listener added twice is called twice.
     */
    private void notifyListeners(PaymentSourceItem item) {
        for (SourceChangeListener listener : listeners) {
            listener.onSourceChanged(item);
        }
    }
    
    private void showSource(final PaymentSourceItem source) {
        this.source = source;

        // It is cleared first so that a null source leaves no stale view for getSource to
        // validate.
        sourceView = null;

        loadingView.setVisibility(GONE);
        sourceContainer.removeAllViews();
        if (source == null) {
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setVisibility(GONE);
            sourceView = source.getView(getContext(), style);
            sourceContainer.addView(sourceView);
        }

        // The instanceof test is false for null, so only a complex source that is actually shown
        // gets the change hook.
        if (source instanceof ComplexPaymentSourceItem) {
            ((ComplexPaymentSourceItem) source).setOnChangeAction(sourceView, sourceChangeHandler);
        }
    }

    private void openStorageSelector() {
        StorageSelector storageSelector = ModuleRegistry.getModule(StorageSelector.class);
        // Without a registered StorageSelector module, the click does nothing.
        if (storageSelector == null) {
            return;
        }
        String title = titleView.getText().toString();
        // The selector receives the displayed title, the attached storage, the notActiveAllowed
        // flag and the current style. attachRequester must have been called before any click,
        // because the launcher is used directly.
        Intent intent = storageSelector.createIntent(getContext(), storage, title, notActiveAllowed, style);
        resultRequester.startIntent(this, intent);
    }

    @Override
    public void onActivityResult(Intent data, int resultCode) {
        // Any result other than RESULT_OK, including cancellation, leaves the current source
        // untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                setSource((PaymentSourceItem) data.getSerializableExtra(PaymentSourceItemAbs.EXTRA_KEY));
                break;
            default:
                break;
        }
    }

    public void addListener(SourceChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void attachRequester(IntentLauncher launcher, MoneyStorageEntry storage) {
        attachRequesterWithOptions(launcher, storage, false);
    }

    public void attachRequesterWithOptions(IntentLauncher launcher, MoneyStorageEntry storage, boolean notActiveAllowed) {
        this.resultRequester = launcher;
        this.storage = storage;
        this.notActiveAllowed = notActiveAllowed;

        // Reapplying the current source checks it against the newly attached storage and may clear
        // it.
        if (source != null) {
            setSource(source);
        }
    }

    public PaymentSourceItem getSource() {
        // A complex source is returned only when its view passes validation, after its entered
        // values are saved into it. Otherwise the result is null, the same as no selection.
        if (source instanceof ComplexPaymentSourceItem) {
            ComplexPaymentSourceItem complexSource = (ComplexPaymentSourceItem) source;
            if (complexSource.isValid(sourceView)) {
                complexSource.saveValues(sourceView);
                return complexSource;
            } else {
                return null;
            }
        } else {
            return source;
        }
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setDescription(int resId) {
        descriptionView.setText(resId);
    }

    public void setIsSelectable(boolean selectable) {
        this.selectable = selectable;

        if (selectable) {
            // A click anywhere on this view opens the selector.
            setOnClickListener(this::onSelectClick);
            chevronView.setVisibility(VISIBLE);
        } else {
            setOnClickListener(null);
            chevronView.setVisibility(GONE);
        }
    }

    public void setSource(PaymentSourceItem source) {
        // This cancels any pending storage lookup from setStorage, so its result cannot overwrite
        // this explicit choice.
        if (storageSubscription != null) {
            storageSubscription.unsubscribe();
        }
        // For example, a source for which isAllowed(storage) returns false is treated as null, so
        // the description shows and listeners receive null.
        if (storage != null && source != null && !source.isAllowed(storage)) {
            source = null;
        }
        showSource(source);
        // Listeners are notified even when the source is unchanged or null.
        notifyListeners(source);
    }

    public void setStorage(MoneyStorage storage) {
        if (storage == null) {
            setSource(null);
        } else {
            // The loading indicator stays until the lookup delivers a source or fails, and on
            // failure onStorageError clears the source to null.
            sourceContainer.removeAllViews();
            loadingView.setVisibility(VISIBLE);
            descriptionView.setVisibility(GONE);
            StorageSelector selector = ModuleRegistry.getModule(StorageSelector.class);
            if (selector == null) {
                return;
            }
            storageSubscription = selector.selectStorage(storage).subscribe(
                    this::setSource,
                    this::onStorageError);
        }
    }

    public void setStyle(Style style) {
        // If the style is unchanged, nothing is rebuilt. Otherwise a shown source goes through
        // setSource again to rebuild its view in the new style, which also notifies listeners.
        if (this.style == style) return;

        this.style = style;
        if (source != null) {
            setSource(source);
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface SourceChangeListener {
        void onSourceChanged(PaymentSourceItem item);
    }

    /**
     * Clears the associated view when the same source gets selected elsewhere.
     */
    public static class SourceRemovalListener implements SourceChangeListener {
        private MoneySourceView associated;

        public SourceRemovalListener(MoneySourceView associated) {
            this.associated = associated;
        }

        @Override
        public void onSourceChanged(PaymentSourceItem item) {
            // A match needs the same source type and an equal non-null source ID, and then the
            // associated view clears itself and notifies its own listeners.
            if (item != null && associated.source != null &&
                    item.getSourceType() == associated.source.getSourceType() &&
                    item.getSourceID() != null &&
                    item.getSourceID().equals(associated.source.getSourceID())) {
                associated.setSource(null);
            }
        }
    }
}
