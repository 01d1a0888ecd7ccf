/*
 * Callbacks the login presenter drives on its screen, on top of FragmentNavigator navigation; both
 * login fragments implement it, one showing the login as editable and one as read-only.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.view.View;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.ui.FragmentNavigator;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public interface LoginView extends FragmentNavigator {
	void showOffers(List<NewsItem2> offers);
	void setButtonState(int state);
	void showRetry(ActionCallback actionCallback);
	void showUpdateRequired(ActionCallback actionCallback);
	void addAdditionalView(View view);
	void setLogin(String login);
}
