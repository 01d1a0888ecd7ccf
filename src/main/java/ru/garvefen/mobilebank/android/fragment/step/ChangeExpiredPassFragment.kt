/*
 * A screen for choosing a new password after the old one expired. newInstance stores the login in
 * the arguments under "log". createPresenter reads it back to build a NewPasswordPresenter that
 * drives this fragment.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garvefen.mobilebank.halkbank3.R
import ru.garvefen.mobilebanksdk.model.Step

class ChangeExpiredPassFragment : StepFragment() {

    companion object {

        @JvmStatic
        fun newInstance(login: String): StepFragment {
            val fragment = ChangeExpiredPassFragment()

            fragment.arguments = Bundle()
            fragment.arguments!!.putString("log", login)

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_expired_pass, container, false)
    }

    override fun createPresenter(step: Step?): PasswordContract {
        // Missing arguments or a missing "log" entry give an empty login instead of null, because
        // NewPasswordPresenter takes a non-null String.
        val login = arguments?.getString("log") ?: ""

        return NewPasswordPresenter(this, login)
    }
}
