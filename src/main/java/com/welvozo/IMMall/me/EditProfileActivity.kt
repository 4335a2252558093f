/*
 * Runs the edit-profile screen: it shows the user's avatar, nickname, signature and account id
 * from MeViewModel, and opens sub-screens that change them. Every change ends in the same reload.
 * loadData shows progress and requests user info, and the userInfoLV observer hides progress and
 * refills the views. Nickname and signature edits come back through onActivityResult and go to
 * modifyUserInfo. An avatar tap goes through GalleryPermissionCallback, which uploads via
 * fileViewModel, and uploadLV then calls modifyUserInfo with the URL. A true modifyUserInfoLV
 * triggers loadData again, so the progress shown at the start of a chain stays up until fresh data
 * arrives or a step fails.
 */
package com.welvozo.IMMall.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.FileViewModel
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.welvozo.IMMall.ModifyTextActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class EditProfileActivity:BaseActivity() {
    private val viewModel by lazy{createViewModel(MeViewModel::class.java)}
    /**
     * Not private, because GalleryPermissionCallback calls uploadFile on it directly after the
     * user picks and crops an image.
     */
    val fileViewModel by lazy{createViewModel(FileViewModel::class.java)}

    override fun getContentLayoutId()= R.layout.activity_edit_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("编辑资料")

        findViewById<TagLayout>(ViewIds.tagAccount).setOnClickListener {
            // Request code 109 carries no value back; onActivityResult only reloads the profile
            // when the account screen returns RESULT_OK.
            startActivityForResult(Intent(this, ModifyUserAccountActivity::class.java), 109)
        }
        findViewById<TagLayout>(R.id.tagQRCard).setOnClickListener {
            startActivity(Intent(this, MyQRCardActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagName).setOnClickListener {
            val intent = Intent(this,ModifyTextActivity::class.java)
            intent.putExtra("title","更换昵称")
            intent.putExtra("name","更换昵称")
            intent .putExtra("hint","请输入新昵称")
            // The nickname currently shown on the tag is passed so the editor can start from it;
            // the signature intent below sends no current value.
            intent.putExtra("nowName",findViewById<TagLayout>(ViewIds.tagName).rightText.toString())
            // The nickname editor allows 10 characters, and the signature editor below allows 50.
            intent.putExtra("maxLength",10)
            startActivityForResult(intent,110)
        }
        findViewById<TagLayout>(ViewIds.tagSign).setOnClickListener{
            val intent= Intent(this,ModifyTextActivity::class.java)
            intent.putExtra("title","更换签名")
            intent .putExtra("name","更换签名")
            intent.putExtra("hint","请输入签名")
            intent.putExtra("maxLength",50)
            startActivityForResult(intent,111)
        }
        // Returning true consumes the long press, so holding the account row copies the id without
        // also opening the account screen. An empty id copies nothing.
        findViewById<TagLayout>(ViewIds.tagAccount).setOnLongClickListener{
            val accountId = findViewById<TagLayout>(ViewIds.tagAccount).rightText
            if (!accountId.isNullOrEmpty()) {
                copy(accountId)
            }
            true
        }
        // This hides the progress for the first load and for every reload after a successful
        // change. A null bean leaves the previous values on screen.
        viewModel.userInfoLV.observe(this){ userBean->
            hideProgress()
            if(userBean!=null){
                val ivHead = findViewById<ShadeImageView>(ViewIds.ivHead)
                GlideEngine.loadUserIcon(ivHead,userBean.headImage?:"")
                findViewById<TagLayout>(ViewIds.tagName).setRightText(userBean.nickName)
                findViewById<TagLayout>(ViewIds.tagSign).setRightText(userBean.personalSignature)
                findViewById<TagLayout>(ViewIds.tagAccount).setRightText(userBean.accountId)
            }
        }
        // The Pair holds a success flag and the uploaded items, and only the first item's url is
        // used. On success with a usable url, progress stays visible, because modifyUserInfo and
        // the reload that follows will hide it.
        fileViewModel.uploadLV.observe(this){ data->
            val isSuccess = data.first
            val list = data.second
            if (isSuccess&& !list.isNullOrEmpty()){
                val url = list[0]?.url?:""
                if (url.isNotEmpty()) {
                    viewModel.modifyUserInfo(headImage = url)
                }else{
                    ToastUtil.toastShortMessage("图片上传失败")
                    hideProgress()
                }
            }else{
                hideProgress()
            }
        }
        // When true, loadData runs, which re-shows progress and refetches so the views reflect the
        // saved change. When false, the spinner is simply dropped.
        viewModel.modifyUserInfoLV.observe(this){ result->
            if (result){
                loadData()
            }else{
                hideProgress()
            }
        }
        // Tapping the top background area starts the avatar change. It runs only through the
        // permission callback, which opens the gallery once permission is granted.
        findViewById<View>(ViewIds.vTopBg).setOnClickListener {
            PermissionHelper.requestPermission(3, GalleryPermissionCallback(this))
        }

        loadData()
    }

    private fun copy(message: CharSequence) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The label "message" is the clip's description, and the copied text is the account id as
        // shown.
        val clip = ClipData.newPlainText("message", message)
        clipboard.setPrimaryClip(clip)

        ToastUtil.toastShortMessage(getString(R.string.copy_success_tip))
    }

    private fun loadData(){
        showProgress()
        viewModel.getUserInfo()
    }

    /**
     * Results other than RESULT_OK are ignored. An empty or missing "value" extra sends no request
     * and shows no progress.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==RESULT_OK){
            when(requestCode){
                109->{
                    loadData()
                }
                110->{
                    val name: String = data?.getStringExtra("value")?:""
                    if(name.isNotEmpty()){
                        showProgress()
                        viewModel.modifyUserInfo(nickName = name)
                    }
                }
                111->{
                    val sign: String = data?.getStringExtra("value")?:""
                    if (sign.isNotEmpty()){
                        showProgress()
                        viewModel.modifyUserInfo(personalSignature = sign)
                    }
                }
            }
        }
    }
}
