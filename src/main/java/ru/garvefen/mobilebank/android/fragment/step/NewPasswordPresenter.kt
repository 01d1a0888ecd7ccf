/*
 * A presenter for the new-password screen. onResume shows one required field. submit reads the
 * password typed into that field and sends it to BankApi.getMainByTriple, together with the login
 * and the public key string from KeyManagerFactory.create(). A success opens the next step through
 * openStep. Result codes 107 and 106 push DeviceConfirmFragment, and 134 shows an update prompt
 * that leads back to registration. Any other failure, and any thrown error, goes to the view's
 * errorHandler.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebank.android.modulity.facilities.auth.DeviceConfirmFragment
import ru.garvefen.mobilebanksdk.api.BankApi
import ru.garvefen.mobilebanksdk.form.field.StringField
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback

class NewPasswordPresenter(
        view: PasswordView,
        private val login: String
) : BasePresenter<PasswordView>(view) {

    /**
     * The field built in onResume and the lookup in submit both use this id. If the two differed,
     * submit would read a null password.
     */
    private val fieldId = "new"

    override fun onResume() {
        super.onResume()
        view.showFields(listOf(StringField().apply {
            id = fieldId
            stereotype = "newPassword"
            required = true
        }))
    }

    override fun submit(fieldsMap: Map<String, String>?) {
        // fieldsMap must not be null, because the !! throws otherwise. A missing "new" entry gives
        // a null password, and that null is still sent in the request.
        val password = fieldsMap!![fieldId]

        view.setCancelListener(null)

        // addSubscription hands the request to the base presenter. dismissProgress runs once the
        // stream ends, whether it ends in success or in error.
        addSubscription(
                BankApi.getMainByTriple(
                        login,
                        password,
                        KeyManagerFactory.create().publicKeyString
                )
                        .doAfterTerminate { view.dismissProgress() }
                        .subscribe(
                                { mainResponse ->

                                    if (mainResponse.isSuccess) {
                                        // The entered password is passed on, so the
                                        // FragmentFactory can use it for the next step.
                                        openStep(password)
                                    } else {
                                        when (mainResponse.result) {
                                            107, 106 -> {
                                                // Codes 107 and 106 both push device confirmation
                                                // with the entered password, and keepCurrent is
                                                // true.
                                                view.addFragment(DeviceConfirmFragment(password), true)
                                            }
                                            134 -> {
                                                // The update prompt's callback runs
                                                // openRegistration, which resets the stored config
                                                // and reopens registration.
                                                view.showUpdateRequired(object : ActionCallback {
                                                    override fun run() {
                                                        openRegistration()
                                                    }
                                                })
                                            }
                                            else -> {
                                                // The whole response is handed over, so the error
                                                // handler can pick out its own message.
                                                view.errorHandler.handleErrorResponse(mainResponse)
                                            }
                                        }
                                    }
                                },
                                { throwable ->
                                    view.errorHandler.handleThrowable(throwable)
                                }
                        )
        )
    }
}
