/*
 * Shows the current user's supplier application state. onCreate starts a request through
 * MeViewModel, and the observer on its LiveData picks the title, icon, state text, hint and
 * bottom-button visibility from the returned pair. A failed request closes the screen. A missing
 * record means the user has not applied, and a record's status selects the review, approved or
 * rejected view. The bottom button opens the registration form and closes this screen.
 */
package com.welvozo.IMMall.supplier

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ApplySupplierInfo
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

class RegisterSupplierResultActivity : BaseActivity(){


    private val viewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    private var info: ApplySupplierInfo? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_register_supplier_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        info = intent.getSerializableExtra("bobData") as ApplySupplierInfo?
        viewModel.applySupplierInfoLV.observe(this) {
            hideProgress()
            val success = it.first
            val data = it.second
            if (success) {
                // A successful call with no record means no application exists, so the apply
                // button group is shown.
                if (data == null) {
                    topBar.setTitle("注册供应商")
                    findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.icon_register_supplier)
                    findViewById<TextView>(ViewIds.tvState).text = "您现在还不是供应商，点击下方按钮申请注册"
                    findViewById<TextView>(ViewIds.tvHint).text = ""
                    findViewById<Group>(ViewIds.groupBottomBtn).visibilty(true)
                } else {
                    topBar.setTitle("供应商注册")
                    // Status 0 hides the button while the application is under review, and 1 and 2
                    // both show approval. Status 3 shows the fail reason and the button so the
                    // user can apply again. Any other value leaves the views as they were.
                    when (data.status) {
                        0 -> {
                            findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.icon_register_supplier_review)
                            findViewById<TextView>(ViewIds.tvState).text = "平台审核中"
                            findViewById<TextView>(ViewIds.tvHint).text = ""
                            findViewById<Group>(ViewIds.groupBottomBtn).visibilty(false)
                        }
                        1, 2 -> {
                            findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.icon_register_supplier_success)
                            findViewById<TextView>(ViewIds.tvState).text = "审核成功"
                            findViewById<TextView>(ViewIds.tvHint).text = "您现在可以使用您的供应商账号登录供应商端上传商品"
                            findViewById<Group>(ViewIds.groupBottomBtn).visibilty(false)
                        }
                        3 -> {
                            findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.icon_register_supplier_fail)
                            findViewById<TextView>(ViewIds.tvState).text = "审核失败"
                            findViewById<TextView>(ViewIds.tvHint).text = "审核备注:${data.failReason}"
                            findViewById<Group>(ViewIds.groupBottomBtn).visibilty(true)
                        }
                    }
                }
            } else {
                // A failed request closes the screen instead of showing a state.
                finish()
            }
        }
        // The observer is attached before the request starts, so the result cannot arrive
        // unobserved.
        showProgress()
        viewModel.getApplySupplierInfo()

        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            startActivity(Intent(this,RegisterSupplierActivity::class.java))
            // Finishing here means that leaving the form does not return to this result screen.
            finish()
        }
    }
}
