/*
 * Presenter contract for the login screens: submit credentials or start registration.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;

public interface LoginPresenter extends Lifecycle {
	void login(String mobilePhone, String password);
	void openRegistration();
}
