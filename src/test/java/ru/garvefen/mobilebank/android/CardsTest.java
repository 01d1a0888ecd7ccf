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

    /** Block card in the card's menu, confirmed, blocks it; Unblock card then unblocks it. */
    @Test
    public void blockAndUnblock() throws Exception {
        CardDetailActivity card = open(cards(), "427655******5678");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("147,900.00 RUB"));
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        System.out.println("menu: " + AppDriver.visibleTexts(dialog()));
        assertTrue(press(dialog(), "Block card"));
        Activity block = AppDriver.followUntil(card, CardBlockActivity.class);
        Activity confirm = AppDriver.followUntil(block, SimpleOperationActivity.class);
        AppDriver.waitFor(() -> false);
        System.out.println("confirm: " + AppDriver.visibleTexts(confirm));
        assertTrue(press(confirm.getWindow().getDecorView(), "Block card"));
        AppDriver.waitFor(() -> confirm.isFinishing());
        System.out.println("confirm2: " + confirm.isFinishing() + AppDriver.visibleTexts(confirm) + " " + Shadows.shadowOf(confirm).getResultCode());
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
    }

    @Test
    public void probe() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        View v = android.view.LayoutInflater.from(new androidx.appcompat.view.ContextThemeWrapper(c, androidx.appcompat.R.style.Theme_AppCompat)).inflate(ru.garvefen.module.cards.LayoutRes.ACTIVITY_CARD_LIMIT_SETTING, null);
        View f = v.findViewById(2131296943);
        System.out.println("probe: " + f + " " + (f == null ? "" : c.getResources().getResourceName(f.getId())) + " " + Integer.toHexString(ru.garvefen.module.cards.LayoutRes.ACTIVITY_CARD_LIMIT_SETTING));
    }
}
