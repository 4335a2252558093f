/*
 * Shows the image and video messages of one chat conversation in a horizontal pager, opening at
 * the message passed in the intent, and lets the user collect, download, edit, crop, doodle on and
 * QR-scan the current image. initData asks ImageVideoScanProvider for the media list around the
 * opened message, and the page-change callback grows that list at the front when page 0 is shown
 * and at the end when the last page is shown. resetMenuUi switches among view, edit and clip modes
 * by toggling view groups, pager swiping and the current MediaFragment's edit state. onClick
 * routes each toolbar button to the fragment on the current page, and Finish renders the edited
 * bitmap on a worker thread, then either returns its file path as the result or saves it to the
 * system gallery.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page

import android.widget.TextView
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.king.zxing.CameraScan
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.FileSaveListener
import com.tencent.qcloud.tuicore.util.QRCodeUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.CollectionViewModel
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.ImageVideoScanProvider
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.IMGMode
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.adapter.ColorOvalAdapter
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.adapter.MediaSelectAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaSelectActivity: BaseActivity(),View.OnClickListener, CameraScan.OnScanResultCallback {
    // Views of activity_media_select.xml.
    private val groupClip get() = findViewById<Group>(R.id.groupClip)
    private val groupEdit get() = findViewById<Group>(R.id.groupEdit)
    private val groupSee get() = findViewById<Group>(R.id.groupSee)
    private val ivBack get() = findViewById<ImageView>(R.id.ivBack)
    private val ivBox get() = findViewById<ImageView>(R.id.ivBox)
    private val ivClip get() = findViewById<ImageView>(R.id.ivClip)
    private val ivClipCancel get() = findViewById<ImageView>(R.id.ivClipCancel)
    private val ivClipOk get() = findViewById<ImageView>(R.id.ivClipOk)
    private val ivClipRotate get() = findViewById<ImageView>(R.id.ivClipRotate)
    private val ivDown get() = findViewById<ImageView>(R.id.ivDown)
    private val ivEdit get() = findViewById<ImageView>(R.id.ivEdit)
    private val ivEmoji get() = findViewById<ImageView>(R.id.ivEmoji)
    private val ivPaint get() = findViewById<ImageView>(R.id.ivPaint)
    private val ivScan get() = findViewById<ImageView>(R.id.ivScan)
    private val ivText get() = findViewById<ImageView>(R.id.ivText)
    private val rvColor get() = findViewById<RecyclerView>(R.id.rvColor)
    private val tvClipReset get() = findViewById<TextView>(R.id.tvClipReset)
    private val tvFinish get() = findViewById<TextView>(R.id.tvFinish)
    private val vpMedia get() = findViewById<ViewPager2>(R.id.vpMedia)
    /**
     * Created lazily on first use, which is the observe call in onCreate; each addCollectionLV
     * emission only hides the progress shown when ivBox starts a collect request.
     */
    private val viewModel by lazy { createViewModel(CollectionViewModel::class.java) }
    /**
     * Six pen colours; when doodling is switched on, colorAdapter.selectPosition indexes into this
     * list to tint the paint icon.
     */
    private val colorAdapter by lazy {
        ColorOvalAdapter(
            listOf(Color.RED,Color.GRAY,Color.GREEN,Color.YELLOW,Color.BLACK,Color.BLUE)
        )
    }
    private val provider by lazy { ImageVideoScanProvider() }
    /**
     * Keeps the message that opened the screen; the page callback reads it to get the group or
     * user ID and group flag for loading more media.
     */
    private var curMessageBean:TUIMessageBean?=null
    /**
     * Stays null until initMessageList succeeds, so curFragment and every click handler reach it
     * through safe calls and do nothing before then.
     */
    var adapter:MediaSelectAdapter?=null
    /**
     * Mirrors the last mode given to resetMenuUi; ivBack reads it to choose between finishing and
     * returning to view mode.
     */
    private var curMode = 0


    /**
     * Loads the conversation's media list once at startup: the conversation key is the group ID
     * for group messages and the user ID otherwise, progress is shown until either callback fires,
     * and the start page is the position of the opened message.
     */
    private fun initData(){
        // The cast is to a non-null type, so a missing extra throws here, and the ?.let below is
        // reached only with a real bean.
        val bean = intent.getSerializableExtra("open_message_scan") as TUIMessageBean
        curMessageBean = bean
        bean?.let {
            showProgress()
            provider.initMessageList(if(it.isGroup) it.v2TIMMessage.groupID else it.v2TIMMessage.userID,it.isGroup,it,
                object: IUIKitCallback<MutableList<TUIMessageBean>?>(){
                    override fun onSuccess(data: MutableList<TUIMessageBean>?) {
                        super.onSuccess(data)
                        hideProgress()
                        data?.let {
                            var index = 0
                            // The labelled run lets return@breaking leave forEachIndexed at the
                            // first ID match; if the list holds the opened message at position 4,
                            // index becomes 4, and with no match it stays 0.
                            run breaking@{
                                it.forEachIndexed { i, mediaBean ->
                                    if (mediaBean.id == bean.id) {
                                        index = i
                                        return@breaking
                                    }
                                }
                            }
                            // A new adapter is built from the returned list and the pager jumps to
                            // the start page without animation.
                            adapter = MediaSelectAdapter(this@MediaSelectActivity,it)
                            vpMedia.adapter = adapter
                            vpMedia.setCurrentItem(index,false)
                        }
                    }

                    // On failure only the progress is hidden; the pager keeps no adapter, so
                    // curFragment stays null.
                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        super.onError(module, errCode, errMsg)
                        hideProgress()
                    }
                }
            )
        }
    }

    // mode: 0 = viewing, 1 = editing, 2 = clipping
    private fun resetMenuUi(mode:Int){
        // Mode 0 is viewing, 1 is editing and 2 is clipping; any other value changes no group, but
        // the common reset at the end still runs.
        curMode = mode
        when(mode){
            0->{
                ivBack.visibilty(true)
                groupSee.visibilty(true)
                groupEdit.visibilty(false)
                // Swiping is allowed only in view mode, so edit and clip work stays on one page
                // and curFragment keeps pointing at the same fragment.
                vpMedia.isUserInputEnabled = true
                groupClip.visibilty(false)
                curFragment?.isEdit(false)
            }
            1->{
                ivBack.visibilty(true)
                groupSee.visibilty(false)
                groupEdit.visibilty(true)
                vpMedia.isUserInputEnabled = false
                groupClip.visibilty(false)
                curFragment?.isEdit(true)
            }
            2->{
                curFragment?.isEdit(true)
                ivBack.visibilty(false)
                groupSee.visibilty(false)
                groupEdit.visibilty(false)
                groupClip.visibilty(true)
                ivEdit.visibilty(false)
                vpMedia.isUserInputEnabled = false
            }
        }
        // Every mode switch hides the colour list and deselects and untints the paint icon, so
        // doodle UI never carries across modes.
        rvColor.visibilty(false)
        ivPaint.isSelected = false
        ivPaint.clearColorFilter()
    }

    /**
     * Looked up from the adapter at the pager's current position on every read, so it follows
     * swipes; null before the adapter exists.
     */
    private val curFragment:MediaFragment? get() = adapter?.getItemFragment(vpMedia.currentItem)

    override fun getContentLayoutId(): Int {
        return R.layout.activity_media_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // supportRequestWindowFeature must run before any content is added, so both window calls
        // come before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        // Hides the base activity's top bar and zeroes the root top margin so the media fills the
        // full-screen window.
        topBar.visibilty(false)
        resetRootContairTopMargin(0f)
        initData()
        viewModel.addCollectionLV.observe(this){
            hideProgress()
        }
        rvColor.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvColor.adapter = colorAdapter
        vpMedia.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps three pages on each side of the current one alive, so their fragments and edits
        // are not dropped after a short swipe.
        vpMedia.offscreenPageLimit = 3
        ivBack.setOnClickListener(this)
        ivEdit.setOnClickListener(this)
        ivBox.setOnClickListener(this)
        ivDown.setOnClickListener(this)
        ivPaint.setOnClickListener(this)
        ivEmoji.setOnClickListener(this)
        ivText.setOnClickListener(this)
        ivClip.setOnClickListener(this)
        tvFinish.setOnClickListener(this)
        ivClipCancel.setOnClickListener(this)
        ivClipOk.setOnClickListener(this)
        tvClipReset.setOnClickListener(this)
        ivScan.setOnClickListener(this)
        ivClipRotate.setOnClickListener(this)
        // Picking a colour sets the pen colour on the current page's fragment and tints the paint
        // icon to match.
        colorAdapter.setOnItemClickListener { _, color ->
            adapter?.getItemFragment(vpMedia.currentItem)?.setPenColor(color)
            ivPaint.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        }
        vpMedia.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback(){
                // Runs on every page change: edit and scan buttons appear only for image messages,
                // and reaching either end of the list triggers loading more media.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    ivEdit.visibilty(adapter?.getItem(position)is ImageMessageBean)
                    ivScan.visibilty(adapter?.getItem(position)is ImageMessageBean)
                    val item = adapter?.getItem(position)
                    if(item is ImageMessageBean){
                        // Replaces the scan listener set in onCreate with one bound to this page's
                        // image, using the image entry of type 0.
                        ivScan.setOnClickListener {
                            lifecycleScope.launch {
                                // The returned string is the decoded QR text, or null when loading
                                // or decoding fails, so handleQR runs only when a code was found.
                                val drawable = urlToBitmap(this@MediaSelectActivity,item.imageBeanList.first { it.type == 0 }.url)
                                drawable?.let {
                                    QRCodeUtil.handleQR(it,this@MediaSelectActivity)
                                }
                            }

                        }
                    }

                    curMessageBean?.let { messageBean ->
                        val groupID = if(messageBean.isGroup) messageBean.v2TIMMessage.groupID else messageBean.v2TIMMessage.userID
                        // Page 0 loads media relative to the first item and inserts it at the
                        // front; any other page loads more only when it is the last one.
                        when(position){
                            0->{
                                val item = adapter?.getItem(0)
                                item?.let {
                                    provider.loadLocalMediaMessageForward(groupID, messageBean.isGroup, item,object :
                                        IUIKitCallback<MutableList<TUIMessageBean>?>(){
                                        override fun onSuccess(data: MutableList<TUIMessageBean>?) {
                                            data?.let {
                                                if(it.isNotEmpty()){
                                                    val size = it.size
                                                    adapter?.addAll(0,it)
                                                    // After inserting size items at index 0, the page
                                                    // that was at 0 sits at index size; with 5 new
                                                    // items, setCurrentItem(5) keeps the same media on
                                                    // screen.
                                                    vpMedia.setCurrentItem(size,)
                                                }
                                            }
                                        }

                                        override fun onError(module: String?, errCode: Int, errMsg: String?) {}
                                    })
                                }
                            }else->{
                                // True only on the last page, e.g. position 9 of 10 items; media
                                // loaded relative to the last item is appended.
                                if(adapter?.itemCount==position+1){
                                    adapter?.getItem(adapter?.itemCount!!-1)?.let {
                                        provider.loadLocalMediaMessageBackward(groupID, messageBean.isGroup, it,object :
                                            IUIKitCallback<MutableList<TUIMessageBean>?>(){
                                            override fun onSuccess(data: MutableList<TUIMessageBean>?) {
                                                data?.let {
                                                    if(it.isNotEmpty()){
                                                        adapter?.addAll(it)
                                                    }
                                                }
                                            }
                                            override fun onError(module: String?, errCode: Int, errMsg: String?) {}
                                        })
                                    }
                                }
                            }
                        }
                    }

                }
            }
        )
        // The start mode is applied 500 ms after creation, giving the list load and pager time to
        // create the first fragment; if no fragment exists yet, isEdit is skipped because
        // curFragment is null.
        vpMedia.postDelayed({
            resetMenuUi(if(intent.getBooleanExtra(KEY_IS_EDIT,false)){
                1
            }else{
                0
            })
        },500)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each branch compares the clicked view with a getter result, so every comparison looks its
     * view up again by ID.
     */
    override fun onClick(v: View?) {
        when(v){
            ivBox->{
                // Collects the current item: an image sends its type-0 URL with kind 2, while a
                // video fetches its URL asynchronously and sends kind 3 on the UI thread.
                adapter?.getItem(vpMedia.currentItem)?.let {
                    var isImage = false
                    when (it) {
                        is ImageMessageBean -> {
                            isImage = true
                        }
                    }
                    var url:String? = null
                    if(it is ImageMessageBean){
                        // take the original image (type 0)
                        for (image in it.imageBeanList) {
                            if(image.type == 0){
                                url = image.url
                                break
                            }
                        }
                    }else if(it is VideoMessageBean){
                        it.getVideoUrl(object : V2TIMValueCallback<String>{
                            override fun onSuccess(videoUrl: String?) {
                                if(!videoUrl.isNullOrEmpty()){
                                    runOnUiThread {
                                        showProgress()
                                        viewModel.addToCollectFolder(null,videoUrl,3)
                                    }
                                }
                            }
                            override fun onError(p0: Int, p1: String?) {}
                        })
                    }
                    // For videos url stays null, so this block is skipped and only the
                    // asynchronous callback above sends the request.
                    if(!url.isNullOrEmpty()){
                        showProgress()
                        viewModel.addToCollectFolder(null,url!!,
                            if(isImage) 2 else 3
                            )
                    }
                }
            }
            // In edit or clip mode back does not close the screen; it returns to view mode and
            // asks the fragment to reset.
            ivBack->{
                if(curMode==0){
                    finish()
                }else{
                    resetMenuUi(0)
                    curFragment?.reset()
                }
            }ivEmoji->{

            }ivText->{
                // Opens the text editor for a result with request code 777.
                curFragment?.
                startActivityForResult(Intent(this, EditImageTextActivity::class.java), 777)
            }tvFinish->{
                // The sheet's item index picks the action: 0 sends the edited picture back to the
                // caller, 1 saves it to the system gallery.
                CustomDialogUtils.getInstance().showSheetDialog(this, listOf(
                    getString(com.tencent.qcloud.tuicore.R.string.send_to_friend),
                    getString(com.tencent.qcloud.tuicore.R.string.save_picture)

                )){
                    val bobFileUtils = BobFileUtils.getInstance()
                    val picturePath = bobFileUtils.getTempPicturePath(this)
                    if(it==0){
                        showProgress()
                        // Rendering and file writing run on a plain thread; on success the temp
                        // path is returned under KEY_PATH with RESULT_OK and the screen closes.
                        Thread {
                            val bitmap = curFragment?.image?.saveBitmap()
                            if(bitmap!=null){
                                val result = bobFileUtils.saveBitmapToPath(picturePath, bitmap)
                                runOnUiThread {
                                    hideProgress()
                                    if(result){
                                        val intent = Intent()
                                        intent.putExtra(KEY_PATH, picturePath)
                                        setResult(RESULT_OK, intent)
                                        finish()
                                    }else{
                                        ToastUtil.toastShortMessage("图片生成失败")
                                    }
                                }
                                // Recycling right after posting is possible because the posted
                                // block reads only result and picturePath, never the bitmap.
                                bitmap.recycle()
                            }else{
                                ToastUtil.toastShortMessage("图片生成失败")
                                hideProgress()
                            }
                        }.start()
                    }else if(it==1){
                        showProgress()
                        Thread {
                            val bitmap = curFragment?.image?.saveBitmap()
                            if(bitmap!=null){
                                BobFileUtils.getInstance().saveBitmapToSystem(this,bitmap,object :FileSaveListener{
                                    override fun onResult(code: Int, path: String?) {
                                        runOnUiThread {
                                            // Here the bitmap is recycled only after the save
                                            // listener reports back, since the save may still be
                                            // reading it until then.
                                            bitmap.recycle()
                                            hideProgress()
                                            // Code 0 shows success and 1000 shows failure; any
                                            // other code only hides the progress.
                                            when(code){
                                                0->ToastUtil.toastShortMessage(getString(R.string.save_success))
                                                1000->ToastUtil.toastShortMessage(getString(R.string.save_failed))
                                            }
                                        }
                                    }
                                })
                            }else{
                                hideProgress()
                                ToastUtil.toastShortMessage(getString(R.string.save_failed))
                            }
                        }.start()
                    }

                }
            }
            ivEdit->{
                resetMenuUi(1)
            }
            ivDown->{
                curFragment?.saveToSystem()
            }
            // Clip mode first hides the other menus, then puts the fragment into CLIP mode; cancel
            // and confirm both return to edit mode.
            ivClip->{
                resetMenuUi(2)
                curFragment?.setMode(IMGMode.CLIP)
            }ivClipCancel->{
                curFragment?.image?.cancelClip()
                resetMenuUi(1)
            }ivClipOk->{
                curFragment?.image?.doClip()
                resetMenuUi(1)
            }tvClipReset->{
                curFragment?.image?.resetClip()
            }ivClipRotate->{
                curFragment?.image?.doRotate()
            }ivPaint->{
                // Toggles doodling: when on, the colour list shows, the fragment enters DOODLE
                // mode and the icon takes the selected colour; when off, the fragment returns to
                // NONE.
                ivPaint.isSelected = !ivPaint.isSelected
                rvColor.visibilty(ivPaint.isSelected)
                if(ivPaint.isSelected){
                    curFragment?.setMode(IMGMode.DOODLE)
                    ivPaint.setColorFilter(
                        PorterDuffColorFilter(colorAdapter.colors[colorAdapter.selectPosition],
                            PorterDuff.Mode.SRC_IN))
                }else{
                    ivPaint.setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_30ffffff_oval)
                    ivPaint.clearColorFilter()
                    curFragment?.setMode(IMGMode.NONE)
                }
            }
        }
    }

    /**
     * Returning false leaves every camera scan result unhandled here.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        return false
    }

    override fun onScanResultFailure() {
        super.onScanResultFailure()
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with a stride of one width, into an array, so a
     * 100×100 bitmap gives 10,000 ints; ZXing binarizes them and tries each supported format.
     */
    fun decodeQRCode(bitmap: Bitmap): String? {
        val intArray = IntArray(bitmap.width * bitmap.height)
        //copy pixel data from the Bitmap into the 'intArray' array
        bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        val source: LuminanceSource = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        // Any decode exception, including the one thrown when no code is found, becomes null.
        return try {
            val result: Result = MultiFormatReader().decode(binaryBitmap)
            result.text
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Glide's submit().get() blocks, so the download runs on the IO dispatcher; decodeQRCode then
     * runs on the caller's dispatcher, which is the main thread when launched from lifecycleScope.
     */
    suspend fun urlToBitmap(context: Context, imageUrl: String): String? {
        val bitmap = withContext(Dispatchers.IO) {
            try {
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        return bitmap?.let {
            decodeQRCode(bitmap)
        }
    }

    /**
     * KEY_PATH names the result extra holding the saved picture path, and KEY_IS_EDIT, when true
     * in the launch intent, opens the screen in edit mode.
     */
    companion object{
        const val REQUEST_CODE = 999
        const val KEY_PATH = "picturePath"
        const val KEY_IS_EDIT= "isEdit"
    }
}
