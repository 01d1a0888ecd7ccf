package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebanksdk.activity.common.SimpleOperationActivity;

import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.activity.CardBlockActivity;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import ru.garvefen.module.cards.activity.CardLimitResultActivity;
import ru.garvefen.module.cards.activity.CardLimitSettingActivity;
import ru.garvefen.module.cards.activity.CardLimitsActivity;
import ru.garvefen.module.cards.activity.limitvalue.CardLimitValueActivity;
import ru.garvefen.module.cards.activity.CardsActivity;

/**
 * The cards module as the signed-in user reaches it: the side menu's cards entry, a card's details.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** Opens the cards list from the side menu of the main screen. */
    private CardsActivity cards() throws InterruptedException {
        CardsActivity list = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), CardsActivity.class);
        AppDriver.waitFor("the cards list", () -> AppDriver.visibleTexts(list).contains("427655******5678"));
        return list;
    }

    /** Taps the row of the cards list that shows the text; follows to the card's screen. */
    private static CardDetailActivity open(Activity list, String text) throws InterruptedException {
        ListView rows = list.findViewById(ViewIds.list);
        AppDriver.waitFor("a row showing " + text, () -> AppDriver.clickRow(rows, text));
        return AppDriver.followUntil(list, CardDetailActivity.class);
    }

    private static EditText firstEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the card with the number from the list and waits for its details. */
    private static CardDetailActivity card(CardsActivity list) throws InterruptedException {
        CardDetailActivity card = open(list, "427655******5678");
        AppDriver.waitFor("the card's balance", () -> AppDriver.visibleTexts(card).contains("147,900.00 RUB"));
        return card;
    }

    /** Opens the card's limits from its menu; returns them once the daily limit shows. */
    private static CardLimitsActivity limits(CardDetailActivity card) throws InterruptedException {
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        assertTrue(AppDriver.press(dialog(), "Limits"));
        CardLimitsActivity limits = AppDriver.followUntil(card, CardLimitsActivity.class);
        AppDriver.waitFor("the daily limit", () -> AppDriver.visibleTexts(limits).contains("Daily limit"));
        return limits;
    }

    /** The list shows the customer's cards; a tap on one opens its number, holder, expiry and balance. */
    @Test
    public void cardListAndDetails() throws Exception {
        CardsActivity list = cards();
        assertEquals(List.of("Debit", "427655******5678", "147,900.00 RUB", "Credit", "546938******4321",
                "2,500.00 USD", "Virtual", "Online shopping  *6789", "5,000.00 RUB"),
                AppDriver.visibleTexts(list).subList(0, 9));
        assertTrue(AppDriver.visibleTexts(card(list)).containsAll(List.of("IVAN DEMO", "12/28")));
    }

    /** A new name typed in the rename dialog is sent; the card's screen, reloaded, shows it. */
    @Test
    public void renameCard() throws Exception {
        CardDetailActivity card = card(cards());
        AppDriver.tap(card.findViewById(ViewIds.renameButton));
        ((EditText) dialog().findViewById(ViewIds.name_input)).setText("Travel");
        AppDriver.tap(dialog().findViewById(ViewIds.submit_button));
        AppDriver.waitFor("the card's new name", () -> AppDriver.visibleTexts(card).contains("Travel"));
        assertTrue(AppDriver.visibleTexts(card).contains("*5678"));
    }

    /** A finished screen's result goes back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    /** Picks the action in the card's menu and confirms it with the SMS code. */
    private void changeStatus(CardDetailActivity card, String action) throws InterruptedException {
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        assertTrue(AppDriver.press(dialog(), action));
        Activity block = AppDriver.followUntil(card, CardBlockActivity.class);
        Activity confirm = AppDriver.followUntil(block, SimpleOperationActivity.class);
        firstEdit(confirm.getWindow().getDecorView()).setText(stand.server().lastSmsCode());
        AppDriver.tap(confirm.findViewById(ru.garvefen.mobilebanksdk.ViewIds.viewIdF));
        AppDriver.waitFor("the confirmation screen to close", confirm::isFinishing);
        returnResult(confirm, block);
        returnResult(block, card);
    }

    /** Whether the card's menu, opened and closed again, offers the action (the card as last loaded). */
    private static boolean menuOffers(CardDetailActivity card, String action) {
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        boolean offered = AppDriver.visibleTexts(dialog()).contains(action);
        ShadowDialog.getLatestDialog().dismiss();
        return offered;
    }

    /** The card's menu blocks the card, confirmed by SMS code; it then offers unblocking, which undoes it. */
    @Test
    public void blockAndUnblock() throws Exception {
        CardDetailActivity card = card(cards());
        changeStatus(card, "Block card");
        AppDriver.waitFor("the menu to offer unblocking", () -> menuOffers(card, "Unblock card"));
        changeStatus(card, "Unblock card");
        AppDriver.waitFor("the menu to offer blocking", () -> menuOffers(card, "Block card"));
    }

    /** A limit gets a new value from its screen; the result is shown and the limits list has it. */
    @Test
    public void setLimit() throws Exception {
        CardLimitsActivity limits = limits(card(cards()));
        assertTrue(AppDriver.visibleTexts(limits).contains("100,000 RUB"));
        assertTrue(AppDriver.press(limits.getWindow().getDecorView(), "Daily limit"));
        Activity setting = AppDriver.followUntil(limits, CardLimitSettingActivity.class);
        AppDriver.waitFor("the limit's edit button", () -> setting.findViewById(ViewIds.EDIT_BUTTON).isShown());
        AppDriver.tap(setting.findViewById(ViewIds.EDIT_BUTTON));
        Activity value = AppDriver.followUntil(setting, CardLimitValueActivity.class);
        EditText sum = firstEdit(value.findViewById(ViewIds.amount_edit));
        sum.setText("75000");
        AppDriver.tap(value.findViewById(ViewIds.continue_button));
        Activity result = AppDriver.followUntil(value, CardLimitResultActivity.class);
        assertTrue(AppDriver.visibleTexts(result).contains("Limit change success: Daily limit"));
        assertTrue(AppDriver.press(result.getWindow().getDecorView(), "OK"));
        CardLimitsActivity again = limits(card(AppDriver.followUntil(result, CardsActivity.class)));
        assertTrue(AppDriver.visibleTexts(again).contains("75,000 RUB"));
    }
}
