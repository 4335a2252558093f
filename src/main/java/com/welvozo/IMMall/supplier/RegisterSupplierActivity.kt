/*
 * Runs the supplier registration screen: a seven-row text form through RegisterBaseAdapter and a
 * three-row picture list through RegisterPictureAdapter, both set up in onCreate. The get-code
 * button sends the phone number to MeViewModel, and a true sendSupplierSmsCodeLV result starts a
 * countdown on that button. Tapping a picture row opens a single-image picker with compression and
 * cropping, then writes the result path back into that row. Submit needs three picture paths and
 * seven non-empty fields before it calls applyRegisterSupplier, and a true applySupplierLV result
 * closes the screen.
 */
package com.welvozo.IMMall.supplier

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.isPhoneNum
import com.tencent.qcloud.tuicore.util.showCountDown
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SupplierPicture
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.model.AspectRatio
import java.io.File

class RegisterSupplierActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_register_supplier
    }

    private val baseAdapter by lazy { RegisterBaseAdapter() }
    internal val pictureAdapter by lazy { RegisterPictureAdapter() }

    /**
     * The view model is created on first use, so both observers and both requests share one
     * instance.
     */
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar()
            .setTitle("供应商注册")
            .setBackgroundColor(Color.WHITE)

        findViewById<RecyclerView>(ViewIds.rvBaseList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvPictureList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(ViewIds.rvBaseList).adapter = baseAdapter
        findViewById<RecyclerView>(ViewIds.rvPictureList).adapter = pictureAdapter

        // The order of these pairs matters: RegisterBaseAdapter sets phone rules for index 1 and
        // code rules for index 2, and both click handlers read the fields by these child indexes.
        baseAdapter.setNewInstance(
            mutableListOf(
                Pair("负责人：", "请输入负责人姓名"),
                Pair("手机号：", "请输入手机号"),
                Pair("验证码：", "请输入验证码"),
                Pair("身份证号：", "请输入身份证号"),
                Pair("店铺名称：", "请输入店铺名称"),
                Pair("详细地址：", "请输入详细地址"),
                Pair("经营范围：", "请输入经营范围")
            )
        )

        // Progress is hidden for both outcomes. On true, the get-code view in row 1 counts down
        // for 60 * 1000 = 60000 ms.
        viewModel.sendSupplierSmsCodeLV.observe(this) {
            hideProgress()
            if (it) {
                findViewById<RecyclerView>(ViewIds.rvBaseList).getChildAt(1).findViewById<TextView>(R.id.tvGetCode).showCountDown(60 * 1000L)
            }
        }
        // Only a true result shows the toast and finishes. A false result just hides the progress
        // and leaves the form as filled in.
        viewModel.applySupplierLV.observe(this) {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("申请提交成功")
                finish()
            }
        }

        // Registering tvGetCode is what makes the child-click listener below receive taps on that
        // view.
        baseAdapter.addChildClickViewIds(R.id.tvGetCode)
        baseAdapter.setOnItemChildClickListener { _, _, _ ->
            val phoneNum = findViewById<RecyclerView>(ViewIds.rvBaseList).getChildAt(1).findViewById<EditText>(R.id.editContent)?.text?.toString()
            // An empty number fails before isPhoneNum is called. On failure only a toast is shown,
            // and no progress or request starts.
            if (phoneNum.isNullOrEmpty() || !phoneNum.isPhoneNum()) {
                ToastUtil.toastShortMessage("请输入正确手机号")
                return@setOnItemChildClickListener
            }
            showProgress()
            viewModel.sendSupplierSmsCode(phoneNum)
        }

        // Each of these three rows needs an image, because submit rejects fewer than three picture
        // paths.
        pictureAdapter.setNewInstance(
            mutableListOf(
                SupplierPicture("负责人身份证正面"),
                SupplierPicture("负责人身份证反面"),
                SupplierPicture("营业执照")
            )
        )
        // The clicked position is captured here and used in onResult to write the chosen path back
        // into the same row.
        pictureAdapter.setOnItemClickListener { adapter, view, position ->
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setMaxSelectNum(1)
                .setFilterMaxFileSize(10 * 1024L)
                .setCompressEngine(CompressFileEngine { context, source, call ->
                    Luban.with(context).load(source!!).ignoreBy(100).setCompressListener(object : OnNewCompressListener {
                        // On a compression error the source key is reported with a null path.
                        override fun onError(s: String?, e: Throwable?) {
                            call?.onCallback(s, null)
                        }
                        override fun onStart() {
                        }
                        // On success the compressed file's absolute path is reported for the same
                        // source key.
                        override fun onSuccess(s: String?, file: File?) {
                            call?.onCallback(s, file?.absolutePath)
                        }
                    }).launch()
                })
                .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                    val dataCropPath = srcUri
                    // The crop reads from the picker's source URI and writes to the destination
                    // URI it supplies.
                    val uCrop: UCrop = UCrop.of(dataCropPath!!, destinationUri!!, dataSource)
                    uCrop.setImageEngine(object : UCropImageEngine {
                        override fun loadImage(context: Context?, url: Uri?, maxWidth: Int, maxHeight: Int, call: UCropImageEngine.OnCallbackListener<Bitmap?>?) {
                        }
                        // Images in the crop screen load through GlideEngine, with a null url
                        // replaced before the call.
                        override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
                            GlideEngine.loadImage(
                                imageView, url ?: ""
                            )
                        }
                    })
                    val options = UCrop.Options()
                    // The aspect-ratio option at index 0 is 2.1 to 1 and has an empty title.
                    options.setAspectRatioOptions(0, AspectRatio("", 2.1f, 1f))
                    uCrop.withOptions(options)
                    // The crop starts from the picker's fragment with the picker's requestCode, so
                    // the result goes back to the picker.
                    uCrop.start(
                        this, fragment!!, requestCode
                    )
                })
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        // A null or empty result returns with no message. Only result[0] is read,
                        // because setMaxSelectNum allows one image.
                        if (result.isNullOrEmpty()) return
                        val media = result[0]
                        // The cropped path is preferred, then the compressed path, then the real
                        // path. For example, with no crop output but a compressed file,
                        // compressPath is used.
                        val realPath = media?.cutPath ?: media?.compressPath ?: media?.realPath
                        if (realPath.isNullOrEmpty()) {
                            ToastUtil.toastShortMessage("图片无法获取")
                            return
                        }
                        // The row's data item is changed in place, then notifyItemChanged rebinds
                        // that row so convert loads the new image.
                        pictureAdapter.data[position].picPath = realPath
                        pictureAdapter.notifyItemChanged(position)
                    }

                    override fun onCancel() {
                    }

                })
        }

        // Checks run in a fixed order: pictures first, then the fields from top to bottom. The
        // first failure shows its toast and stops the submit.
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            val picturePaths = pictureAdapter.picPaths
            // picPaths leaves out empty rows, so a size under 3 means at least one picture row has
            // no image yet.
            if (picturePaths.size < 3) {
                ToastUtil.toastShortMessage("上传附件资料")
                return@setOnClickListener
            }
            // The fields are read by child index 0 to 6, following the label order set in
            // setNewInstance.
            val rvBaseList = findViewById<RecyclerView>(ViewIds.rvBaseList)
            val name = rvBaseList.getChildAt(0).findViewById<EditText>(R.id.editContent)?.text?.toString()
            val phone = rvBaseList.getChildAt(1).findViewById<EditText>(R.id.editContent)?.text?.toString()
            val code = rvBaseList.getChildAt(2).findViewById<EditText>(R.id.editContent)?.text?.toString()
            val idNum = rvBaseList.getChildAt(3).findViewById<EditText>(R.id.editContent)?.text?.toString()
            val shopName = rvBaseList.getChildAt(4).findViewById<EditText>(R.id.editContent)?.text?.toString()
            val address = rvBaseList.getChildAt(5).findViewById<EditText>(R.id.editContent)?.text?.toString()
            val scope = rvBaseList.getChildAt(6).findViewById<EditText>(R.id.editContent)?.text?.toString()
            if (name.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入负责人姓名")
                return@setOnClickListener
            }
            if (phone.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入手机号")
                return@setOnClickListener
            }
            if (code.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入验证码")
                return@setOnClickListener
            }
            if (idNum.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入身份证号")
                return@setOnClickListener
            }
            if (shopName.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入店铺名称")
                return@setOnClickListener
            }
            if (address.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入详细地址")
                return@setOnClickListener
            }
            if (scope.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请输入经营范围")
                return@setOnClickListener
            }
            // The applySupplierLV observer hides this progress whether the request succeeds or
            // fails.
            showProgress()
            viewModel.applyRegisterSupplier(
                name, phone, code, idNum, shopName, address, scope, picturePaths
            )
        }
    }

}
