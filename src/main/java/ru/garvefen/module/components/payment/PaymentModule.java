/*
 * Payments-only menu module, enabled by the session's payments attribute, whose menu entry opens
 * PaymentsActivity. Its two template hooks differ only in mode: isAvailable opens a
 * PaymentTemplate as a recent operation and isVisible opens it as a saved template. Each logs its
 * own analytics event and returns true. For every other template type both return false and start
 * nothing.
 */
package ru.garvefen.module.components.payment;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.resources.payment.ids.StringIds;
import app.resources.payment.ids.DrawableIds;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleAvailability;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleVisibility;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;

@ModuleName(moduleName = "payments")
public class PaymentModule implements ModuleDescriptor, Enableable, ModuleVisibility, ModuleAvailability, Serializable {
    @Override
    public String getKey() {
        return "payments_menu";
    }

    @Override
    public int getOrder() {
        return 100;
    }

    /**
     * Starts with no template extra, so PaymentsActivity loads the template list itself.
     */
    public void openPayments(final Context context) {
        PaymentsActivity.start(context);
    }

    @Override
    public boolean isEnabled() {
        return AccessChecker.sessionHasAnyAttribute("payments");
    }

    @Override
    public boolean isAvailable(final Context context, final OperationTemplate template) {
        if (template instanceof PaymentTemplate) {
            Answers.getInstance().logCustom(new CustomEvent("Open payment from recent"));
            // The true flag makes PaymentsActivity build PaymentFragment.newForRecent instead of
            // newForTemplate.
            PaymentsActivity.startWithTemplate(context, (PaymentTemplate) template, true);
            return true;
        }
        return false;
    }

    @Override
    public boolean isVisible(final Context context, final OperationTemplate template) {
        if (template instanceof PaymentTemplate) {
            Answers.getInstance().logCustom(new CustomEvent("Open payment from template"));
            // Same launch as isAvailable, but the false flag leads PaymentsActivity to
            // PaymentFragment.newForTemplate.
            PaymentsActivity.startWithTemplate(context, (PaymentTemplate) template, false);
            return true;
        }
        return false;
    }

    @Override
    public ActivityMenuItem getCategory() {
        return new ActivityMenuItem<>(StringIds.payments, DrawableIds.icphoneband, PaymentsActivity.class);
    }
}
