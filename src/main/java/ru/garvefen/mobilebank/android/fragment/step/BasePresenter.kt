/*
 * Base presenter for password-step screens. It holds the PasswordView and the two navigation
 * outcomes its subclasses share. openStep asks the registered FragmentFactory for the next
 * fragment, passing the password and a callback, and pushes that fragment or shows a retry prompt.
 * cancel and openRegistration reset the stored money-storage config and replace the current screen
 * with the registration module's fragment.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry
import ru.garvefen.mobilebanksdk.support.ModuleLookup
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback

abstract class BasePresenter<T>(
        val view: T
) : ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter(), PasswordContract where T : PasswordView {

    fun openStep(password: String?) {
        val fragmentFactory =
                ModuleRegistry.findModuleByType(FragmentFactory::class.java)

        // The same callback goes to the factory and to the retry prompt, so whichever one runs it
        // dismisses the progress indicator.
        val callback = object : ActionCallback {

            override fun run() {
                view.dismissProgress()
            }
        }

        // A null result has two causes: no FragmentFactory is registered, or the factory itself
        // returned null. Either way the user is offered a retry.
        val nextFragment = fragmentFactory?.createFragment(password, callback)

        if (nextFragment != null) {
            view.addFragment(nextFragment, true)
        } else {
            view.showRetry(callback)
        }
    }

    override fun cancel() {
        view.popBackStack()
        // cancel pops the back stack here, and openRegistration pops it again before adding the
        // registration fragment.
        openRegistration()
    }

    /**
     * clear the stored config and open the registration screen again
     */
    fun openRegistration() {
        val appConfig = BaseBankApplication.getInstance().appConfig

        appConfig.moneyStorageConfig.reset()

        // If no module has the registration priority, the method returns here. The config has
        // already been reset by then, and the view is left unchanged.
        val registrationModule = ModuleLookup.findModuleByPriority(ScreenModule.Priority.REGISTRATION) ?: return

        with(view) {
            popBackStack()
            addFragment(registrationModule.createFragment(), false)
        }
    }
}
