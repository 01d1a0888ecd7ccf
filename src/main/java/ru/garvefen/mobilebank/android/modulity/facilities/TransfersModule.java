/*
 * Describes the transfers module: its menu entry, whether it is enabled, whether a saved transfer
 * template can be opened, and a helper that starts the transfers screen with a preset source and
 * target. Enablement first asks PaymentRouter for payment modules between two null ends, and only
 * then consults AccessChecker. Template visibility is delegated to the payment module that
 * PaymentRouter picks for the template.
 */
package ru.garvefen.mobilebank.android.modulity.facilities;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleVisibility;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.PaymentRouter;

@ModuleName(moduleName = "transfers")
public class TransfersModule implements ModuleDescriptor, Enableable, ModuleVisibility {

    @Override
    public ActivityMenuItem getCategory() {
        return new ActivityMenuItem<>(R.string.transfers, R.drawable.ic_sidebar_transfer, TransfersActivity.class);
    }

	@Override
	public boolean isEnabled()
	{
		boolean lacking = false;
		PaymentSourceItem source = null;
		PaymentSourceItem destination = null;
		// Both ends are passed as null; only whether the returned list is empty matters here.
		List<PaymentModule2> modulesBetween = PaymentRouter.findModulesBetween(source, destination);

		// When no modules are found, the method returns false without calling AccessChecker;
		// otherwise lacksAllAttributes("transfers") decides the result.
		if (!modulesBetween.isEmpty())
		{
			lacking = AccessChecker.lacksAllAttributes("transfers");
		}
		return lacking;
	}

	@Override
	public int getOrder()
	{
		return 200;
	}

	@Override
	public String getKey()
	{
		return "transfers_menu";
	}

	@Override
	public boolean isVisible(Context context, OperationTemplate operation)
	{
		boolean ret = false;
		// Templates of any other operation type are never visible through this module.
		if (!(operation instanceof TransferTemplate))
		{
			return false;
		}
		TransferTemplate transferTemplate = ((TransferTemplate) operation);
		PaymentModule2 paymentModule = PaymentRouter.findModuleFor(transferTemplate);
		// When no payment module is found for the template, the result stays false.
		if (paymentModule != null)
		{
			// The analytics event is logged on every check that finds a module, before canConfirm
			// runs and whatever it returns.
			Answers.getInstance().logCustom(new CustomEvent("Open transfer from template"));
			ret = paymentModule.canConfirm(context, transferTemplate);
		}
		return ret;
	}

	public void openTransfer(Context ctx, PaymentSourceItem source, PaymentSourceItem dest) {
		Bundle bundle = new Bundle();
		// The keys "source" and "target" are the ones TransfersActivity.start receives in this
		// bundle.
		bundle.putSerializable("source", source);
		bundle.putSerializable("target", dest);

		TransfersActivity.start(ctx, bundle);
	}
}
