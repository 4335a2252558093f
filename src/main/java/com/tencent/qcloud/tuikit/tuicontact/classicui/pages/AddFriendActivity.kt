/*
 * Screen for finding users and opening their friend card. The search box or the search button
 * sends text to UserViewModel.getUserByIdOrPhone. Results come back through getUserLV into
 * NewContactAdapter. onCreate sets up the list, the listeners and two LiveData observers, then
 * calls getUserInfo so that meInfoLV can fill in the user's own id line. Tapping that line opens a
 * QR dialog for the logged-in user. The curKey field is written by both search paths and read by
 * the item click to choose the friend source passed to FriendCardActivity.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.QRUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.canToFriendDetail
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R

class AddFriendActivity : BaseActivity() {
    private var meInfoDialog: CustomDialog? = null

    private val adapter by lazy { NewContactAdapter(R.layout.item_new_contact) };
    private val userViewModel by lazy { createViewModel(UserViewModel::class.java) }
    /**
     * Inflated with no parent. It is set as the adapter's empty view in onCreate, and its
     * visibility is toggled by the getUserLV observer.
     */
    private val emptyView by lazy {
        layoutInflater.inflate(R.layout.layout_add_friend_empty, null)
    }
    /**
     * Last non-empty text sent from the keyboard's search action or the search button; compared with accountId to pick
     * the friend source.
     */
    private var curKey = ""

    override fun getContentLayoutId(): Int = R.layout.activity_add_friend

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.add_friend))
            .setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_a1e7fc_to_ffffff)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // post defers the focus request until the view has been attached and laid out. With
        // isResizeOnKeyboardChange true, the layout resizes when the keyboard opens.
        findViewById<EditText>(R.id.editSearch).post {
            findViewById<EditText>(R.id.editSearch).requestFocus()
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        root?.setBackgroundColor(Color.WHITE)
        setTopBarHeight(248f)
        setListeners()

        // A non-null result replaces the adapter data. The empty view is shown only when the
        // result is null or has no items.
        userViewModel.getUserLV.observe(this) {
            if (it != null) {
                adapter.setList(it)
            }
            visibilty(emptyView, it == null || it.size == 0)
        }
        userViewModel.meInfoLV.observe(this) {
            if (it != null) {
                findViewById<TextView>(R.id.tvMeInfo).text = getString(R.string.my_id_fmt, it.accountId)
            }
        }
        // The view is hidden right after being set as the adapter's empty view, so the screen
        // stays blank until a search returns nothing.
        adapter.setEmptyView(emptyView)
        visibilty(emptyView, false)
        // Fires the request whose answer arrives in the meInfoLV observer above.
        userViewModel.getUserInfo()
    }

    private fun setListeners() {
        // Returning true consumes the search action. Any other action returns false and keeps its
        // default handling.
        findViewById<EditText>(R.id.editSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = findViewById<EditText>(R.id.editSearch).text.toString()
                if (text.isNotEmpty()) {
                    // For example, searching "alice" and then tapping a result whose accountId is
                    // "alice" passes the account source.
                    curKey = text
                    userViewModel.getUserByIdOrPhone(text)
                } else {
                    // Empty text clears the list locally without a request. curKey keeps its
                    // previous value.
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                true
            } else {
                false
            }
        }
        findViewById<TextView>(R.id.tvMeInfo).setOnClickListener {
            showMeQR()
        }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // Unlike the keyboard action, this sends empty text too; curKey is updated only for non-empty text.
            val text = findViewById<EditText>(R.id.editSearch).text.toString()
            if (text.isNotEmpty()) {
                curKey = text
            }
            userViewModel.getUserByIdOrPhone(text)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position)
            // The card opens only when canToFriendDetail accepts the result's id. Otherwise the
            // tap does nothing.
            if (canToFriendDetail(bean.id)) {
                val intent = android.content.Intent(this@AddFriendActivity, FriendCardActivity::class.java)
                intent.putExtra("chatId", bean.id)
                // Only an exact match of the keyed text with the account id counts as an account
                // source. Anything else is reported as phone.
                intent.putExtra("friendSource", if (curKey == bean.accountId) "AddSource_Type_account" else "AddSource_Type_phone")
                startActivity(intent)
            }
        }
    }

    private fun showMeQR() {
        // Width is the screen width minus 60dp. For example, a 1080px screen at density 3 gives
        // 1080 − 180 = 900px.
        val meInfoDialog = CustomDialog.Builder(this)
            .setContentView(R.layout.dialog_my_code)
            .setWidth(ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(60f))
            .setGravity(Gravity.CENTER).setCanceledOnTouchOutside(true)
            .build()
        meInfoDialog.contentView.findViewById<TextView>(R.id.tvName).text=TUIConfig.getSelfNickName()
        GlideEngine.loadUserIcon(meInfoDialog.contentView.findViewById(R.id.ivHead), TUIConfig.getSelfFaceUrl())
        // The code is a 200dp square, which is 600×600px at density 3. Its content is built from
        // the logged-in user id.
        val createQrCode = QRUtil.getInstance().createQrCode("https://im-shop.example/skipurl.html?page=user&id=${V2TIMManager.getInstance().loginUser}", ScreenUtil.dip2px(200f), ScreenUtil.dip2px(200f))
        // If no bitmap is produced, the image view keeps whatever its layout shows.
        if (createQrCode != null) {
            meInfoDialog.contentView.findViewById<ImageView>(R.id.ivQrCode)
                .setImageBitmap(createQrCode)
        }
        // Each tap builds a fresh dialog and overwrites the field.
        this.meInfoDialog = meInfoDialog

        meInfoDialog.show()
    }
}
