package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.garvefen.mobilebank.android.activity.CardsOrderActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import ru.garvefen.module.cards.activity.CardFullDetailActivity;
import ru.garvefen.module.cards.activity.CardRestrictionsActivity;
import ru.garvefen.module.cards.activity.CardsActivity;
import ru.garvefen.module.cards.activity.NonFinancialCardDetailActivity;

/**
 * The cards module's further jobs as the signed-in user reaches them: a card's history and full
 * details, regional restrictions, non-financial cards, activation, the cards' order.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** Opens the card's screen from the cards list of the side menu; returns it once it shows the balance. */
    private CardDetailActivity card(String text, String balance) throws InterruptedException {
        CardsActivity list = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), CardsActivity.class);
        ListView rows = list.findViewById(R.id.list);
        AppDriver.waitFor("a row showing " + text, () -> AppDriver.clickRow(rows, text));
        CardDetailActivity card = AppDriver.followUntil(list, CardDetailActivity.class);
        AppDriver.waitFor("the card's balance", () -> AppDriver.visibleTexts(card).contains(balance));
        return card;
    }

    /** Picks the action in the card's menu and follows to the screen it opens. */
    private static <T extends Activity> T menu(CardDetailActivity card, String action, Class<T> screen)
            throws InterruptedException {
        AppDriver.tap(card.findViewById(ViewIds.menuButton));
        assertTrue(AppDriver.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
        return AppDriver.followUntil(card, screen);
    }

    /** The first shown view with the id under the root (pages of a pager repeat their ids). */
    private static View shownView(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cell of the restrictions grid at the region's row and the operation type's column. */
    private static CheckBox cell(View root, int row, int col) {
        if (root instanceof CheckBox && new Pair<>(row, col).equals(root.getTag())) {
            return (CheckBox) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckBox found = cell(((ViewGroup) root).getChildAt(i), row, col);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The active flag the server holds for the card at the grid's region row and operation type
     * column, asked as the restrictions screen asks it; -1 if it holds none there.
     */
    private static int heldOnServer(String cardId, int row, int col) {
        CardRestrictionsResponse held;
        try {
            held = BankApi.getService().getCardRestrictions(cardId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (CardRestrictionsResponse.Restriction restriction : held.getRestrictions()) {
            if (restriction.getRegionUid().equals(held.getRegions().get(row).getUid())
                    && restriction.getOpTypeUid().equals(held.getOpTypes().get(col).getUid())) {
                return restriction.getActive();
            }
        }
        return -1;
    }

    /**
     * The session the server opens grants the card history: the card's screen lists the card's
     * operations of the chosen period; its menu's full details show number, expiry, status and
     * the server's details of the card.
     */
    @Test
    // A phone's height: on the default 470dp screen the period filter fills the whole history pager.
    @Config(qualifiers = "h740dp")
    public void historyAndFullDetails() throws Exception {
        CardDetailActivity card = card("427655******5678", "147,900.00 RUB");
        AppDriver.tap(card.findViewById(ru.garvefen.mobilebanksdk.ViewIds.periodButton2));
        // Newest first: the pending purchase of a few hours ago, then yesterday's coffee.
        AppDriver.waitFor("the card's operations of the period", () -> AppDriver.visibleTexts(card).containsAll(
                List.of("Online store (pending)", "-2,100.00 RUB", "Coffee House, Moscow", "-1,250.00 RUB")));
        CardFullDetailActivity full = menu(card, "Full details", CardFullDetailActivity.class);
        assertEquals(List.of("427655******5678", "147,900.00 RUB", "Not specified", "12/28", "3-D Secure", "Yes",
                "Hold amount", "2,100.00 RUB"), AppDriver.visibleTexts(full).subList(0, 8));
    }

    /** For a customer without the card history service the card's screen shows no history. */
    @Test
    public void noHistoryWithoutTheService() throws Exception {
        stand.server().withholdService("card_history");
        CardDetailActivity card = card("427655******5678", "147,900.00 RUB");
        assertFalse(card.findViewById(ViewIds.historyPager).isShown());
        assertFalse(AppDriver.visibleTexts(card).contains("Week"));
    }

    /**
     * The restrictions grid shows the card's regions by operation type; a cell ticked or cleared
     * is sent at once, and the grid opened again shows the change.
     */
    @Test
    public void regionalRestrictions() throws Exception {
        CardDetailActivity card = card("427655******5678", "147,900.00 RUB");
        Activity grid = menu(card, "Restrictions", CardRestrictionsActivity.class);
        AppDriver.waitFor("the restrictions grid", () -> AppDriver.visibleTexts(grid).containsAll(List.of("Payment", "Russia", "Asia")));
        View root = grid.getWindow().getDecorView();
        assertTrue(cell(root, 0, 0).isChecked());
        assertFalse(cell(root, 2, 0).isChecked());
        AppDriver.tap(cell(root, 0, 0));
        AppDriver.tap(cell(root, 2, 0));
        // The screen shows nothing when a change is stored: the server, asked as the screen asks it, holds both.
        String cardId = grid.getIntent().getStringExtra("id");
        AppDriver.waitFor("the server holding both changes", () -> heldOnServer(cardId, 0, 0) == 0 && heldOnServer(cardId, 2, 0) == 1);
        Activity again = menu(card, "Restrictions", CardRestrictionsActivity.class);
        AppDriver.waitFor("the restrictions grid opened again", () -> cell(again.getWindow().getDecorView(), 2, 0) != null);
        assertFalse(cell(again.getWindow().getDecorView(), 0, 0).isChecked());
        assertTrue(cell(again.getWindow().getDecorView(), 2, 0).isChecked());
        assertTrue(cell(again.getWindow().getDecorView(), 1, 0).isChecked());
    }

    /** The cards list ends with the loyalty cards; one opens with its type, expiry and status. */
    @Test
    public void nonFinancialCard() throws Exception {
        CardsActivity list = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), CardsActivity.class);
        ListView rows = list.findViewById(ViewIds.list);
        AppDriver.waitFor("the cards list", () -> rows.getCount() > 0);
        rows.setSelection(rows.getCount() - 1);
        AppDriver.waitFor("the loyalty card's row", () -> AppDriver.clickRow(rows, "111122******4444"));
        Activity card = AppDriver.followUntil(list, NonFinancialCardDetailActivity.class);
        assertEquals(List.of("111122******4444", "Priority Pass", "03/2027", "Valid"), AppDriver.visibleTexts(card).subList(0, 4));
    }

    /** Opens the cards' order screen from the main screen's add-card page, after the cards. */
    private CardsOrderActivity orderScreen() throws InterruptedException {
        MainActivity main = AppDriver.signIn(stand.server());
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppDriver.waitFor("the add-card page", () -> shownView(main.getWindow().getDecorView(), R.id.card_settings) != null);
        AppDriver.tap(shownView(main.getWindow().getDecorView(), R.id.card_settings));
        CardsOrderActivity order = AppDriver.followUntil(main, CardsOrderActivity.class);
        AppDriver.waitFor("the inactive card on the order screen", () -> AppDriver.visibleTexts(order).contains("427655******1234"));
        return order;
    }

    /** Types the code into the activation dialog and presses its add button. */
    private static void submitCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.cvv)).setText(code);
        AppDriver.tap(dialog.findViewById(android.R.id.button1));
    }

    /**
     * An inactive card is activated with its security code: a short code is refused in the dialog,
     * a wrong one gets the server's answer (118) shown there, the right one moves it to the
     * activated cards.
     */
    @Test
    public void activateCard() throws Exception {
        CardsOrderActivity order = orderScreen();
        RecyclerView list = order.findViewById(R.id.recycler);
        AppDriver.tap(AppDriver.row(list, "427655******1234").findViewById(R.id.image_activation));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog.findViewById(R.id.text_error);
        submitCode(dialog, "78");
        assertEquals("Incorrect CVV", error.getText().toString());
        submitCode(dialog, "788");
        AppDriver.waitFor("the wrong code error", () -> "Wrong card security code".equals(error.getText().toString()));
        submitCode(dialog, "789");
        AppDriver.waitFor("the activation dialog to close", () -> !dialog.isShowing());
        assertEquals(List.of("Activated cards", "147,900.00 RUB", "427655******5678", "2,500.00 USD", "546938******4321",
                "5,000.00 RUB", "Online shopping*6789", "0.00 EUR", "427655******1234"), AppDriver.visibleTexts(order).subList(0, 9));
    }

    /** A finger on the row's handle drags it just past the top of the target row and lets go. */
    private static void drag(RecyclerView list, View row, View target) {
        View handle = row.findViewById(R.id.view_order_handler);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float to = y + target.getTop() - row.getTop() + (target.getTop() < row.getTop() ? -10 : 10);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 5, 0));
            ShadowLooper.idleMainLooper();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A card dragged above another on the order screen comes first on the main screen after back. */
    @Test
    public void cardsOrder() throws Exception {
        CardsOrderActivity order = orderScreen();
        RecyclerView list = order.findViewById(R.id.recycler);
        drag(list, AppDriver.row(list, "546938******4321"), AppDriver.row(list, "427655******5678"));
        // An active card does not go below the inactive cards' title.
        drag(list, AppDriver.row(list, "Online shopping*6789"), AppDriver.row(list, "Deactivated cards"));
        assertEquals(List.of("Activated cards", "2,500.00 USD", "546938******4321", "147,900.00 RUB", "427655******5678",
                "5,000.00 RUB", "Online shopping*6789", "Deactivated cards", "427655******1234"),
                AppDriver.visibleTexts(order).subList(0, 9));
        order.onBackPressed();
        MainActivity main = AppDriver.followUntil(order, MainActivity.class);
        AppDriver.waitFor("the cards on the main screen", () -> AppDriver.visibleTexts(main).contains("427655******5678"));
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.indexOf("546938******4321") < texts.indexOf("427655******5678"));
    }
}
