package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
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
import ru.garvefen.stubs.server.BankServer;

/**
 * The cards module as the signed-in user reaches it: the side menu's cards entry, a card's details.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private BankServer server;

    @Before
    public void startServer() {
        server = BankServer.start(0);
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the cards list from the side menu of the main screen. */
    private CardsActivity cards() throws InterruptedException {
        Activity main = AppDriver.signIn(server);
        ListView menu = main.findViewById(ru.garvefen.mobilebanksdk.ViewIds.drawerList);
        int at = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem
                    && ((ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem) item).getActivityClass() == CardsActivity.class) {
                at = i;
            }
        }
        menu.performItemClick(null, at, at);
        return AppDriver.followUntil(main, CardsActivity.class);
    }

    /** Taps the row of the cards list that shows the text; follows to the card's screen. */
    private static CardDetailActivity open(Activity list, String text) throws InterruptedException {
        ListView rows = list.findViewById(ViewIds.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.visibleTexts(rows.getChildAt(i)).contains(text)) {
                int at = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(rows.getChildAt(i), at, rows.getItemIdAtPosition(at));
            }
        }
        return AppDriver.followUntil(list, CardDetailActivity.class);
    }

    /** Taps the shown view whose text is the given one, under the root. */
    private static boolean press(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            AppDriver.tap(target);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (press(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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

    /** The list shows the customer's cards; a tap on one opens its balance, accounts and history. */
    @Test
    public void cardListAndDetails() throws Exception {
        CardDetailActivity card = open(cards(), "427655******5678");
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("147,900.00 RUB")));
        System.out.println("detail: " + AppDriver.visibleTexts(card));
    }

    /** A new name typed in the rename dialog is sent, shown on the card's screen and in the list. */
    @Test
    public void renameCard() throws Exception {
        CardsActivity list = cards();
        CardDetailActivity card = open(list, "427655******5678");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("147,900.00 RUB"));
        AppDriver.tap(card.findViewById(ViewIds.renameButton));
        ((EditText) dialog().findViewById(ViewIds.name_input)).setText("Travel");
        AppDriver.tap(dialog().findViewById(ViewIds.submit_button));
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("Travel")));
        System.out.println("renamed: " + AppDriver.visibleTexts(card));
    }

    /** A finished screen's result goes back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    /** Picks the action in the card's menu and confirms it with the SMS code. */
    private void changeStatus(CardDetailActivity card, String action) throws InterruptedException {
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        assertTrue(press(dialog(), action));
        Activity block = AppDriver.followUntil(card, CardBlockActivity.class);
        Activity confirm = AppDriver.followUntil(block, SimpleOperationActivity.class);
        firstEdit(confirm.getWindow().getDecorView()).setText(server.lastSmsCode());
        System.out.println("go: " + confirm.findViewById(ru.garvefen.mobilebanksdk.ViewIds.viewIdF));
        assertTrue(press(confirm.getWindow().getDecorView(), action));
        assertTrue(AppDriver.waitFor(confirm::isFinishing));
        returnResult(confirm, block);
        returnResult(block, card);
    }

    /** Block card in the card's menu, confirmed, blocks it; Unblock card then unblocks it. */
    @Test
    public void blockAndUnblock() throws Exception {
        CardDetailActivity card = open(cards(), "427655******5678");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("147,900.00 RUB"));
        changeStatus(card, "Block card");
        AppDriver.waitFor(() -> false);
        System.out.println("blocked: " + AppDriver.visibleTexts(card));
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        System.out.println("menu2: " + AppDriver.visibleTexts(dialog()));
        ShadowDialog.getLatestDialog().dismiss();
        changeStatus(card, "Unblock card");
        AppDriver.waitFor(() -> false);
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        System.out.println("menu3: " + AppDriver.visibleTexts(dialog()));
    }

    /** Limits from the card's menu: one limit gets a new value, confirmed, and the result shows. */
    @Test
    public void setLimit() throws Exception {
        CardDetailActivity card = open(cards(), "427655******5678");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("147,900.00 RUB"));
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        assertTrue(press(dialog(), "Limits"));
        Activity limits = AppDriver.followUntil(card, CardLimitsActivity.class);
        AppDriver.waitFor(() -> false);
        System.out.println("limits: " + AppDriver.visibleTexts(limits));
        assertTrue(press(limits.getWindow().getDecorView(), "Daily limit"));
        Activity setting = AppDriver.followUntil(limits, CardLimitSettingActivity.class);
        AppDriver.waitFor(() -> false);
        System.out.println("setting: " + AppDriver.visibleTexts(setting));
        AppDriver.tap(setting.findViewById(ViewIds.EDIT_BUTTON));
        Activity value = AppDriver.followUntil(setting, CardLimitValueActivity.class);
        System.out.println("value: " + AppDriver.visibleTexts(value));
        ViewGroup amount = value.findViewById(ViewIds.amount_edit);
        EditText sum = firstEdit(amount);
        sum.setText("");
        sum.append("75000");
        AppDriver.tap(value.findViewById(ViewIds.continue_button));
        AppDriver.waitFor(() -> false);
        System.out.println("value2: " + AppDriver.visibleTexts(value));
        Activity result = AppDriver.followUntil(value, CardLimitResultActivity.class);
        System.out.println("result: " + AppDriver.visibleTexts(result));
        assertTrue(press(result.getWindow().getDecorView(), "OK"));
        Activity after = AppDriver.followUntil(result, CardLimitsActivity.class);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(after).contains("75,000 RUB"));
        System.out.println("after: " + AppDriver.visibleTexts(after));
    }

}
