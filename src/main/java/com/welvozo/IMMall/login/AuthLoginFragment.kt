/*
 * Shows the one-tap login screen inside MainLoginActivity. It inflates its layout and turns two
 * fixed character ranges of the hint text into coloured clickable spans. It also toggles a
 * checkbox image on tap. The other-login and mobile-auth buttons hand control to the host
 * activity: one switches it to tab 1 and the other starts its mobileAuth flow, and outside that
 * activity both taps do nothing. setHint and every listener look up views through requireView, so
 * they must run only after the fragment's view exists.
 */
package com.welvozo.IMMall.login

import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class AuthLoginFragment : BaseFragment(), View.OnClickListener {
    // Styles two ranges of the login hint as links without underline or highlight
    private fun setHint() {
        // Returns early when the fragment is detached, because getString and the span colours need
        // an attached activity.
        if (activity == null) {
            return
        }
        val hint: String = getString(R.string.login_hint2)

        val agreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The colour is set only while attached, and the transparent link and background
                // colours stop the span from adding its own tint.
                if (activity != null) ds.setColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.color_00c8ff
                    )
                )
                ds.linkColor = Color.TRANSPARENT
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }

            override fun onClick(widget: View) {
            }
        }

        val spannableString = SpannableStringBuilder(hint)
        // The offsets are character positions in the hint with an exclusive end, so 16 to 25
        // covers nine characters, indices 16 through 24.
        spannableString.setSpan(agreementSpan, 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                if (activity != null) ds.setColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.color_00c8ff
                    )
                )
                ds.linkColor = Color.TRANSPARENT
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }

            override fun onClick(widget: View) {
            }
        }

        // This covers six characters, indices 26 through 31, so a hint shorter than 32 characters
        // makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(privacySpan, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        requireView().findViewById<TextView>(ViewIds.tvCheck).setMovementMethod(LinkMovementMethod.getInstance())
        // setDefaultFocusHighlightEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireView().findViewById<TextView>(ViewIds.tvCheck)
                .setDefaultFocusHighlightEnabled(false)
        }
        // A transparent highlight hides the background flash that appears when a span is pressed.
        requireView().findViewById<TextView>(ViewIds.tvCheck).setHighlightColor(Color.TRANSPARENT)
        requireView().findViewById<TextView>(ViewIds.tvCheck).setText(spannableString)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_authlogin
    }

    override fun initView() {
        setHint()
        requireView().findViewById<ImageView>(ViewIds.ivCheck).setOnClickListener(this)
        // Tab index 1 is passed to the host activity, which decides what that tab shows.
        requireView().findViewById<TextView>(ViewIds.tvOtherLogin).setOnClickListener {
            if (activity is MainLoginActivity) {
                (activity as? MainLoginActivity)?.switchTab(1)
            }
        }
        requireView().findViewById<TextView>(ViewIds.tvMobileAuth).setOnClickListener {
            if (activity is MainLoginActivity) {
                (activity as? MainLoginActivity)?.mobileAuth()
            }
        }
    }

    /**
     * The image's selected flag is the only place the checked state is kept, and each tap flips
     * it.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(ViewIds.ivCheck)) {
            requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected = !requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
