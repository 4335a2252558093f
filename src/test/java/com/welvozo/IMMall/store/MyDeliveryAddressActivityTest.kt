/*
 * One test adds two addresses through the API, opens the address list, renames one row through the
 * edit form started for a result, and deletes another row through a confirm dialog. It ends by
 * checking the server's list.
 */
package com.welvozo.IMMall.store

import android.view.View
import android.widget.EditText
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 收货地址 (MeFragment menu): the list, editing a row and deleting one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MyDeliveryAddressActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun addressesAreListedEditedAndDeleted() {
        Session.registerAndSignIn(rule.server, "13800000001")
        Kit.address("张三")
        Kit.address("李四")
        val list = Kit.start(MyDeliveryAddressActivity::class.java)
        // Kit.address stores the address text as "<name> 的家", so this waits until the list shows
        // the address added last.
        Kit.see(list, "李四 的家")

        Kit.row(list, "张三").findViewById<View>(ViewIds.tvModify).performClick()
        Kit.forResult(list) { edit ->
            Kit.waitUntil { edit.findViewById<EditText>(ViewIds.editName).text.toString() == "张三" }
            Phone.type(edit.window.decorView, ViewIds.editName, "王五")
            Phone.click(edit.window.decorView, ViewIds.tvSave)
            Kit.waitToast("修改成功")
        }
        // The list reloads once the edit form's result has been handed back.
        Kit.see(list, "王五")

        Kit.row(list, "李四").findViewById<View>(ViewIds.tvDelete).performClick()
        Kit.tap(list, "确定", row = false)
        Kit.waitUntil { "李四" !in Kit.texts(list) }
        // Only the renamed address remains on the server.
        assertEquals(listOf("王五"), Kit.api.listUserAddresses().execute().body()!!.data.map { it.name })
    }
}
