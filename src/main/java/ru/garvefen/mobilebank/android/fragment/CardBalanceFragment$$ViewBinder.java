/*
 * Copies each view of the card balance layout into the matching field of a CardBalanceFragment and
 * returns an unbinder that later clears those fields. bind creates the unbinder first, then looks
 * up every id through the Finder. findRequiredView fails with an error naming the field when the
 * id is absent, and castView converts the view to the field's declared type, also failing with
 * that description when the type does not match. The unbinder holds the same target and nulls
 * every field bind set, so after unbinding the fragment keeps no reference to those views.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;

public class CardBalanceFragment$$ViewBinder<T extends CardBalanceFragment> implements ViewBinder<T> {
  /**
   * bind calls this before any lookup, so a subclass that overrides it decides which unbinder bind
   * returns.
   */
  protected CardBalanceUnbinder<T> createUnbinder(T target) {
    return new CardBalanceUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    CardBalanceUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // Fields declared as plain View take the found view as is; typed fields such as ImageView and
    // TextView pass through castView.
    view = finder.findRequiredView(source, R.id.card_widget, "field 'cardWidget'");
    target.cardWidget = view;
    view = finder.findRequiredView(source, R.id.no_cards, "field 'noCardsView'");
    target.noCardsView = view;
    view = finder.findRequiredView(source, R.id.card_settings, "field 'cardSettings'");
    target.cardSettings = view;
    view = finder.findRequiredView(source, R.id.widget_card_icon, "field 'cardIcon'");
    target.cardIcon = finder.castView(view, R.id.widget_card_icon, "field 'cardIcon'");
    view = finder.findRequiredView(source, R.id.widget_card_image, "field 'cardImage'");
    target.cardImage = finder.castView(view, R.id.widget_card_image, "field 'cardImage'");
    view = finder.findRequiredView(source, R.id.widget_card_balance_value, "field 'cardBalance'");
    target.cardBalance = finder.castView(view, R.id.widget_card_balance_value, "field 'cardBalance'");
    view = finder.findRequiredView(source, R.id.image_balance_visibility_info, "field 'imageBalanceVisibilityInfo'");
    target.imageBalanceVisibilityInfo = finder.castView(view, R.id.image_balance_visibility_info, "field 'imageBalanceVisibilityInfo'");
    view = finder.findRequiredView(source, R.id.widget_card_number, "field 'cardNumber'");
    target.cardNumber = finder.castView(view, R.id.widget_card_number, "field 'cardNumber'");
    view = finder.findRequiredView(source, R.id.widget_card_number_mask, "field 'cardNumberMask'");
    target.cardNumberMask = finder.castView(view, R.id.widget_card_number_mask, "field 'cardNumberMask'");
    view = finder.findRequiredView(source, R.id.widget_card_expDate, "field 'expDate'");
    target.expDate = finder.castView(view, R.id.widget_card_expDate, "field 'expDate'");
    view = finder.findRequiredView(source, R.id.widget_card_status_desc, "field 'cardStatusDescription'");
    target.cardStatusDescription = finder.castView(view, R.id.widget_card_status_desc, "field 'cardStatusDescription'");
    view = finder.findRequiredView(source, R.id.widget_card_status_image, "field 'cardStatusImage'");
    target.cardStatusImage = finder.castView(view, R.id.widget_card_status_image, "field 'cardStatusImage'");
    view = finder.findRequiredView(source, R.id.widget_card_balance_value_cap, "field 'cardBalanceCap'");
    target.cardBalanceCap = view;
    view = finder.findRequiredView(source, R.id.embossed_name, "field 'embossedName'");
    target.embossedName = finder.castView(view, R.id.embossed_name, "field 'embossedName'");
    view = finder.findRequiredView(source, R.id.card_balance_layout, "field 'cardBalanceLayout'");
    target.cardBalanceLayout = view;

    return unbinder;
  }

  /**
   * Keeps the target only between bind and unbind; the target field also marks whether unbind has
   * already run.
   */
  protected static class CardBalanceUnbinder<T extends CardBalanceFragment> implements Unbinder {
    private T target;

    protected CardBalanceUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the bound fields; a second call finds no target and fails, as ButterKnife's own
     * unbinders do.
     */
    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // These fifteen assignments match the fifteen fields set in bind, one for one; a field added
      // to bind needs its null here too, or the fragment would still hold that view after
      // unbinding.
      target.cardWidget = null;
      target.noCardsView = null;
      target.cardSettings = null;
      target.cardIcon = null;
      target.cardImage = null;
      target.cardBalance = null;
      target.imageBalanceVisibilityInfo = null;
      target.cardNumber = null;
      target.cardNumberMask = null;
      target.expDate = null;
      target.cardStatusDescription = null;
      target.cardStatusImage = null;
      target.cardBalanceCap = null;
      target.embossedName = null;
      target.cardBalanceLayout = null;
      target = null;
    }
  }
}
