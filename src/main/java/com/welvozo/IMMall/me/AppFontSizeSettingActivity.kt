/*
 * Lets the user choose between a normal (1f) and a larger (1.2f) font scale. Each option's check
 * image and its label act together as one radio button through onClick. The top bar's confirm
 * action maps the selected image to a scale. Only if that scale differs from the stored
 * "fontScale" preference does it save it, recreate all activities and return RESULT_OK, and in
 * every case it then finishes.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.tencent.qcloud.tuicore.util.SPUtils
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 描述：应用字体大小调整
 */
class AppFontSizeSettingActivity: BaseActivity(), View.OnClickListener {
    override fun getContentLayoutId(): Int = R.layout.activity_app_font_size_setting
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("字体调节").configRightText("确定").setRightOnclickListener {
            // Only ivCheck1 is read; if it is not selected, the choice counts as the larger 1.2f
            // option.
            val v:Float = if(findViewById<ImageView>(ViewIds.ivCheck1).isSelected) 1f else{
                1.2f
            }
            val cacheFontScale = SPUtils.getInstance().getFloat("fontScale", 1f)
            // Picking the option that is already stored skips saving and recreation, so the caller
            // gets no RESULT_OK.
            if(v!=cacheFontScale){
                SPUtils.getInstance().put("fontScale",v,true)
                ActivityUtils.recreateAllActivity(this)
                setResult(RESULT_OK)
            }
            finish()
        }
        // Any stored value other than exactly 1f preselects the second option.
        if(SPUtils.getInstance().getFloat("fontScale", 1f)==1f){
            findViewById<ImageView>(ViewIds.ivCheck1).isSelected = true
        }else{
            findViewById<ImageView>(ViewIds.ivCheck2).isSelected = true
        }

        findViewById<ImageView>(ViewIds.ivCheck1).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.ivCheck2).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvFont1).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvFont2).setOnClickListener(this)
    }

    /**
     * Both the image and the label of an option select it and clear the other, so exactly one
     * image stays selected for the confirm action to read.
     */
    override fun onClick(view: View) {
        when(view){
            findViewById<ImageView>(ViewIds.ivCheck1),findViewById<TextView>(ViewIds.tvFont1)->{
                findViewById<ImageView>(ViewIds.ivCheck2).isSelected = false
                findViewById<ImageView>(ViewIds.ivCheck1).isSelected = true
            }
            findViewById<ImageView>(ViewIds.ivCheck2),findViewById<TextView>(ViewIds.tvFont2)->{

                findViewById<ImageView>(ViewIds.ivCheck2).isSelected = true
                findViewById<ImageView>(ViewIds.ivCheck1).isSelected = false
            }
        }
    }
}
