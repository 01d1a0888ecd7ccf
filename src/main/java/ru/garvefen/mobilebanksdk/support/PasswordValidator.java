/*
 * Validates a password against a policy whose minimum length and letter set depend on the current
 * bank flavor, and picks a localized error for the first rule it breaks. The constructor runs the
 * check once and keeps both the verdict and the message.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;

import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.StringIds;

public class PasswordValidator {

	private static int minLength;

	static {
		// BOA requires 10 characters, every other flavor 6.
		minLength = (BankFlavor.getCurrent().equals(BankFlavor.BOA)) ? 10 : 6;
	}

	private static String allowedLetters;
	static {
		allowedLetters = (BankFlavor.getCurrent().equals(BankFlavor.BOA)) ? "а-яА-ЯёЁa-zA-ZÂâÊêÎîÔôÛûÀàÈèÙùÉéÀàÈèÙùÇçËëÏïÜüŸÿ" : "а-яА-ЯёЁa-zA-Z";
	}

	private String errorMessage = "";
	private boolean valid;

	public PasswordValidator(final String password) {
		// The application context is fetched only for an invalid password, so a valid one keeps
		// the empty message.
		valid = matchesPolicy(password);
		if (!valid) {
			errorMessage = buildErrorMessage(password, BaseBankApplication.getInstance());
		}
	}

	static boolean matchesPolicy(final String password) {
		// The password must consist only of allowed letters, digits and the listed symbols, be at
		// least minLength long, and contain a digit and a letter; for example abc12345 passes
		// under the 6-character rule.
		return Pattern.compile("^(?=["
				+ allowedLetters
				+ "0-9@:;_#*.,?!'=+%<>$|~^&\\-\\(\\)\\\"\\{\\}\\[\\]\\\\\\/]{"
				+ minLength
				+ ",}$)(?=.*?\\d)(?=.*?["
				+ allowedLetters
				+ "]).*")
				.matcher(password).matches();
	}

	static String buildErrorMessage(final String password, final Context context) {
		if (matchesPolicy(password)) {
			return "";
		}
		// Check order decides the message: a short password reports length even if it also lacks a
		// digit, and one passing all three checks yet holding a disallowed character gets the
		// generic text.
		if (password.length() < minLength) {
			return String.format(context.getString(StringIds.passwordTooShort), minLength);
		}
		if (!Pattern.compile("^(?=.*?\\d).*").matcher(password).matches()) {
			return context.getString(StringIds.passwordNoDigit);
		}
		if (!Pattern.compile("^(?=.*?[" + allowedLetters + "]).*").matcher(password).matches()) {
			return context.getString(StringIds.passwordNoLetter);
		}
		return context.getString(StringIds.passwordInvalid);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isValid() {
		return valid;
	}
}
