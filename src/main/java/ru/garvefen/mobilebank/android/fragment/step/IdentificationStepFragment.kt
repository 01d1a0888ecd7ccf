/*
 * The step screen for the identification stereotype. create packs the Step into a new argument
 * Bundle through putStep and attaches it. onCreateView inflates the identification layout, and the
 * step logic comes from StepFragment.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garvefen.mobilebank.halkbank3.R
import ru.garvefen.mobilebanksdk.model.Step

class IdentificationStepFragment : StepFragment() {

    companion object {
        fun create(step: Step): StepFragment {
            val fragment = IdentificationStepFragment()

            val args = Bundle()

            putStep(args, step)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step_identification, container, false)
    }
}
