/*
 * Shows the user's block list as a sectioned, letter-indexed list and lets them add or remove
 * entries. loadData fetches the list through ContactProvider, sorts it with the index helper, and
 * refills userDatas in place. userDatas is the list handed to the adapter, the
 * SuspensionDecoration and the IndexBar. Adding goes out to ChooseContactActivity, returns through
 * onActivityResult to UserViewModel.addContactBlack, and that LiveData triggers a reload. Removing
 * first switches the adapter to multi-check mode, then sends the checked ids to the provider after
 * a confirm dialog. Both paths set RESULT_OK so the caller can tell the list may have changed.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.CustomLinearLayoutManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.IndexBar
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SuspensionDecoration
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewContactAdapter
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider

class BlackList2Activity : BaseActivity() {

  /**
   * Assigned once in onCreate; later uses go through ?. so they do nothing if it is still unset.
   */
  private var mDecoration: SuspensionDecoration? = null
  private val provider = ContactProvider()
  /**
   * Only ever cleared and refilled by loadData, never reassigned, so every view built on it keeps
   * the same list object.
   */
  private val userDatas: ArrayList<ContactItemBean> = ArrayList<ContactItemBean>()
  private val tvDelete: TextView by lazy {
    findViewById(R.id.tvDelete)
  }
  private val adapter: NewContactAdapter by lazy {
    NewContactAdapter(userDatas)
  }
  /**
   * Used only in loadData to convert, tag and sort each fetched list before it is copied into
   * userDatas.
   */
  private val mDataHelper: IndexBarDataHelperImpl by lazy {
    IndexBarDataHelperImpl()
  }
  private val userViewModel: UserViewModel by lazy {
    createViewModel(UserViewModel::class.java)
  }
  /**
   * Inflated with no parent and attached as the adapter footer; loadData writes the entry count
   * into its tvNum.
   */
  private val footerView by lazy {
    layoutInflater.inflate(R.layout.layout_blacklist_footer, null)
  }

  public override fun getContentLayoutId(): Int {
    return R.layout.activity_black_list
  }

  /**
   * Accepts only request code 1011, the one used for ChooseContactActivity below, with result code
   * 3. The three lists must all be non-empty and of equal length, e.g. 2 ids, 2 heads and 1 name
   * is ignored. Only the ids are sent on.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 1011 && resultCode == 3 && data != null) {
      val friendIdList = data.getStringArrayListExtra("friendIdList")
      val friendHeadList = data.getStringArrayListExtra("friendHeadList")
      val friendNameList = data.getStringArrayListExtra("friendNameList")
      if (!friendIdList.isNullOrEmpty() && !friendNameList.isNullOrEmpty() && !friendHeadList.isNullOrEmpty() && friendIdList.size == friendHeadList.size && friendNameList.size == friendHeadList.size
      ) {
        // The matching hideProgress is in the addContactBlackLV observer registered in onCreate.
        showProgress()
        userViewModel.addContactBlack(friendIdList)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    topBar.setTitle(getString(R.string.blacklist))
        .setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_a1e7fc_to_ffffff)
    setTopBarHeight(248f)
    val layoutManager = CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
    adapter.setSingleCheckMode(true)
    adapter.setFooterView(footerView)
    findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    mDecoration = SuspensionDecoration(this, userDatas)
    findViewById<RecyclerView>(R.id.rvList).addItemDecoration(mDecoration!!)
    // Progress is hidden on every emission, but the list is reloaded and RESULT_OK set only when
    // the value is true.
    userViewModel.addContactBlackLV.observe(this) {
      hideProgress()
      if (it) {
        loadData()
        setResult(Activity.RESULT_OK)
      }
    }
    root?.setBackgroundColor(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_ffffff))
    if (mDecoration != null) {
      mDecoration
          ?.setShowFirstTopLine(true)
          ?.setShowFinallyLine(false)
          ?.setShowTopLine(false)
          ?.setIsShowOver(false)
          ?.setShowLineOnTitle(false)
          ?.setColorTitleBg(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_f9f9f9))
          ?.setTitleHeight(ScreenUtil.dip2px(30f))
          ?.setColorLine(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_f9f9f9))
          ?.setColorTitleFont(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_333333))
    }
    findViewById<IndexBar>(R.id.indexBar).setSourceDatas(userDatas)
    findViewById<IndexBar>(R.id.indexBar)
        .setNeedRealIndex(false)
        .setPressedShowTextView(findViewById(R.id.indexBarHint))
        .setLayoutManager(layoutManager)
    // The first fetch happens after the adapter, decoration and index bar are wired, so all of
    // them see the filled list.
    loadData()
    // Entering delete mode only switches to multi-check, hides the bottom card and shows a confirm
    // label on the top bar. The actual removal runs from the top bar's right click. With an empty
    // list the tap does nothing.
    tvDelete.setOnClickListener {
      if (userDatas.isNotEmpty()) {
        adapter.setSingleCheckMode(false)
        findViewById<CardView>(R.id.vBottomBg).visibilty(false)
        topBar.configRightText(getString(com.tencent.qcloud.tuicore.R.string.sure))
      }
    }
    findViewById<TextView>(R.id.tvAdd).setOnClickListener {
      startActivityForResult(
          Intent(this, ChooseContactActivity::class.java),
          1011)
    }
    findViewById<EditText>(R.id.editSearch)
        .addTextChangedListener(
            object : TextWatcher {
              override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

              override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

              override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()
                adapter.setSearchKey(keyword)
                // The section titles and the index bar follow the rows shown: the full list for
                // an empty key, else the adapter's search result.
                val shown = if (keyword.isNullOrEmpty()) userDatas else adapter.searchData
                mDecoration?.setDatas(shown)
                findViewById<IndexBar>(R.id.indexBar).setSourceDatas(shown)
              }
            })
    // This is the removal step: the ids of every row in adapter.checkData are collected and sent
    // in one call. If nothing is checked, an empty id list is still passed.
    topBar.setRightOnclickListener {
      TUIKitDialog(this)
          .builder()
          .setCancelable(true)
          .setCancelOutside(true)
          .setTitle(getString(com.tencent.qcloud.tuicore.R.string.notify))
          .setDialogWidth(0.75f)
          .setContent("确定要移除黑名单吗?")
          .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
            val ids = mutableListOf<String>()
            adapter.checkData.forEach {
              ids.add(it.id)
            }
            provider.deleteFromBlackList(
                ids,
                object : IUIKitCallback<Void>() {
                  // A successful removal reloads the list and marks the result so the caller
                  // refreshes too.
                  override fun onSuccess(data: Void?) {
                    super.onSuccess(data)
                    loadData() // 刷新界面
                    setResult(Activity.RESULT_OK)
                  }

                  override fun onError(
                      module: String?,
                      errCode: Int,
                      errMsg: String?
                  ) {
                    super.onError(module, errCode, errMsg)
                    // On failure the list is left as it was, and the converted IM error is shown
                    // as a toast.
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
                  }
                }
            )
            // This reload runs as soon as the request is issued, without waiting for the callback.
            // The success callback reloads once more.
            loadData()
          }
          .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
          .show()
    }
  }

  /**
   * Replaces userDatas with the fetched block list and refreshes the adapter, the decoration and
   * the footer count. A null result changes nothing, and an error only shows a toast.
   */
  fun loadData() {
    provider.loadBlackListData(object : IUIKitCallback<List<ContactItemBean>>() {
      override fun onSuccess(data: List<ContactItemBean>?) {
        super.onSuccess(data)
        data?.let {
          // The helper chain works on the fetched list itself before it is copied, so userDatas
          // receives already tagged and sorted items.
          mDataHelper.convert(it).fillInexTag(it).sortSourceDatas(it)
          userDatas.clear()
          userDatas.addAll(it)
          // For an empty result the delete button is hidden and the footer cleared. The decoration
          // is given the empty list too.
          if (it.isEmpty()) {
            tvDelete.visibility = View.GONE
            mDecoration?.setDatas(it)
            adapter.notifyDataSetChanged()
            footerView.findViewById<TextView>(R.id.tvNum).text = ""
          } else {
            mDecoration?.setDatas(it)
            adapter.notifyDataSetChanged()
            // Shows the count followed by a fixed suffix, e.g. 5 entries gives "5个朋友".
            footerView.findViewById<TextView>(R.id.tvNum).text = if (it.isNotEmpty()) "${it.size}个朋友" else ""
            tvDelete.visibility = View.VISIBLE
          }
        }
      }

      override fun onError(
          module: String?,
          errCode: Int,
          errMsg: String?
      ) {
        super.onError(module, errCode, errMsg)
        ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
      }
    })
  }
}
