/*
 * Collects a mobile number, hands it to MobileViewModel, and reacts to each login outcome it
 * publishes. Progress is passed to loadX on the submit button, failure shows a snackbar, and
 * success writes a Verify state into the activity-scoped SMSLoginViewModel so that
 * SMSLoginFragment swaps in the verification screen. The observer is registered before the layout
 * is inflated, but it only touches views when outcomes arrive.
 */
package com.syvetor.store.wooozvg.fragment.SMSLogin.MobileFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.fragment.SMSLogin.SMSLoginViewModel
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import com.google.android.material.textfield.TextInputEditText
import com.saied.home.androidloadingexts.loadX
import org.koin.android.architecture.ext.sharedViewModel
import org.koin.android.architecture.ext.viewModel

class MobileFragment : Fragment() {

    /**
     * Resolved in this fragment's own scope, so each MobileFragment instance has its own request
     * state. The shared view model below comes from the activity, and it is the only link to
     * SMSLoginFragment.
     */
    val viewModel:MobileViewModel by viewModel()
    val parentViewModel: SMSLoginViewModel by sharedViewModel()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment itself is the lifecycle owner, and every branch calls requireView, which
        // throws when no view exists. Outcomes must therefore only be delivered while the view is
        // alive.
        viewModel.loginOutCome.observe(this, Observer {

            when (it) {
                is Outcome.Success -> {
                    // The response's mobile and showReferer fields become the Verify state.
                    // SMSLoginFragment then replaces this fragment with
                    // VerifyFragment.newInstance(mobile, showReferer).
                    parentViewModel.smsLoginStateLiveData.value = SMSLoginViewModel.SMSLoginState.Verify(it.data.data.mobile, it.data.data.showReferer)
                }

                is Outcome.Progress -> {
                    requireView().findViewById<AppCompatButton>(R.id.submitBtn)
                            .loadX(it.loading,true)
                }

                is Outcome.Failure -> {
                    CustomSnackbar.make(requireView().findViewById(R.id.rootView), it.e).show()
                    // Setting a value on the main thread makes this observer run again with
                    // Outcome.loading(false). That undoes the loading(true) set when the request
                    // started.
                    viewModel.loginOutCome.value = Outcome.loading(false)
                }
            }

        })

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Whatever is in the field is submitted, including an empty string, because no check is
        // made here.
        requireView().findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            val mobileNum = requireView().findViewById<TextInputEditText>(R.id.mobileInptET).text.toString()
            viewModel.submitLoginRequest(mobileNum)
        }

    }


}
