/*
 * Builds the feedback form: a three-column grid of picked images backed by AddPictureAdapter, a
 * text box with a live character counter, and a submit button. Submitting first requires at least
 * one image and then non-empty text. It then shows progress and sends the adapter's paths and the
 * text to MeViewModel.submitFeedBack. The submitFeedbackLV observer always hides progress, and
 * only on true does it confirm and close the screen.
 */
package com.welvozo.IMMall.me

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.friendgroup.adapter.AddPictureAdapter
import com.welvozo.lanma.R

class FeedBackActivity:BaseActivity() {
    private val spanCount=3
    private val addPictureAdapter= AddPictureAdapter(this,null,R.layout.item_add_picture_gray,12,true)
    private val viewModel by lazy{ createViewModel(MeViewModel::class.java) }
    /**
     * Lazy, so the view lookup is deferred until the first text change updates the counter, by
     * which point the layout is in place.
     */
    private val tvInputNum by lazy{findViewById<TextView>(R.id.tvInputNum)}

    override fun getContentLayoutId()= R.layout.activity_feedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("意见反馈")
        findViewById<RecyclerView>(ViewIds.rvPictureEvidence).run{
            layoutManager= GridLayoutManager(this@FeedBackActivity,spanCount)
            adapter=addPictureAdapter
            addItemDecoration(object:RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Each cell gets 10dp on every side. Neighbouring cells therefore sit 20dp
                    // apart (10 + 10), while the grid's outer edges get only 10dp.
                    outRect.set(
                        ScreenUtil.dip2px(10F),
                        ScreenUtil.dip2px(10F),
                        ScreenUtil.dip2px(10F),
                        ScreenUtil.dip2px(10F))
                }
            })
        }

        // A false result only removes the spinner, so the form stays open with its images and text
        // for another try.
        viewModel.submitFeedbackLV.observe(this){
            hideProgress()
            if (it){
                ToastUtil.toastShortMessage("反馈成功")
                finish()
            }
        }
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener{
            val inputText = findViewById<EditText>(ViewIds.editContent).text.toString()
            // Images are checked before text, so with neither filled in only the image prompt
            // appears. The text check uses isEmpty, so whitespace-only content passes.
            if (addPictureAdapter.datas.size==0){
                ToastUtil.toastShortMessage("请选择图片")
            }else if(inputText.isEmpty()){
                ToastUtil.toastShortMessage("请输入反馈内容")
            }else{
                val list = ArrayList<String>()
                for (item in addPictureAdapter.datas){
                    if(!item.realPath.isNullOrEmpty()){
                        list.add(item.realPath)
                    }
                }
                showProgress()

                viewModel.submitFeedBack(addPictureAdapter.getDataPaths(),inputText)
            }
        }
        findViewById<EditText>(ViewIds.editContent).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The counter reports the current length against 200; typing 37 characters shows
            // "37/200".
            override fun afterTextChanged(s: Editable?) {tvInputNum?.text="${s?.length}/200"}
        })
    }
}
