/*
 * Turns operation details into Android views for display. createOutputView picks a builder by the
 * detail's runtime type. FormContent becomes a card that recurses back into createOutputView for
 * each nested detail. Every other supported type becomes a single parameter view, built as
 * TextParameterView, TimerParameterOutput or LinkParameterView. Each of these is created with its
 * last argument set to false. The timer-elapsed callback is passed down through any nesting, so
 * timers deep inside structures still report to the same caller.
 */
package ru.garvefen.mobilebanksdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ru.garvefen.mobilebanksdk.AmountConfig;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.form.field2.BooleanOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldValueHolder;
import ru.garvefen.mobilebanksdk.form.field2.FormContent;
import ru.garvefen.mobilebanksdk.form.field2.FormattedDateField;
import ru.garvefen.mobilebanksdk.form.field2.LinkOutput;
import ru.garvefen.mobilebanksdk.form.field2.TimerOutput;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.LinkParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TimerParameterOutput;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class OutputViewFactory {

    /**
     * The factory holds no per-call state, so the single lazily created instance is only a shared
     * entry point.
     */
    private static OutputViewFactory instance;

    private OutputViewFactory() {

    }

    public static OutputViewFactory getInstance() {
        if (instance == null) {
            instance = new OutputViewFactory();
        }
        return instance;
    }

    /**
     * The type checks run in this order and the first match wins, so a detail that is an instance
     * of several of these types gets the earliest branch's view. FormContent is checked first so
     * that nested structures recurse instead of being treated as plain fields.
     */
    public View createOutputView(Context context, OperationDetail output, ActionCallback timerOutputElapsedCallback) {
        if (output instanceof FormContent) {
            return createStructureOutput(context, (FormContent) output, timerOutputElapsedCallback);
        }
        if (output instanceof BooleanOutput) {
            return createBooleanOutput(context, (BooleanOutput) output);
        }
        if (output instanceof TimerOutput) {
            return createTimerOutput(context, (TimerOutput) output, timerOutputElapsedCallback);
        }
        if (output instanceof FormattedDateField) {
            return createDateOutput(context, (FormattedDateField) output);
        }
        if (output instanceof FieldValueHolder) {
            return createAmountOutput(context, (FieldValueHolder) output);
        }
        if (output instanceof FieldOutput) {
            return createFieldOutput(context, (FieldOutput) output);
        }
        if (output instanceof LinkOutput) {
            return createLinkOutput(context, (LinkOutput) output);
        }
        // Any other detail type yields null.
        return null;
    }

    /**
     * Builds a card whose vertical layout holds the structure's label and one view per nested
     * detail. Nested FormContent recurses through createOutputView, and the timer callback is
     * passed down to every level.
     */
    private View createStructureOutput(Context context, FormContent outputStructure, ActionCallback timerOutputElapsedCallback) {
        // The card wraps a vertical layout: the structure's label goes first, then the children in
        // the order getContent returns them.
        CardView cardView = new CardView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        cardView.addView(layout);
        TextView outputStructureLabel = new TextView(context);
        outputStructureLabel.setTextAppearance(context, AmountConfig.labelTextStyle);
        outputStructureLabel.setText(outputStructure.getLabel());
        layout.addView(outputStructureLabel);
        for (OperationDetail output : outputStructure.getContent()) {
            // Recursion: a nested FormContent produces another card inside this one, so nesting
            // depth equals the depth of the content tree.
            layout.addView(createOutputView(context, output, timerOutputElapsedCallback));
        }
        return cardView;
    }

    private static View createBooleanOutput(Context context, BooleanOutput output) {
        // The boolean value is shown as the localized yes or no string rather than as true or
        // false.
        TextParameterView parameterOutput = new TextParameterView(
                context,
                output.getLabel(),
                output.isValue() ? context.getString(StringIds.yes) : context.getString(StringIds.no),
                output.getId(),
                false
        );
        return parameterOutput.getView();
    }

    private View createTimerOutput(Context context, TimerOutput output, ActionCallback timerOutputElapsedCallback) {
        // Only timer outputs receive the elapsed callback; the caller learns through it when the
        // countdown started from getValue runs out.
        TimerParameterOutput parameterOutput = new TimerParameterOutput(
                context,
                output.getLabel(),
                output.getValue(),
                output.getId(),
                false,
                timerOutputElapsedCallback
        );
        return parameterOutput.getView();
    }

    private static View createDateOutput(Context context, FormattedDateField output) {
        TextParameterView parameterOutput = new TextParameterView(
                context,
                output.getLabel(),
                output.getFormattedDate(),
                output.getId(),
                false
        );
        return parameterOutput.getView();
    }

    private static View createAmountOutput(Context context, FieldValueHolder output) {
        // The amount and currency are formatted with the configured amount and currency text
        // styles. The result is then turned into a plain String with toString() before it reaches
        // the text view. getValue() must not be null here.
        String text = MoneyFormatter.formatMoney(context, output.getValue().getAmount(), output.getValue().getCurrency(), AmountConfig.amountTextStyle, AmountConfig.currencyTextStyle).toString();
        TextParameterView parameterOutput = new TextParameterView(
                context,
                output.getLabel(),
                text,
                output.getId(),
                false
        );
        return parameterOutput.getView();
    }

    private static View createFieldOutput(Context context, FieldOutput output) {
        TextParameterView parameterOutput = new TextParameterView(
                context,
                output.getLabel(),
                output.getValue(),
                output.getId(),
                false
        );
        return parameterOutput.getView();
    }

    private static View createLinkOutput(Context context, LinkOutput output) {
        // The href is handed to LinkParameterView unchanged; what happens on tap is up to that
        // view.
        LinkParameterView parameterOutput = new LinkParameterView(
                context,
                output.getLabel(),
                output.getHref(),
                output.getId(),
                false
        );
        return parameterOutput.getView();
    }


}
