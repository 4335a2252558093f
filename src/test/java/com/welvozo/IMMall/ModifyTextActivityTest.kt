/*
 * Checks that the nickname editor opened from the profile screen starts with the current nickname
 * and cuts a longer entry to ten characters before returning it.
 */
package com.welvozo.IMMall

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.tencent.qcloud.tuicore.component.TagLayout
import com.welvozo.IMMall.me.EditProfileActivity
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModifyTextActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun editedNicknameComesBackCutToItsLimit() {
        // The default nickname from register is 用户 plus the mobile's last four digits, giving
        // 用户0021.
        Session.registerAndSignIn(rule.server, "13800000021")
        val profile = Phone.start(Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java)).get()
        Phone.current = profile
        Phone.waitUntil { profile.findViewById<TagLayout>(ViewIds.tagName).rightText == "用户0021" }
        Phone.click(profile.window.decorView, ViewIds.tagName)

        // Starts the intent the profile asked for with startActivityForResult.
        val editor = Phone.start(shadowOf(profile).nextStartedActivityForResult.intent).get()
        Phone.current = editor
        val edit = editor.findViewById<EditText>(ViewIds.editContent)
        assertEquals("用户0021", edit.text.toString())
        assertTrue(Phone.texts().containsAll(listOf("更换昵称", "保存")))

        // Twelve characters go in and ten remain: the field itself cuts the setText.
        Phone.type(editor.window.decorView, ViewIds.editContent, "一二三四五六七八九十十一")
        assertEquals("一二三四五六七八九十", edit.text.toString())
        Phone.click(editor.window.decorView, R.id.tvRight)
        assertTrue(editor.isFinishing)
        // Saving finishes the editor with RESULT_OK and the cut text under the extra value.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals("一二三四五六七八九十", shadowOf(editor).resultIntent.getStringExtra("value"))
    }
}
