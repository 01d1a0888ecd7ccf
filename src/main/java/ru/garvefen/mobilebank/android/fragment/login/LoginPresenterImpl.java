/*
 * Runs the login flow for both login screens: construction fills the login from LocaleStore, wires
 * an optional ViewModule and fetches offers; login() then sends phone, password and a public key
 * to BankApi and routes the response to a next fragment, a dialog or the error handler. The
 * ViewModule action is confirmed on every onResume and cancelled in onDestroy.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.step.ChangeExpiredPassFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.DeviceConfirmFragment;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class LoginPresenterImpl extends BasePresenter implements LoginPresenter {

	/**
	 * Set only in the title -1 branch; otherwise it stays null and the lifecycle hooks skip it.
	 */
	private ViewModule.ActionCallback cancellable;
	private LoginView view;

	public LoginPresenterImpl(LoginView view) {
		this.view = view;
		view.setLogin(LocaleStore.getLogin());

		bindAdditionalView();
		loadOffers();
	}

	private void proceedAfterLogin(String password) {
		FragmentFactory fragmentFactory = ModuleRegistry.get(FragmentFactory.class);

		ActionCallback resetAction = this::resetLoginButton;

		Fragment fragment = null;
		if (fragmentFactory != null) {
			fragment = fragmentFactory.createFragment(password, resetAction);
		}

		// With no registered FragmentFactory, or one that returns null, the view's showRetry gets
		// the same button reset action.
		if (fragment != null) {
			view.addFragment(fragment, true);
		} else {
			view.showRetry(resetAction);
		}
	}

	private void resetLoginButton() {
		view.setButtonState(1);
	}

	private void onLoginError(Throwable throwable) {
		view.getErrorHandler().handleThrowable(throwable);
		view.setButtonState(1);
	}

	private void showOffersResponse(OffersResponse offersResponse) {
		view.showOffers(offersResponse.getOffers());
	}

	private void retryLoginWithLogin(String password) {
		login(null, password);
	}

	private void showMessage(String message) {
		view.showError(message);
	}

	private void loadOffers() {
		// retry(1) resubscribes once after an error, so at most two requests are made; a second
		// failure is swallowed and the offers stay unshown.
		addSubscription(BankApi.getOffers().retry(1L).subscribe(
				this::showOffersResponse, throwable -> {}));
	}

	private void bindAdditionalView() {
		ViewModule viewModule = ModuleRegistry.get(ViewModule.class);
		if (viewModule != null && viewModule.isAvailable()) {
			int titleId = viewModule.getTitleId();
			// -1 selects the embedded-view branch: the module's view is added and its action is
			// kept. Any other value is only applied as the title.
			if (titleId == -1) {
				view.addAdditionalView(viewModule.createView(BaseBankApplication.getAppContext()));
				cancellable = viewModule.createAction(this::retryLoginWithLogin, this::showMessage);
			} else {
				view.setTitleRes(titleId);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewModule.ActionCallback handle = cancellable;
		if (handle != null) {
			handle.onConfirm();
		}
	}

	@Override
	public void login(String phone, final String password) {
		// A null phone reuses the saved login without saving it again; a non-null one, even an
		// empty string, overwrites the stored login.
		if (phone == null) {
			phone = LocaleStore.getLogin();
		} else {
			LocaleStore.saveLogin(phone);
		}

		view.setButtonState(2);

		// Turns a missing stored login into an empty string for the expired-password screen only;
		// the request itself still gets phone unchanged.
		final String safePhone = phone == null ? "" : phone;
		addSubscription(BankApi.login(phone, password,
				KeyManagerFactory.create().getPublicKeyString()).subscribe(new rx.functions.Action1<MainResponse>() {
			@Override
			public void call(MainResponse response) {
				if (response != null && response.isSuccess()) {
					proceedAfterLogin(password);
				} else if (response != null) {
					switch (response.getResult()) {
						// 106 and 107 open device confirmation with the password, and 125 opens
						// the expired-password change; like the success branch, these leave button
						// state 2 from before the request in place.
						case 107:
						case 106:
							view.addFragment(new DeviceConfirmFragment(password), true);
							break;
						case 125:
							view.addFragment(ChangeExpiredPassFragment.newInstance(safePhone), true);
							break;
						case 134:
							// this::onRetryRegistration binds to the anonymous class method below,
							// which calls the outer openRegistration when the dialog is confirmed.
							view.showUpdateRequired(this::onRetryRegistration);
							view.setButtonState(1);
							break;
						default:
							view.getErrorHandler().handleErrorResponse(response);
							view.setButtonState(1);
							break;
					}
				}
			}

			private void onRetryRegistration() {
				openRegistration();
			}
		}, this::onLoginError));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewModule.ActionCallback handle = cancellable;
		if (handle != null) {
			handle.onCancel();
		}
	}

	@Override
	public void openRegistration() {
		// The reset runs even when no registration module is found.
		BaseBankApplication.getInstance().getAppConfig().getMoneyStorageConfig().reset();

		ScreenModule registrationModule = ModuleLookup.findModuleByPriority(ScreenModule.Priority.REGISTRATION);
		if (registrationModule != null) {
			view.popBackStack();
			view.addFragment(registrationModule.createFragment(), false);
		}
	}
}
