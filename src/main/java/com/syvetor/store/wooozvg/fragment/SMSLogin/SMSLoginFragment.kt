/*
 * Hosts the two-step SMS login flow in a child container. It switches between MobileFragment and
 * VerifyFragment whenever the activity-scoped SMSLoginViewModel publishes a new state. The mobile
 * screen is placed without animation once the view exists, and later state changes replace the
 * child using a different enter/exit animation pair for each state.
 */
package com.syvetor.store.wooozvg.fragment.SMSLogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.fragment.SMSLogin.MobileFragment.MobileFragment
import com.syvetor.store.wooozvg.fragment.SMSLogin.VerifyFragment.VerifyFragment
import org.koin.android.architecture.ext.sharedViewModel

class SMSLoginFragment : Fragment() {

    val viewModel: SMSLoginViewModel by sharedViewModel()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate. LiveData hands a new observer the latest stored state once the
        // fragment starts, so a Verify already held by the shared view model replaces the initial
        // MobileFragment. A null value matches neither branch.
        viewModel.smsLoginStateLiveData.observe(this, Observer {
            if (it is SMSLoginViewModel.SMSLoginState.Mobile) {
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.fragContainer, MobileFragment())
                    .commit()
            } else if (it is SMSLoginViewModel.SMSLoginState.Verify)
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.fragContainer, VerifyFragment.newInstance(it.mobileNum, it.showReferer))
                    .commit()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_smslogin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so the flow opens on the mobile screen unless a delivered
        // state replaces it.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragContainer, MobileFragment())
            .commit()
    }

}
