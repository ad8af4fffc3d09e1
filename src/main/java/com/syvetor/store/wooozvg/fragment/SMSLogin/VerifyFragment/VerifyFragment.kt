/*
 * Shows the screen where a user enters the SMS code sent to a mobile number and submits it to
 * VerifyViewModel, together with an optional referer and a OneSignal device id. Two LiveData
 * streams from that view model drive the UI. verifyOutcome toggles the submit button's loading
 * state and reports errors in a snackbar; on success it stores the session and tells
 * LoginRegisterActivity. loginOutCome handles resending the code. The mobile number and referer
 * flag arrive in the arguments Bundle built by newInstance, so the fragment must be created that
 * way.
 */
package com.syvetor.store.wooozvg.fragment.SMSLogin.VerifyFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooozvg.AppContainer
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.UserSession
import com.syvetor.store.wooozvg.activity.LoginRegisterActivity
import com.syvetor.store.wooozvg.fragment.SMSLogin.SMSLoginViewModel
import com.syvetor.store.wooozvg.model.Customer
import com.syvetor.store.wooozvg.utils.Saied.CountDownTextViewController
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import com.syvetor.store.wooozvg.widgets.StyledTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.onesignal.OneSignal
import com.saied.home.androidloadingexts.loadX
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.android.architecture.ext.viewModel
import org.koin.android.architecture.ext.sharedViewModel

class VerifyFragment : Fragment() {

    /**
     * Scoped to this fragment, while parentViewModel is shared with the activity so state changes
     * here reach the enclosing SMS login flow.
     */
    val viewModel : VerifyViewModel by viewModel()
    val parentViewModel : SMSLoginViewModel by sharedViewModel()
    val moshi : Moshi by inject()
    /**
     * Sent with each verify request and replaced by the OneSignal user id once initDeviceId's
     * callback fires, so a submit before that sends this initial value.
     */
    var oneSignalDeviceId : String = "jkuh12e9i7yrd3ui"
    lateinit var countDownTextViewController : CountDownTextViewController
    /**
     * Read lazily on first use; a fragment created without newInstance has no arguments and throws
     * here.
     */
    private val mobileNum : String by lazy { arguments!!.getString(MOBILE_ARG_TAG)!! }
    private val showReferer : Boolean by lazy { arguments!!.getBoolean(SHOW_REFERER_TAG) }
    companion object {
        fun newInstance(mobile : String, showReferer: Boolean): VerifyFragment {
            val args = Bundle()
            args.putString(MOBILE_ARG_TAG , mobile)
            args.putBoolean(SHOW_REFERER_TAG , showReferer)
            val fragment = VerifyFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Requires the fragment to be attached and the application to be an AppContainer when first
     * read.
     */
    val userSession : UserSession by lazy { (activity!!.application as AppContainer).userSession }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Observers are registered before the view is inflated, so each callback looks its views
        // up through requireView when it runs.
        viewModel.verifyOutcome.observe(this , Observer { verifyOutCome ->
            when(verifyOutCome){
                is Outcome.Success -> {
                    onLoginSuccess(verifyOutCome.data)
                }
                is Outcome.Progress -> {
                    val btn = requireView().findViewById<AppCompatButton>(R.id.submitBtn)
                    btn.loadX( verifyOutCome.loading , true )
                }
                is Outcome.Failure -> {
                    val rootView = requireView().findViewById<RelativeLayout>(R.id.rootView)
                    CustomSnackbar.make(rootView , verifyOutCome.e).show()
                    // Replaces the stored failure so the snackbar is not shown again when LiveData
                    // redelivers its last value to an observer registered by a later onCreateView.
                    viewModel.verifyOutcome.value = Outcome.loading(false)
                }
            }
        })
        viewModel.loginOutCome.observe(this , Observer { loginOutCome ->
            when(loginOutCome){
                is Outcome.Success -> {
                    val rootView = requireView().findViewById<RelativeLayout>(R.id.rootView)
                    CustomSnackbar.make(rootView , getString(R.string.code_resent_msg) ).show()
                    viewModel.loginOutCome.value = Outcome.loading(false)
                }
                is Outcome.Progress -> {
                    val btn = requireView().findViewById<AppCompatButton>(R.id.submitBtn)
                    // While a resend is in flight, the submit button is disabled and the retry
                    // text shows loading, so the two requests don't overlap.
                    btn.isEnabled = !loginOutCome.loading
                    val retryBtn = requireView().findViewById<StyledTextView>(R.id.retryClickable)
                    retryBtn.loadX(loginOutCome.loading)
                }
                is Outcome.Failure -> {
                    renderError(loginOutCome.e)
                    viewModel.loginOutCome.value = Outcome.loading(false)
                }
            }
        })
        return inflater.inflate(R.layout.fragment_verify, container, false)
    }

    private fun renderError(e : String){
        val rootView = requireView().findViewById<RelativeLayout>(R.id.rootView)
        CustomSnackbar.make(rootView , e).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDeviceId()
        requireView().findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            // Any failure, including the numeric check below, lands in the catch and shows as a
            // snackbar, with the generic error string when the exception has no message.
            try {
                // reject a code that is not a number before submitting
                requireView().findViewById<TextInputEditText>(R.id.codeInptET).text.toString().toLongOrNull() ?: throw Exception("Error parsing code")
                // The code is sent as a Long, so leading zeros are dropped; for example "0123" is
                // submitted as 123.
                viewModel.submitVerifyCode(mobileNum , requireView().findViewById<TextInputEditText>(R.id.codeInptET).text.toString().toLong() , requireView().findViewById<TextInputEditText>(R.id.refererInptET).text.toString() , oneSignalDeviceId)
            }catch (e : Exception){
                renderError( e.message ?: getString(R.string.error))
            }
        }
        requireView().findViewById<StyledTextView>(R.id.changeNumberClickable).setOnClickListener {
            parentViewModel.smsLoginStateLiveData.value = SMSLoginViewModel.SMSLoginState.Mobile()
        }
        requireView().findViewById<StyledTextView>(R.id.retryClickable).setOnClickListener {
            viewModel.submitLoginRequest(mobileNum)
        }
        // The referer input appears only when newInstance was called with showReferer set to true.
        requireView().findViewById<TextInputLayout>(R.id.refererWrapper).visibility = if (showReferer) View.VISIBLE else View.GONE
        countDownTextViewController = CountDownTextViewController(
            targetTV = requireView().findViewById<StyledTextView>(R.id.retryClickable),
            textCountDownStringRes = R.string.retry_sms_login_schema ,
            textStringRes = R.string.retry
        )
        requireView().findViewById<TextInputEditText>(R.id.codeInptET).requestFocus()
    }

    private fun onLoginSuccess(loginInfo : VerifyViewModel.LoginInfo){
        // Stores the id from the verify response, and the customer serialized by Moshi then parsed
        // into a JSONObject.
        userSession.userId = loginInfo.verifyRes.data.iD
        val json = moshi.adapter(Customer::class.java).toJson(loginInfo.customer)
        userSession.customerJson = JSONObject(json)
        (activity as LoginRegisterActivity).onLoginOrRegisterSuccess()
    }

    private fun initDeviceId(){
        // The callback runs asynchronously and overwrites oneSignalDeviceId whenever OneSignal
        // reports its ids.
        OneSignal.idsAvailable { userId, _ ->
            oneSignalDeviceId = userId
        }
    }

}

/**
 * Keys for the arguments Bundle, written by newInstance and read by the lazy properties.
 */
private const val MOBILE_ARG_TAG = "MOBILE_ARG_TAG"

private const val SHOW_REFERER_TAG = "SHOW_REFERER_TAG"
