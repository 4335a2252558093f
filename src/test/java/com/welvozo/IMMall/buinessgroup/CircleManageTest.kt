/*
 * Tests a circle's management screens as its owner, while a second account, and in one test a
 * third, acts only through Find.api against the stub server. Each test first builds the circle
 * over the API with circle. It then reaches the settings screen through the find tab with manager
 * and taps switches, list rows, popup entries or dialog buttons. Finally Find.await polls until
 * the server's circle detail, member list or blacklist shows the change.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import android.widget.Switch
import com.tencent.qcloud.tuicore.component.TagLayout
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.find.Find
import com.welvozo.IMMall.find.Find.await
import com.welvozo.IMMall.find.Find.shows
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Managing a circle: settings, members, admins, blacklist, invitations, transfer, dismiss, leave. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CircleManageTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Lazy, so each account is registered on the rule's server only when a test first uses it.
     */
    private val me by lazy { Find.account(rule.server, "13800000001", "小王") }
    private val friend by lazy { Find.account(rule.server, "13800000002", "老李") }

    private fun root(a: Activity): View = a.window.decorView

    /** A public circle of [owner]; [joiners] follow it. Returns its id. */
    private fun circle(owner: Session.Account, vararg joiners: Session.Account): String {
        Find.api(owner) { createUserCircle(mapOf("name" to "茶叶圈", "introduce" to "聊聊好茶", "isPublic" to true)) }
        // Assumes the owner has exactly one circle; single() throws if an earlier circle exists.
        val id = Find.api(owner) { listMyCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.rows!!.single().id.toString()
        // Joining with an empty inviterId makes the joiner a member right away in this public
        // circle, which membersAdminsAndBlacklist relies on.
        for (j in joiners) Find.api(j) { applyJoinCircle(mapOf("circleId" to id, "inviterId" to "")) }
        return id
    }

    /**
     * Always read as me, the owner. The !! fails the test if the server sends no data.
     */
    private fun detail(id: String) = Find.api(me) { getCircleDetail(id) }.data!!

    private fun members(id: String) =
        Find.api(me) { listCircleMembers(mapOf("circleId" to id, "pageNum" to 0, "pageSize" to 50)) }.rows!!

    /** Find tab → my circles → the circle's "管理" → its settings screen. */
    private fun manager(): Activity {
        // Opens my circles from the find tab's "+" menu, waits until the circle's row is drawn,
        // then clicks its 管理 button.
        val mine = Find.more(Find.open(me), ViewIds.tvGroupManagerTitle)
        await { shows("茶叶圈") }
        Find.row(root(mine), "茶叶圈").findViewById<View>(R.id.tvManager).performClick()
        // The settings screen is started and waited on until its progress view is gone.
        return Find.next(mine).also { Find.loaded(it) }
    }

    /**
     * The switch is marked pressed around the click so the change reads as a user's touch. The
     * screen may ignore checked changes made while the switch is not pressed.
     */
    private fun toggle(a: Activity, tag: Int) {
        val switch = a.findViewById<TagLayout>(tag).findViewById<Switch>(R.id.btnSwitch)
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
    }

    private fun popup(entry: Int) {
        // Robolectric keeps the most recently shown popup on the application's shadow, so this is
        // the menu the last tap opened.
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(entry).performClick()
        // Waits on a condition that is already true, only so the click's follow-up work runs
        // before the test goes on.
        Phone.waitUntil { true }
    }

    @Test
    fun ownerChangesSettingsThenDismissesTheCircle() {
        val id = circle(me)
        val manager = manager()
        // Each toggle changes only its own field: turning off 公开 makes the circle private, then
        // the second switch disables posting while the circle itself stays enabled.
        toggle(manager, ViewIds.tagOpenGroup)
        await { !detail(id).isPublic }
        toggle(manager, ViewIds.tagForbidPost)
        await { !detail(id).isPublic && !detail(id).articleEnabled }
        assertTrue(detail(id).circleEnabled)

        // Dismissing closes the settings screen and leaves the owner with no circles on the
        // server.
        Phone.click(root(manager), ViewIds.tvDismissGroup)
        await { manager.isFinishing }
        assertEquals(0, Find.api(me) { listMyCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.total)
    }

    @Test
    fun memberUnfollowsFromTheFollowedList() {
        circle(friend, me)
        val follows = Find.more(Find.open(me), ViewIds.tvAttentionTitle)
        await { shows("茶叶圈") }
        Find.row(root(follows), "茶叶圈").findViewById<View>(ViewIds.tvCancelAttention).performClick()
        // Unfollowing asks first; Find.sure taps the dialog's confirm button.
        assertTrue(shows("是否取消关注当前圈子"))
        Find.sure()
        await { !shows("茶叶圈") }
        assertEquals(0, Find.api(me) { listMyFollowCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.total)
    }

    @Test
    fun membersAdminsAndBlacklist() {
        val id = circle(me, friend)
        val manager = manager()
        Phone.click(root(manager), ViewIds.tagGroupMemberManager)
        val list = Find.next(manager)
        await { shows("小王") }
        assertFalse(shows("老李"))   // the admins only, until a search
        // Searching the friend's name brings his member row into the list.
        Phone.type(root(list), ViewIds.editSearch, "老李")
        await { Find.find(root(list), "老李") != null }
        Find.row(root(list), "老李").findViewById<View>(R.id.ivMore).performClick()
        // Although the entry's id is tvRemoveManager, clicking it for a member who is not an admin
        // makes him one, as the wait below checks.
        popup(ViewIds.tvRemoveManager)
        await { members(id).single { it.nickName == "老李" }.isAdmin }

        Find.row(root(list), "老李").findViewById<View>(R.id.ivMore).performClick()
        // Blacklisting takes the friend out of the member list entirely, not only out of the
        // admins.
        popup(ViewIds.tvAddBlackList)
        await { members(id).none { it.nickName == "老李" } }

        // The blacklist screen opens from the same settings screen; deleting his row there empties
        // the blacklist on the server.
        Phone.click(root(manager), ViewIds.tagGroupBlack)
        val blacks = Find.next(manager)
        await { shows("老李") }
        Find.row(root(blacks), "老李").findViewById<View>(R.id.tvDelete).performClick()
        await {
            Find.api(me) { listBlackCircleMembers(mapOf("circleId" to id, "pageNum" to 0, "pageSize" to 20)) }.total == 0
        }
    }

    @Test
    fun invitationWaitsForAnAdminToConfirm() {
        val third = Find.account(rule.server, "13800000003", "小张")
        val id = circle(me, third)
        // Turns on invite confirmation, while posting, the circle and the public flag stay on.
        Find.api(me) {
            updateCircle(mapOf("id" to id, "articleEnabled" to true, "circleEnabled" to true,
                "inviteConfirmEnabled" to true, "userVipLevel" to 0, "isPublic" to true))
        }
        // With confirmation on, joining through the member 小张's invitation leaves 老李 waiting, not
        // a member.
        Find.api(friend) { applyJoinCircle(mapOf("circleId" to id, "inviterId" to third.user.id)) }
        assertTrue(members(id).none { it.nickName == "老李" })

        val manager = manager()
        Phone.click(root(manager), ViewIds.tagApplyJoinGroup)
        val applies = Find.next(manager)
        await { shows("小张 邀请 老李进圈") }
        // The row is found by 邀请. Confirming it marks the entry 已失效 and makes 老李 a member.
        Find.row(root(applies), "邀请").findViewById<View>(R.id.tvApplySure).performClick()
        await { shows("已失效") }
        assertTrue(members(id).any { it.nickName == "老李" })
    }

    @Test
    fun ownerTransfersTheCircle() {
        val id = circle(me, friend)
        val manager = manager()
        // Find.pick opens the transfer list for a result. Tapping the member asks for
        // confirmation, and once that screen finishes its result goes back to the settings screen.
        Find.pick(manager, ViewIds.tagGroupTranfer) {
            await { shows("老李") }
            Find.tap(root(it), "老李")
            assertTrue(shows("是否将圈主转让给“老李”转让后你将失去圈主身份"))
            Find.sure()
        }
        // After the 转让成功 toast the settings screen closes, and the circle's owner id on the server
        // is now the friend's.
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast())
        await { manager.isFinishing }
        assertEquals(friend.user.id, detail(id).userId.toString())
    }
}
