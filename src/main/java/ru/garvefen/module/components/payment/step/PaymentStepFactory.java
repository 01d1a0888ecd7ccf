/*
 * Picks the step screen for a server response: failures become ErrorStep, a step's stereotype
 * selects a specialised screen, and steps with no stereotype or an unknown one fall back to
 * FormStep.
 */
package ru.garvefen.module.components.payment.step;

import android.app.Activity;
import android.app.FragmentManager;

import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.module.components.payment.output.ConfirmationStep;
import ru.garvefen.module.components.payment.output.ErrorStep;
import ru.garvefen.module.components.payment.output.OutputStepView;
import ru.garvefen.module.components.payment.output.OutputsStep;
import ru.garvefen.module.components.payment.output.PathSelectionStep;

public class PaymentStepFactory {
	public static PaymentStep create(Activity activity, PaymentStepResponse response,
			PaymentStep.OnCompleteListener listener, FragmentManager fragmentManager,
			IntentLauncher requester
	) {
		// A missing response yields null, so callers must handle having no screen to show.
		if (response == null) {
			return null;
		}
		if (!response.isSuccess()) {
			return new ErrorStep(activity, response);
		}

		// A successful response without a step also yields null.
		if (response.step == null) {
			return null;
		}

		String stereotype = response.step.stereotype;

		if (stereotype == null) {
			return new FormStep(activity, response.step, listener, fragmentManager, requester);
		}

		// Stereotype matching is exact and case-sensitive.
		switch (stereotype) {
			case "government_search":
				return new PathSelectionStep(activity, response.step, listener);

			case "government_path_selection":
				return new ru.garvefen.module.components.payment.output.RecyclerStep(activity,
						response.step, listener);

			case "government_not_found":
				return new OutputStepView(activity, response.step, listener);

			case "confirmation":
				return new ConfirmationStep(activity, response.step, listener, requester);

			case "result":
				return new OutputsStep(activity, response.step, listener);

			// Unknown stereotypes get the generic form, so any step can still be filled in.
			default:
				return new FormStep(activity, response.step, listener, fragmentManager, requester);
		}
	}
}
