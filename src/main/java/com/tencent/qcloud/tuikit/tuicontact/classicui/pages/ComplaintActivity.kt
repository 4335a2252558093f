/*
 * Collects a complaint about a chat, made of picture evidence and a text of at most 200
 * characters. It submits the complaint through CoreViewModel.complaint together with the chatId,
 * reason and chat type read from the launching Intent. For a one-to-one chat, a successful
 * complaint is followed by UserViewModel.addContactBlack on the same id, and the screen finishes
 * with RESULT_OK once that LiveData emits. For a group chat it finishes as soon as the complaint
 * succeeds. A TextWatcher keeps a "count/limit" label in step with the text field.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.R

class ComplaintActivity : BaseActivity() {

  /**
   * Read from the Intent. It decides the type code sent with the complaint and whether the chat id
   * is also blocked afterwards.
   */
  private var isGroupChat: Boolean = false
  private val spanCount: Int = 3
  /**
   * Built at construction with this activity. Its datas decides whether submitting is allowed, and
   * its dataPaths are sent with the complaint.
   */
  private var addPictureAdapter: AddPictureAdapter =
      AddPictureAdapter(
          this,
          null,
          com.tencent.qcloud.tuicore.R.layout.item_add_picture_gray,
          12,
          true)
  /**
   * Both fall back to an empty string when the Intent extra is absent.
   */
  private var chatId = ""
  private var reason = ""
  private val viewModel: CoreViewModel by lazy {
    createViewModel(CoreViewModel::class.java)
  }
  private val userViewModel: UserViewModel by lazy {
    createViewModel(UserViewModel::class.java)
  }

  override fun getContentLayoutId(): Int {
    return R.layout.activity_complaint
  }

  override fun isResizeOnKeyboardChange(): Boolean {
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    topBar.setTitle(getString(R.string.complaint))
        .configRightText(getString(R.string.submit))
        .setRightOnclickListener {
          val desc = findViewById<EditText>(R.id.editContent).text.toString()
          // Pictures are checked before the text. Each failed check only toasts and returns, so no
          // progress is shown.
          if (addPictureAdapter.datas.size == 0) {
            ToastUtil.toastShortMessage("请选择图片")
            return@setRightOnclickListener
          }
          if (desc.isEmpty()) {
            ToastUtil.toastShortMessage("请输入投诉内容")
            return@setRightOnclickListener
          }
          showProgress()
          // The last argument is 2 for a group chat and 1 otherwise.
          viewModel.complaint(desc, addPictureAdapter.dataPaths, reason, chatId, if (isGroupChat) 2 else 1)
        }

    // Finishes on any emission of addContactBlackLV, whatever its value. It is reached only
    // through the one-to-one branch below.
    userViewModel.addContactBlackLV.observe(this) {
      ToastUtil.toastShortMessage("投诉成功")
      setResult(Activity.RESULT_OK)
      finish()
    }
    // Progress is hidden on every emission. A false value leaves the screen open so the user can
    // submit again.
    viewModel.complaintLV.observe(this) {
      hideProgress()
      if (it) {
        if (!isGroupChat) {
          userViewModel.addContactBlack(listOf(chatId))
        } else {
          ToastUtil.toastShortMessage("投诉成功")
          setResult(Activity.RESULT_OK)
          finish()
        }
      }
    }
    chatId = intent.getStringExtra("chatId") ?: ""
    isGroupChat = intent.getBooleanExtra("isGroupChat", false)
    reason = intent.getStringExtra("complainReason") ?: ""
    findViewById<RecyclerView>(R.id.rvPictureEvidence).layoutManager = GridLayoutManager(this, spanCount)
    findViewById<RecyclerView>(R.id.rvPictureEvidence).adapter = addPictureAdapter
    findViewById<EditText>(R.id.editContent).addTextChangedListener(textWatcher)
    // The length filter caps the text at inputMaxCount, so the label never goes past 200/200.
    findViewById<EditText>(R.id.editContent).filters = arrayOf(InputFilter.LengthFilter(inputMaxCount))
    // Sets the starting label, 0/200, before any text is typed.
    setInputText(0)
  }

  /**
   * Reacts only when the keyboard appears: the scroll view is scrolled to its bottom 100 ms later,
   * keeping the lower part of the form in view.
   */
  override fun onKeyBoardChange(showKeyBoard: Boolean) {
    super.onKeyBoardChange(showKeyBoard)
    if (showKeyBoard) {
      findViewById<NestedScrollView>(R.id.nestedScrollView)!!.postDelayed({
        findViewById<NestedScrollView>(R.id.nestedScrollView)!!.fullScroll(View.FOCUS_DOWN);
      }, 100)
    }
  }

  /**
   * A property initialized at construction, so it is already set when onCreate applies the filter
   * and the label.
   */
  private val inputMaxCount = 200
  private val textWatcher = object : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(
        s: Editable
    ) {
      setInputText(s.length)
    }
  }

  /**
   * Builds the label as "count/limit", e.g. 37 characters gives "37/200".
   */
  private fun setInputText(count: Int) {
    val curText = StringBuffer().append(count).append("/").append(inputMaxCount)
    findViewById<TextView>(R.id.tvInputNum)!!.text = curText.toString()
  }
}
