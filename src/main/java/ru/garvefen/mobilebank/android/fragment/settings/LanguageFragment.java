/*
 * Lets the user pick the app language from the supported list, with an extra system-language
 * option in every flavor except BOA. The locale list is built before the current label is shown,
 * and the dialog's row index is mapped back to that list. Choosing a language asks for
 * confirmation, stores the language code (null for system), and then logs out and restarts the app
 * so the new locale takes effect.
 */
package ru.garvefen.mobilebank.android.fragment.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebank.android.AppLanguages;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleContextWrapper;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

public class LanguageFragment extends BaseContainerActivity {

	/**
	 * Holds one locale per supported code, in the same order as the dialog rows after the optional
	 * system row.
	 */
	private List<Locale> locales = new ArrayList<Locale>();

	private TextView languageText;

	private void loadLocales() {
		locales.clear();
		for (String localeCode : AppLanguages.SUPPORTED) {
			locales.add(new Locale(localeCode));
		}
	}

	/**
	 * Returns null, shown as the system language, when no locales are loaded or none is stored; a
	 * stored code that matches no supported locale falls back to the first one.
	 */
	private Locale getCurrentLocale() {
		if (locales.isEmpty()) {
			return null;
		}

		String localeCode = LocaleStore.getLanguage(BaseBankApplication.getAppContext());

		if (localeCode == null) {
			return null;
		}

		for (Locale locale : locales) {
			if (localeCode.equals(locale.getLanguage())) {
				return locale;
			}
		}

		return locales.get(0);
	}

	private void bindViews(View view) {
		languageText = (TextView) view.findViewById(R.id.text_language);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_language_settings, null);

		bindViews(view);
		// Locales must be loaded before getCurrentLocale, which returns null on an empty list.
		loadLocales();
		updateLanguageLabel(getCurrentLocale());

		languageText.setOnClickListener(v -> onLanguageClicked(v));

		return view;
	}

	private void onLanguageClicked(View v) {
		showLanguageDialog();
	}

	/**
	 * In non-BOA flavors row 0 is the system language and row n maps to locales[n-1]; for example,
	 * row 2 picks locales.get(1). In BOA there is no system row, so row n maps straight to
	 * locales[n].
	 */
	private void onLanguageItemSelected(DialogInterface dialog, int which) {
		confirmLanguage(which == 0 && BankFlavor.getCurrent() != BankFlavor.BOA ? null : locales.get(which - (BankFlavor.getCurrent() != BankFlavor.BOA ? 1 : 0)));
	}

	private void confirmLanguage(final Locale locale) {
		showRestartDialog((dialog, which) -> applyLanguage(locale, dialog, which));
	}

	private void applyLanguage(Locale locale, DialogInterface dialog, int which) {
		updateLanguageLabel(locale);
		LocaleStore.setLanguage(locale == null ? null : locale.getLanguage());

		// Logs out and restarts so screens are rebuilt in the new locale; the callback refreshes
		// the locale context wrapper.
		SessionManager.logoutAndRestartWithCallback(getActivity(), true, () -> LocaleContextWrapper.update());
	}

	private void showRestartDialog(final DialogInterface.OnClickListener onYesClickListener) {
		DialogUtils.showConfirmDialog(getContext(), -1, R.string.restart_for_changing_language, onYesClickListener, null);
	}

	private String capitalize(String str) {
		if (str == null) {
			return null;
		}

		// Uppercases only the first character and keeps the rest as given.
		String firstChar = str.substring(0, 1).toUpperCase();

		return str.length() > 1 ? firstChar + str.substring(1, str.length()) : firstChar;
	}

	private void showLanguageDialog() {
		// The extra capacity leaves room for the optional system-language row.
		List<String> locNames = new ArrayList<String>(locales.size() + 1);

		if (BankFlavor.getCurrent() != BankFlavor.BOA) {
			locNames.add(getString(R.string.system_language));
		}
		for (Locale locale : locales) {
			// Each language is named in its own language, so a user can find theirs whatever the
			// current locale is.
			locNames.add(capitalize(locale.getDisplayLanguage(locale)));
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());

		CharSequence[] cs = locNames.toArray(new CharSequence[locNames.size()]);

		builder.setItems(cs, (dialog, which) -> onLanguageItemSelected(dialog, which));

		builder.create().show();
	}

	private void updateLanguageLabel(Locale locale) {
		if (locale == null) {
			languageText.setText(R.string.system_language);
		} else {
			languageText.setText(capitalize(locale.getDisplayLanguage(locale)));
		}
	}
}
