/*
 * A verification-step screen that passes a Step and optional preview values through fragment
 * arguments and builds its presenter from them. create packs both into a Bundle, and the
 * createPresenter override reads them back to build a StepVerificationPresenterImpl. That
 * presenter is also kept in a field, so that taps on the resend view can reach resendCode. The
 * resulting resend shows a progress dialog through showProgress, and dismissProgress closes it
 * after the base class has done its own dismissal.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garvefen.mobilebank.android.fragment.step.PasswordContract
import ru.garvefen.mobilebank.android.fragment.step.StepFragment
import ru.garvefen.mobilebank.halkbank3.R
import ru.garvefen.mobilebanksdk.model.Step
import ru.garvefen.mobilebanksdk.support.DialogUtils

class StepVerificationFragment : StepFragment(), StepVerificationView {

    companion object {
        /**
         * Bundle key for the preview values, written by create and read by loadPreviewValues.
         */
        val previewValuesKey = "preview_values"

        fun create(step: Step, previewValues: Map<String, String>?): StepFragment {
            val fragment = StepVerificationFragment()
            val args = Bundle()
            StepFragment.putStep(args, step)
            if (previewValues != null) {
                // Copied into a HashMap because putSerializable needs a Serializable value, and
                // the Map interface is not one. When previewValues is null the key is never
                // written, so loadPreviewValues later returns null.
                val serializableValues = HashMap(previewValues)
                args.putSerializable(StepVerificationFragment.previewValuesKey, serializableValues)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewResendCode: View
    private lateinit var presenter: StepVerificationPresenter
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewResendCode = view.findViewById(R.id.view_resend_code)
        // presenter is lateinit, so a tap before createPresenter has assigned it throws
        // UninitializedPropertyAccessException.
        viewResendCode.setOnClickListener { v -> presenter.resendCode() }
    }

    private fun loadPreviewValues(): Map<String, String>? {
        val args = arguments
        // The nullable cast yields null when there are no arguments or the key is absent.
        return args?.getSerializable(previewValuesKey) as MutableMap<String, String>?
    }

    override fun dismissProgress() {
        super.dismissProgress()
        progressDialog?.dismiss()
    }

    override fun showProgress() {
        // Without a context no dialog can be built, so the request is dropped.
        val context = context ?: return
        if (progressDialog != null) {
            // A dialog that is already showing is reused, so repeated resend taps do not stack
            // dialogs. A dismissed one is replaced.
            if (progressDialog!!.isShowing) return
        }
        progressDialog = DialogUtils.createCancelableProgress(context, null)
        progressDialog!!.show()
    }

    override fun createPresenter(step: Step?): PasswordContract {
        val previewValues = loadPreviewValues()
        // Kept in a field because the returned PasswordContract type does not expose resendCode.
        presenter = StepVerificationPresenterImpl(this, step, previewValues)
        return presenter
    }


}
