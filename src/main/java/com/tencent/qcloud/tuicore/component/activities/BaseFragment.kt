/*
 * Base fragment that inflates getContentLayoutId() as its view and calls initView once that view
 * exists. Progress calls go to the host only when it is a BaseActivity and do nothing otherwise,
 * and hideKeyBoard acts only when the focused view is an EditText.
 */
package com.tencent.qcloud.tuicore.component.activities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseFragment : Fragment() {

    abstract fun getContentLayoutId(): Int

    abstract fun initView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView returns a view, so subclasses can look up views in their layout.
        initView()
    }

    fun <Y : ViewModel> createViewModel(clazz: Class<Y>): Y {
        // Scoped to this fragment, not to its activity.
        return ViewModelProvider(this)[clazz]
    }

    fun showProgress() {
        if (activity is BaseActivity) {
            (activity as BaseActivity).showProgress()
        }
    }

    fun hideProgress() {
        if (activity is BaseActivity) {
            (activity as BaseActivity).hideProgress()
        }
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyBoard() {
        val activity = activity
        if (activity != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (activity.currentFocus != null && activity.currentFocus is EditText) {
                imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A zero id falls back to Fragment's default, which with the no-argument constructor gives
        // no view, so initView is not called.
        if (getContentLayoutId() != 0) return inflater.inflate(getContentLayoutId(), null)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
