/*
 * Holds the logic for editing a limit: it configures the view on resume, derives the continue
 * button's state from the input, and sends the change request. On resume it shows either the
 * amount field or the operation-count field according to the limit type, and sets the active
 * duration from the permanence flag, any existing end time and the bank flavor. On submit it
 * writes the entered value into the shared CardLimit, adds the duration in minutes and subscribes
 * to BankApi. Success evicts the cached limit lists and closes the screen, and every failure path
 * puts the button back to state 1.
 */
package ru.garvefen.module.cards.activity.limitvalue;

import android.widget.RadioGroup;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;

public class CardLimitValuePresenter extends BasePresenter implements Lifecycle {

    private final CardLimitValueView view;
    private final CardLimit limit;
    private final String scid;
    /**
     * The active duration sent with the request. It stays zero unless the temporary option or an
     * existing end time sets it.
     */
    private Period duration = ZERO_DURATION;

    /**
     * Joda's four-int constructor takes hours, minutes, seconds and millis, so this is 15 minutes,
     * the default used when the temporary option is checked.
     */
    private static final Period FIXED_DURATION = new Period(0, 15, 0, 0);
    private static final Period ZERO_DURATION = new Period(0L);

    public CardLimitValuePresenter(CardLimitValueView view, CardLimit limit, String scid) {
        this.view = view;
        this.limit = limit;
        this.scid = scid;
    }

    /**
     * On success it evicts the cached CardLimitsResponse so that a later limits load fetches fresh
     * data, then shows the result and closes the screen. A null response goes to the generic error
     * handler.
     */
    private void onChangeResponse(CardLimitsChangeResponse response) {
        if (response != null) {
            if (response.isSuccess()) {
                BankApi.evictCache(CardLimitsResponse.class);
                view.showSuccess(response);
                view.close();
            } else {
                view.showError(response);
                view.setButtonState(1);
            }
        } else {
            view.getErrorHandler().handleResponse(null, null);
            view.setButtonState(1);
        }
    }

    private void onChangeFailure(Throwable e) {
        view.getErrorHandler().handleThrowable(e);
        view.setButtonState(1);
    }

    private void applyDuration(Period newDuration) {
        duration = newDuration;
        view.setDuration(newDuration);
    }

    public void onAmountChanged(String text) {
        // The text itself is ignored; validity comes from the amount widget.
        view.setButtonState(view.isAmountValid() ? 1 : 0);
    }

    public void onSubmit() {
        // State 2 is set before the request is sent, and each early return and failure callback
        // resets it to 1.
        view.setButtonState(2);
        CardLimitsChangeRequest request = new CardLimitsChangeRequest();

        // The CardLimit passed in is changed in place, so it keeps the entered value even if the
        // request fails.
        if (limit.getType() == CardLimit.TYPE_AMOUNT) {
            Money money = view.getMoney();
            limit.setAmount(money.getSum());
            limit.setCurrency(money.getCurrencyCode());
        } else {
            try {
                limit.setOpCount(view.getOperationCount());
            } catch (NumberFormatException e) {
                view.showAlertDialog(Strings.limit_invalid_value);
                view.setButtonState(1);
                return;
            }
        }
        request.setCardScid(scid);
        request.setLimit(limit);
        // The duration is converted to whole minutes: FIXED_DURATION gives 15 and ZERO_DURATION
        // gives 0.
        request.setChangeActiveDuration(Minutes.standardMinutesIn(duration).getMinutes());

        addSubscription(BankApi.changeCardLimitValue(request).subscribe(
                this::onChangeResponse, this::onChangeFailure));
    }

    /**
     * Enables the button only for a positive integer. For example, "5" gives state 1, while "",
     * "0" or text too large for an int gives state 0.
     */
    public void onOperationCountChanged(String text) {
        int state = 0;

        if (text.length() > 0) {
            try {
                if (Integer.parseInt(text) > 0) {
                    state = 1;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        view.setButtonState(state);
    }

    public void onDurationPickerClick() {
        view.showDurationPicker(this::applyDuration);
    }

    public void onDurationChecked(RadioGroup group, int checkedId) {
        // Checking the temporary option shows the picker and resets the duration to 15 minutes.
        // Any other id hides the picker and sets the duration to zero.
        view.setDatePickerVisible(checkedId == ViewIds.duration_temporary);
        duration = checkedId == ViewIds.duration_temporary ? FIXED_DURATION : ZERO_DURATION;
        view.setDuration(duration);
    }

    @Override
    public void onResume() {
        // Without a limit the screen closes at once. The order of steps matters: views are bound
        // before setPresenter, which uses them, and both fields are hidden before the one that
        // matches the limit type is shown.
        if (limit == null) {
            view.close();
            return;
        }
        view.bindViews();
        view.setAmountVisible(false);
        view.setOperationCountVisible(false);
        view.setDatePickerVisible(false);
        view.setPresenter(this);
        if (limit.getType() == CardLimit.TYPE_AMOUNT) {
            view.setAmountVisible(true);
        } else {
            view.setOperationCountVisible(true);
        }
        view.setDuration(duration);
        // A permanent limit forces a zero duration and hides the duration choice.
        if (limit.getPermanent() == CardLimit.LIMIT_PERMANENT) {
            duration = ZERO_DURATION;
            view.setDurationVisible(false);
        }
        // This runs after setPresenter, so it overrides the 15 minutes set when the temporary
        // option was preselected. For example, an end time 90 minutes ahead gives a period of 1
        // hour 30 minutes.
        if (limit.getEndTime() != null && Long.valueOf(limit.getEndTime()) > 0L) {
            // remaining time from now until the stored end time
            duration = new Period(DateTime.now(), DateTimeFormat.forPattern("yyyyMMddHHmmss").parseDateTime(limit.getEndTime()));
            view.setDuration(duration);
            view.setDatePickerVisible(true);
        }

        // For this flavor the duration choice is hidden whatever the limit data says, although the
        // duration may still be non-zero because of an end time.
        if (BankFlavor.getCurrent() == BankFlavor.AVERS) {
            view.setDurationVisible(false);
        }
    }

    /**
     * Keeps the limit and scid so that a presenter can be built once the view exists.
     */
    public static class Factory implements PresenterFactory<CardLimitValuePresenter, CardLimitValueView> {
        private final CardLimit limit;
        private final String scid;

        public Factory(CardLimit limit, String scid) {
            this.limit = limit;
            this.scid = scid;
        }

        @Override
        public CardLimitValuePresenter createPresenter(CardLimitValueView view) {
            return new CardLimitValuePresenter(view, limit, scid);
        }
    }
}
