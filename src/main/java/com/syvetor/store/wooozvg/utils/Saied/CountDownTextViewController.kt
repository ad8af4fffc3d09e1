/*
 * Disables a TextView and counts down in it, filling the countdown string's %s with
 * minutes:seconds every second. When time runs out it shows the final string and re-enables the
 * view. The timer starts on construction, and restart runs it again for the same duration.
 */
package com.syvetor.store.wooozvg.utils.Saied

import android.os.CountDownTimer
import android.widget.TextView
import androidx.annotation.StringRes

class CountDownTextViewController(val targetTV: TextView,
                                  @StringRes val textCountDownStringRes: Int,
                                  @StringRes val textStringRes: Int,
                                  countDownTime: Long = 60_000) {
    val schemaString: String by lazy {
        val tempSchema = targetTV.context.getString(textCountDownStringRes)
        // The countdown resource must contain a %s placeholder for the time text.
        assert(tempSchema.contains("%s"))
        tempSchema
    }
    val finalString: String by lazy {
        targetTV.context.getString(textStringRes)
    }

    private val time = countDownTime

    /**
     * Ticks once per second. The view stays disabled until onFinish.
     */
    private val countDownTimer = object : CountDownTimer(time, 1000) {
        override fun onFinish() {
            targetTV.text = finalString
            targetTV.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // The first part is whole minutes and the second the remaining seconds; for
            // 60_000 and 45_000 left this shows "0:45".
            val timeString = "${(millisUntilFinished / 60_000)}:${((millisUntilFinished % 60_000) / 1000)}"
            targetTV.text = String.format(schemaString, timeString)
        }
    }

    init {
        targetTV.isEnabled = false
        countDownTimer.start()
    }

    fun restart() {
        targetTV.isEnabled = false
        countDownTimer.start()
    }
}
