/*
 * Registers the combined payments-and-transfers menu module. It is enabled when the session has
 * either the payments or the transfers attribute, and it adds a menu entry that opens
 * PaymentsAndTransfersActivity. Its template hook starts the matching flow and also reports
 * whether it handled the template: a payment template goes straight to PaymentsActivity, while a
 * transfer template is passed to whichever PaymentModule2 PaymentRouter finds for it.
 */
package ru.garvefen.module.components.payment;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.resources.payment.ids.DrawableIds;
import app.resources.payment.ids.StringIds;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleVisibility;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.PaymentRouter;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;
import ru.garvefen.module.components.payment.activity.PaymentsAndTransfersActivity;

@ModuleName(moduleName = "payments_and_transfers")
public class PaymentAndTransfersModule implements ModuleDescriptor, Enableable, ModuleVisibility {
    @Override
    public String getKey() {
        return "payments_and_transfers_menu";
    }

    @Override
    public int getOrder() {
        // Returns the same value as PaymentModule.getOrder.
        return 100;
    }

    public void openPaymentsAndTransfers(final Context context) {
        PaymentsAndTransfersActivity.start(context);
    }

    /**
     * Does more than check. A PaymentTemplate starts PaymentsActivity in template mode (not recent
     * mode) and yields true. A TransferTemplate yields the routed module's canConfirm answer, or
     * false with no analytics event when PaymentRouter finds no module. Any other template type,
     * null included, falls through to false.
     */
    @Override
    public boolean isVisible(final Context context, final OperationTemplate template) {
        if (template instanceof PaymentTemplate) {
            Answers.getInstance().logCustom(new CustomEvent("Open payment from template"));
            PaymentsActivity.startWithTemplate(context, (PaymentTemplate) template, false);
            return true;
        } else if (template instanceof TransferTemplate) {
            PaymentModule2 module = PaymentRouter.findModuleFor((TransferTemplate) template);
            if (module != null) {
                Answers.getInstance().logCustom(new CustomEvent("Open transfer from template"));
                return module.canConfirm(context, (TransferTemplate) template);
            }
        }
        return false;
    }

    @Override
    public ActivityMenuItem getCategory() {
        // The label and icon come from resource ids, and the icon is the same one PaymentModule
        // uses.
        return new ActivityMenuItem<>(StringIds.payments_and_transfers, DrawableIds.icphoneband, PaymentsAndTransfersActivity.class);
    }

    @Override
    public boolean isEnabled() {
        // Either attribute is enough here. PaymentsAndTransfersActivity then picks which templates
        // to load through AccessChecker.lacksAllAttributes.
        return AccessChecker.sessionHasAnyAttribute("payments") || AccessChecker.sessionHasAnyAttribute("transfers");
    }
}
