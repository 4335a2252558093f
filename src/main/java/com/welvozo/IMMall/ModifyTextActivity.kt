/*
 * Shows a screen for editing one text value. The title, label, hint, current text and length cap
 * come from intent extras. Tapping save returns the typed text in the "value" extra with RESULT_OK
 * and closes the screen.
 */
package com.welvozo.IMMall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.lanma.R

class ModifyTextActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title") ?: ""
        val name = intent.getStringExtra("name") ?: ""
        val hint = intent.getStringExtra("hint") ?: ""
        val nowName = intent.getStringExtra("nowName") ?: ""
        // When the caller passes no "maxLength" extra, input is capped at 100 characters.
        val maxLength = intent.getIntExtra("maxLength", 100)

        findViewById<TextView>(ViewIds.tvName).text = name
        findViewById<EditText>(ViewIds.editContent).setText(nowName)
        // The filter is set after setText, so a pre-filled value longer than maxLength is not cut;
        // the cap applies only to later edits.
        findViewById<EditText>(ViewIds.editContent).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        findViewById<EditText>(ViewIds.editContent).hint = hint
        // Posting delays the focus request until the view has been attached and laid out.
        findViewById<EditText>(ViewIds.editContent).post {
            findViewById<EditText>(ViewIds.editContent).requestFocus()
        }
        topBar.setTitle(title)
            .configRightText(getString(R.string.save)).setRightOnclickListener {
            // Leaving by any path other than save sets no result, so the caller gets the default
            // cancelled result.
            val intent = Intent()
            val value = findViewById<EditText>(ViewIds.editContent).text.toString()
            intent.putExtra("value", value)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
