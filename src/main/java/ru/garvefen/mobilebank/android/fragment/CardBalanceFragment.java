/*
 * Shows a single card as a widget, or a placeholder when there is no card. newInstance stores the
 * card in the fragment arguments; onCreateView inflates and binds the views, onViewCreated fills
 * them from that card, and onStart sets up balance hiding for the current login. Hiding works only
 * through alpha: the balance text and a cap view sit together, and one of them is made opaque
 * while the other is made transparent. A HideBalanceListener supplies the starting hidden state
 * and is told of each change made by tapping the cap.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.content.DialogInterface;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.garvefen.mobilebank.android.activity.CardsOrderActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.AmountResolver;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;

public class CardBalanceFragment extends BaseContainerActivity {

	/**
	 * Package-private, so the binder class in this package can assign them; they stay null until
	 * ButterKnife.bind runs in onCreateView.
	 */
	@BindView(R.id.card_widget) View cardWidget;
	@BindView(R.id.no_cards) View noCardsView;
	@BindView(R.id.card_settings) View cardSettings;
	@BindView(R.id.widget_card_icon) ImageView cardIcon;
	@BindView(R.id.widget_card_image) ImageView cardImage;
	@BindView(R.id.widget_card_balance_value) TextView cardBalance;
	@BindView(R.id.image_balance_visibility_info) ImageView imageBalanceVisibilityInfo;
	@BindView(R.id.widget_card_number) TextView cardNumber;
	@BindView(R.id.widget_card_number_mask) TextView cardNumberMask;
	@BindView(R.id.widget_card_expDate) TextView expDate;
	@BindView(R.id.widget_card_status_desc) TextView cardStatusDescription;
	@BindView(R.id.widget_card_status_image) ImageView cardStatusImage;
	@BindView(R.id.widget_card_balance_value_cap) View cardBalanceCap;
	@BindView(R.id.embossed_name) TextView embossedName;
	@BindView(R.id.card_balance_layout) View cardBalanceLayout;

	/**
	 * The default listener reports the balance as hidden, so onStart starts with the balance hidden
	 * until setHideBalanceListener supplies a listener that says otherwise. This default ignores
	 * visibility changes.
	 */
	private HideBalanceListener balanceListener = new HideBalanceListener() {
		@Override
		public void onBalanceVisibilityChanged(boolean isBalanceHidden) {

		}

		@Override
		public boolean isBalanceHidden() {
			return true;
		}
	};

	/**
	 * Alpha is set at once, with no animation: outgoing becomes fully transparent and incoming
	 * fully opaque. Visibility is never touched, so the cap and the balance are told apart only
	 * by alpha.
	 */
	private void fadeBetween(final View outgoing, final View incoming) {
		outgoing.setAlpha(0);
		incoming.setAlpha(1);
	}

	/**
	 * isBalanceHidden decides the starting state in onStart. onBalanceVisibilityChanged receives
	 * the new hidden flag after each tap on the cap.
	 */
	public interface HideBalanceListener {
		void onBalanceVisibilityChanged(boolean isBalanceHidden);

		boolean isBalanceHidden();
	}

	// Turns a value starting with yyyyMM into MM/yy
	private String formatExpDate(String value) {
		if (value.length() >= 6) {
			return value.substring(4, 6) + "/" + value.substring(2, 4);
		}
		return value;
	}

	/**
	 * The unused View parameter makes the method fit View.OnClickListener, so onStart can pass it
	 * as a method reference; the dialog's button only dismisses it.
	 */
	private void showBalanceInfo(View v) {
		DialogUtils.showOkDialog(
				getContext(),
				R.string.info_balance_visibility_title,
				R.string.info_balance_visibility_message, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Takes a View for the same reason, as the click handler of cardSettings in onViewCreated.
	 */
	private void openCardsOrder(View v) {
		CardsOrderActivity.start(getActivity());
	}

	/**
	 * Keeping the card in the arguments bundle lets the system hand it back when it recreates the
	 * fragment.
	 */
	public static CardBalanceFragment newInstance(Card card) {
		CardBalanceFragment fragment = new CardBalanceFragment();
		Bundle args = new Bundle();
		// onViewCreated reads the card back under the same "card" key, so both places must use the
		// same key.
		args.putSerializable("card", card);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Each colour channel becomes a third of R plus G plus B, plus 50, and alpha is kept; a pure
	 * red pixel (255, 0, 0) turns into about 134 on every channel, a mid gray.
	 */
	private void applyGrayscale(ImageView iv) {
		float[] matrix = new float[] {
				0.33f, 0.33f, 0.33f, 0, 50, // R
				0.33f, 0.33f, 0.33f, 0, 50, // G
				0.33f, 0.33f, 0.33f, 0, 50, // B
				0f,    0f,    0f,    1, 0, // A
		};
		iv.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binding happens here because onViewCreated and onStart both read the bound fields.
		View view = inflater.inflate(R.layout.card_balance_widget, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// With hiding off for this login, the cap and the info icon are removed and the balance is
		// forced opaque, so a balance left transparent by an earlier start shows again.
		if(!LocaleStore.isBalanceHidingEnabled(settings.getLogin())) {
			imageBalanceVisibilityInfo.setVisibility(View.GONE);
			cardBalanceCap.setVisibility(View.GONE);
			cardBalance.setAlpha(1);
		}else{
			imageBalanceVisibilityInfo.setVisibility(View.VISIBLE);
			cardBalanceCap.setVisibility(View.VISIBLE);
			// The balance starts visible only when a listener exists and reports it not hidden;
			// with no listener or the default one it starts under the cap.
			if(balanceListener != null && !balanceListener.isBalanceHidden()) {
				cardBalance.setAlpha(1);
				cardBalanceCap.setAlpha(0);
			}else{
				cardBalance.setAlpha(0);
				cardBalanceCap.setAlpha(1);
			}

			cardBalanceCap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starting hidden (cap 1, balance 0) this gives false, so the tap shows the
					// balance; on the next tap (cap 0, balance 1) it gives true and the cap
					// returns, so the listener receives the new hidden flag.
					boolean isCapActive = cardBalanceCap.getAlpha() <= cardBalance.getAlpha();
					setBalanceHidden(isCapActive);
					if (balanceListener != null) {
						balanceListener.onBalanceVisibilityChanged(isCapActive);
					}
				}
			});
			imageBalanceVisibilityInfo.setOnClickListener(CardBalanceFragment.this::showBalanceInfo);
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		Bundle arguments = getArguments();
		Card selectedCard = (Card) arguments.getSerializable("card");

		// Without a card every view keeps the state given in the layout.
		if (selectedCard == null)
			return;

		// For an empty card the card widget is hidden and one placeholder shows: the add-card
		// settings view when card attaching is enabled, otherwise the no-cards view.
		if (selectedCard.isEmpty()) {
			boolean isAddCardsEnabled = ModuleProperties.isCardAttachingEnabled();
			cardWidget.setVisibility(View.GONE);
			cardSettings.setVisibility(isAddCardsEnabled ? View.VISIBLE : View.GONE);
			noCardsView.setVisibility(isAddCardsEnabled ? View.GONE : View.VISIBLE);
			cardSettings.setOnClickListener(CardBalanceFragment.this::openCardsOrder);
		} else {
			cardWidget.setVisibility(View.VISIBLE);
			cardSettings.setVisibility(View.GONE);
			noCardsView.setVisibility(View.GONE);
			String cardTitle = selectedCard.getName();
			String cardNumberValue = selectedCard.getNumber();

			// With a title, the title takes the number's place and the mask shows the last four
			// digits, so a number ending 4821 appears as *4821; without a title the full number is
			// shown and the mask is emptied and removed.
			if (cardTitle != null && !cardTitle.isEmpty()) {
				cardNumber.setText(cardTitle);
				cardNumberMask.setText(String.format("*%s", cardNumberValue.substring(cardNumberValue.length() - 4)));
				cardNumberMask.setVisibility(View.VISIBLE);
			} else {
				cardNumber.setText(cardNumberValue);
				cardNumberMask.setText("");
				cardNumberMask.setVisibility(View.GONE);
			}

			expDate.setText(formatExpDate(selectedCard.getExpDate()));

			int iconRes = ResourceMapper.getCardBrandIconAlt(selectedCard);
			// A result of -1 leaves the layout's icon as is; inactive cards get their brand icon
			// in grayscale.
			if (iconRes != -1) {
				cardIcon.setImageResource(iconRes);
				if (!selectedCard.isStateActive()) {
					applyGrayscale(cardIcon);
				}
			}

			AmountResolver amountResolver = ModuleRegistry.get(AmountResolver.class);
			// A resolver registered in ModuleRegistry takes precedence; ResourceMapper is the
			// fallback, and the resolver's result is used as the card image resource.
			if (amountResolver == null) {
				amountResolver = new ResourceMapper();
			}
			cardImage.setImageResource(amountResolver.resolve(selectedCard));
			cardBalance.setText(MoneyFormatter.formatMoney(
					getActivity(),
					selectedCard.getBalance(),
					selectedCard.getCurrency(),
					R.style.white_text_thin_huge,
					R.style.white_text_thin_huge
			));

			cardStatusDescription.setText(ResourceMapper.getRequestStatusText(selectedCard.getStatus()));
			cardStatusImage.setImageResource(ResourceMapper.getActiveStateIcon(selectedCard.isStateActive()));

			String embossedNameValue = selectedCard.getEmbossedName();
			if (!TextUtils.isEmpty(embossedNameValue)) {
				embossedName.setText(embossedNameValue);
				embossedName.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the name's space in the layout, so the other
				// card fields stay where they are.
				embossedName.setVisibility(View.INVISIBLE);
			}
			// External cards show no balance and no status, so those views are removed.
			if (selectedCard.getCategory() == Card.CardCategory.EXTERNAL) {
				cardBalanceLayout.setVisibility(View.GONE);
				cardStatusDescription.setVisibility(View.GONE);
				cardStatusImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * true puts the cap over the balance. Because only alpha changes, this has a visible effect
	 * only after onStart has made the cap visible.
	 */
	public void setBalanceHidden(boolean isBalanceHidden) {
		if (isBalanceHidden) {
			fadeBetween(cardBalance, cardBalanceCap);
		} else {
			fadeBetween(cardBalanceCap, cardBalance);
		}
	}

	/**
	 * null is accepted: onStart then starts hidden, and the cap click skips the notification.
	 */
	public void setHideBalanceListener(HideBalanceListener listener) {
		this.balanceListener = listener;
	}

}
