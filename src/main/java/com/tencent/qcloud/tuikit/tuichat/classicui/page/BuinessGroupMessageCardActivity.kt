/*
 * Shows an invitation card for a circle, passed in as the serialized "messageBean" extra, and
 * turns its single button into join, pending, enter or expired according to a status fetched by
 * the view model. onCreate registers observers on the view model's two LiveData, starts the status
 * request, and then reads the cached curState on each click. A successful application shows a
 * toast and closes the page. The enter state opens the detail screen through TUICore with the
 * circle id and closes.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.os.Bundle
import android.widget.TextView
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.BuinessGroupInviteMessage

class BuinessGroupMessageCardActivity:BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_buiness_group_card

    private val viewModel by lazy {   createViewModel(BuinessGroupMessageCardViewModel::class.java)  }
    /**
     * Last status taken from joinStateLV. Until a status arrives, or if the fetch fails (null is
     * skipped below), it stays -1, so a click applies to join.
     */
    private var curState =-1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar!!.setBackgroundColor(-0x1)
        var messageBean = intent.getSerializableExtra("messageBean") as BuinessGroupInviteMessage?
        if(messageBean!=null){
            findViewById<TextView>(R.id.tvName).text = messageBean.circleName

            // Only true is handled, so a failed application leaves the page open with no message.
            viewModel.joinLV.observe(this){
                if(it==true){
                    ToastUtil.toastShortMessage("申请成功")
                    finish()
                }
            }
            viewModel.joinStateLV.observe(this){
                it?:return@observe
                curState = it.status
                // A status outside -1..2 still updates curState but leaves the button text
                // unchanged, and clicks then match no branch.
                when(it.status){
                    -1 ->findViewById<TextView>(R.id.tvSure).text = "加入圈子"
                    0 ->findViewById<TextView>(R.id.tvSure).text = "申请中"
                    1 ->findViewById<TextView>(R.id.tvSure).text = "进入圈子"
                    2 ->findViewById<TextView>(R.id.tvSure).text = "已失效"
                }
            }
            // The result comes back through the joinStateLV observer above.
            viewModel.getJoinRender(messageBean.circleId)
            findViewById<TextView>(R.id.tvSure).setOnClickListener {
                when(curState){
                    -1 ->{
                        showProgress()
                        // The userId carried by the invite message is sent as the inviter.
                        viewModel.applyJoinBuinessGroup(messageBean.circleId,messageBean.userId)
                    }
                    0 ->{
                        ToastUtil.toastShortMessage("申请中")
                    }
                    1 ->{
                        //进入圈子
                        var bundle = Bundle()
                        bundle.putString("buinessGroupId",messageBean.circleId)
                        TUICore.startActivity("BuinessGroupDetailActivity",bundle)
                        finish()
                    }
                    2 ->{
                        ToastUtil.toastShortMessage("已失效")
                    }
                }

            }
        }else{
            // Without the extra there is nothing to render, so the page closes at once.
            ToastUtil.toastShortMessage("数据错误")
            finish()
        }
    }

}
