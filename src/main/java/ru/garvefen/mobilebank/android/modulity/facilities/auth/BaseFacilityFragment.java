package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import rx.functions.Action1;

import ru.garvefen.mobilebank.android.fragment.login.AuthFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.KeyManager;
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * Базовый фрагмент для страниц регистрации и пр.
 */
public abstract class BaseFacilityFragment extends AuthFragment {
	protected KeyManager keyManager;

	public BaseFacilityFragment() {
		super();
		// Each fragment instance gets its own KeyManager. Its public key string is sent with the
		// registration requests.
		keyManager = KeyManagerFactory.create();
	}

	/**
	 * Запрос пароля: через фрагмент из модуля, если он есть, иначе стандартным способом.
	 * @param password
	 * @param onCancel
	 */
	public void finishLogin(final String password, final ActionCallback onCancel) {
		// A module-provided fragment takes precedence. The app-config password screen is used when
		// there is no factory or the factory returns null.
		FragmentFactory factory = ModuleRegistry.get(FragmentFactory.class);
		if (factory != null) {
			Fragment next = factory.createFragment(password, onCancel);
			if (next != null) {
				addFragment(next, true);
				return;
			}
		}
		BaseBankApplication.getInstance().getAppConfig().getMoneyStorageConfig()
				.bindFragment(this, onCancel);
	}

	/**
	 * Signs in with the password for the stored login; the device key is sent as the device id.
	 * Both callbacks are passed through unchanged, so the caller handles the login result codes.
	 */
	public void requestLogin(String password, Action1<MainResponse> success,
							 Action1<Throwable> failed) {
		BankApi.login(LocaleStore.getLogin(), password, keyManager.getPublicKeyString())
				.subscribe(success, failed);
	}

	/**
	 * Both callbacks are passed through unchanged, so the caller handles success and failure.
	 */
	public void sendJoinRequest(String phoneNumber, Action1<MainResponse> success,
								Action1<Throwable> failed) {
		BankApi.join(phoneNumber).subscribe(success, failed);
	}

	/**
	 * Отправка нового пароля
	 * @param newPassword newPassword
	 * @param success результат
	 * @param failed результат
	 */
	public void submitNewPassword(String newPassword, Action1<MainResponse> success,
								  Action1<Throwable> failed) {
		BankApi.changeExpiredPassword(LocaleStore.getLogin(), newPassword, keyManager.getPublicKeyString())
				.subscribe(success, failed);
	}

	/**
	 * Заменяет активный фрагмент на другой
	 * @param target
	 */
	protected void replaceFragment(Fragment target) {
		// The target goes into the container whose id is that of getView()'s parent. The cast fails
		// if that parent is not a ViewGroup.
		getFragmentManager()
				.beginTransaction()
				.replace(((ViewGroup) getView().getParent()).getId(), target)
				.commit();
	}

	protected void showUpdateRequiredDialog() {
		Context context = getContext();
		// With no context, no dialog is shown and nothing else happens.
		if (context == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.error_registration_update_required)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					onUpdateConfirmed(dialog, which);
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
		builder.create().show();
	}

	private void onUpdateConfirmed(DialogInterface dialog, int which) {
		restartRegistration();
	}

	protected void restartRegistration() {
		// Modules are reset and the back stack popped before the registration screen is looked up.
		// If no REGISTRATION module exists, the stack has already been popped and nothing replaces
		// it.
		BaseBankApplication.getInstance().getAppConfig().getMoneyStorageConfig().reset();
		popBackStack();
		ScreenModule module = ModuleLookup.findModuleByPriority(ScreenModule.Priority.REGISTRATION);
		if (module == null) {
			return;
		}
		Fragment next = module.createFragment();
		replaceFragment(next);
	}
}
