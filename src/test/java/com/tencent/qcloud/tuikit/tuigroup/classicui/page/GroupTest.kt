/*
 * Robolectric tests of the group screens, each run against a fresh server from ServerRule. Setup
 * goes through the REST API instead of the screens: befriend sends a request as the signed-in user
 * and accepts it under the peer's token, then createGroup makes the group as the signed-in user.
 * Screens are started with Phone.start or Phone.open, which set Phone.current. A child's result
 * reaches its caller only when the test passes it on with Phone.returnResult. Session.signIn
 * switches the REST token and IM login that later loads and screens use.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.Phone.open
import com.welvozo.IMMall.Phone.returnResult
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.utils.ImMallApi
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Group jobs: creating a group, my groups, the group chat's profile and its screens, joining. */
@RunWith(RobolectricTestRunner::class)
class GroupTest {
    /**
     * ServerRule starts a new server and resets the IM store and the app's activity list before
     * each test, so accounts and groups from one test do not carry into the next.
     */
    @get:Rule
    val rule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Text of the most recent toast, or null if none was shown; the await checks compare against
     * it, so a later toast replaces the one a check is waiting for.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * The decor view, so Phone.click and Phone.type search the whole window, title bar included.
     */
    private fun root(a: Activity): View = a.window.decorView

    /** Signed in as [me], with [peer] a friend and both in a group [me] owns (made through the app's API). */
    private fun groupOfTwo(me: Session.Account, peer: Session.Account): String {
        befriend(me, peer)
        // The member list sent to the server includes the creator's own id.
        return createGroup(listOf(me.user.id, peer.user.id))
    }

    private fun befriend(me: Session.Account, peer: Session.Account) {
        // The request goes out under the current token; the peer's agreement follows under the
        // peer's token.
        Net.create(UserApi::class.java).addFriend(mapOf("toUserId" to peer.user.id, "userId" to me.user.id,
            "addSource" to "AddSource_Type_phone")).execute()
        // withToken puts the previous token back afterwards, even if the call throws, so the
        // caller stays signed in as before.
        Session.withToken(peer.token) {
            Net.create(IMNetApi::class.java).agreeAddFriend(mapOf("toUserId" to me.user.id, "userId" to peer.user.id)).execute()
        }
    }

    /**
     * Made by whoever is signed in. The name is always 测试群, which several tests look up by text.
     * The double !! turns a missing body or data into a NullPointerException here instead of a
     * later failure.
     */
    private fun createGroup(members: List<String>): String =
        Net.create(IMNetApi::class.java).createImGroup(mapOf("memberList" to members, "name" to "测试群",
            "type" to "Public", "inviteJoinOption" to "NeedPermission", "applyJoinOption" to "NeedPermission"))
            .execute().body()!!.data!!.groupId

    /** The group as the kit loads it for its screens. */
    private fun info(groupId: String): GroupInfo {
        var info: GroupInfo? = null
        // Only onSuccess is overridden, so on an error info stays null and the wait below times
        // out after the default 10 s, with the screen's texts in the message.
        GroupInfoProvider().loadGroupInfo(groupId, object : IUIKitCallback<GroupInfo>() {
            override fun onSuccess(data: GroupInfo?) {
                info = data
            }
        })
        // waitUntil idles the main looper between checks, so callbacks posted to it get a chance
        // to run.
        Phone.waitUntil { info != null }
        return info!!
    }

    /** The group chat, and the profile its title bar's "more" opens (with the intent, to return its result). */
    private fun chat(groupId: String): Activity = Phone.start(Intent(app, TUIGroupChatActivity::class.java)
        .putExtra("chatType", 2).putExtra("chatId", groupId).putExtra("chatName", "测试群")).get().also { Phone.current = it }

    /**
     * Waits for the member count 2人, so it only settles for a two-member group; a group of another
     * size would time out here.
     */
    private fun profile(groupId: String): Triple<Activity, Intent, Activity> {
        val chat = chat(groupId)
        // The intent is kept so a test can later pass the profile's result back to the chat.
        val (intent, profile) = more(chat)
        Chat.await { Chat.find(profile, "2人") != null }
        return Triple(chat, intent, profile)
    }

    /**
     * Taps the title bar's right icon and starts whatever the chat asked for; chat must be a
     * TUIGroupChatActivity or the cast throws.
     */
    private fun more(chat: Activity): Pair<Intent, Activity> {
        (chat as TUIGroupChatActivity).getChatView().titleBar.findViewById<View>(R.id.ivRightIcon).performClick()
        return open(chat)
    }

    /** Edits a profile row's value ([row] opens EditGroupShowNameActivity) and hands it back. */
    private fun edit(profile: Activity, row: String, value: String) {
        // The row is found by its label text; the editor it opens is filled and saved, and its
        // result is handed to the profile.
        Chat.tap(profile, row)
        val (editIntent, edit) = open(profile)
        Phone.type(root(edit), R.id.editContent, value)
        Phone.click(root(edit), R.id.tvRight)
        returnResult(profile, editIntent, edit)
    }

    /** 通讯录 → 群聊 of the signed-in user. */
    private fun myGroups(): Activity {
        // Opens the contacts tab on the home screen, then the 群聊 entry, and returns the list that
        // entry starts.
        val home = Chat.home()
        Phone.click(root(home), ViewIds.contact_btn_group)
        Chat.tap(home, "群聊")
        return open(home).second
    }

    /**
     * Extras must be Serializable, which covers the String ids and the GroupInfo the tests pass.
     * Setting Phone.current makes timeout messages report this screen's texts.
     */
    private fun start(type: Class<out Activity>, vararg extras: Pair<String, java.io.Serializable>): Activity {
        val intent = Intent(app, type)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Phone.start(intent).get().also { Phone.current = it }
    }

    @Test
    fun createGroupThenItIsInMyGroups() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val entry = Chat.home()
        // Creates a group from the home menu, picking the friend by the name 小王.
        Chat.homeMenu(entry, R.id.tvCreateGroup)
        val (_, create) = open(entry)
        Chat.tap(create, "小王")
        Phone.click(root(create), R.id.tvRight)
        // The new chat is looked up among the activities recorded on the application, not on the
        // create screen.
        Phone.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val chat = shadowOf(app).nextStartedActivity
        // Only the class's simple name is compared, so its package does not matter.
        assertEquals("TUIGroupChatActivity", chat.component!!.shortClassName.substringAfterLast('.'))
        val name = chat.getStringExtra("chatName")!!
        // The group name must contain the picked friend's nickname; the name is also the failure
        // message.
        assertTrue(name, name.contains("小王"))

        val mine = myGroups()
        Chat.await { Chat.find(mine, name) != null }
    }

    @Test
    fun noticeTheOwnerSetsIsReadByAMember() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val groupId = groupOfTwo(me, peer)
        val (_, _, profile) = profile(groupId)
        Chat.tap(profile, "群公告")
        val (_, notice) = open(profile)
        Phone.type(root(notice), R.id.editContent, "周五开会")
        Phone.click(root(notice), R.id.tvRight)
        // The success toast marks the notice as saved before the test switches users.
        Chat.await { toast() == app.getString(R.string.setting_success) }

        Session.signIn(peer)
        val (_, _, peerProfile) = profile(groupId)
        // A member's profile has no 群管理 row.
        assertNull(Chat.find(peerProfile, "群管理"))
        Chat.tap(peerProfile, "群公告")
        val (_, read) = open(peerProfile)
        // The member sees the notice in a field that is disabled.
        assertEquals("周五开会", read.findViewById<EditText>(R.id.editContent).text.toString())
        assertFalse(read.findViewById<EditText>(R.id.editContent).isEnabled)
    }

    @Test
    fun ownerTransfersTheGroup() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val groupId = groupOfTwo(me, peer)
        // GroupManagerActivity takes the loaded GroupInfo as its extra.
        val manager = start(GroupManagerActivity::class.java, "groupInfo" to info(groupId))
        Chat.tap(manager, "群主管理权转让")
        val (_, choose) = open(manager)
        Chat.tap(choose, "小王")
        Chat.tap(choose, "确定")
        Chat.await { toast() == app.getString(R.string.transfer_success) }
        // A fresh load, not the screen, confirms the new owner.
        assertEquals(peer.user.id, info(groupId).owner)
    }

    @Test
    fun ownerRemovesAMember() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val groupId = groupOfTwo(me, peer)
        val members = start(NewGroupMemberActivity::class.java, "groupId" to groupId)
        Chat.await { Chat.find(members, "小王") != null }
        // The first tvRight click switches the list into selection. The second, with nothing
        // ticked, only toasts 请选择要删除的成员.
        Phone.click(root(members), R.id.tvRight)
        Phone.click(root(members), R.id.tvRight)
        assertEquals("请选择要删除的成员", toast())
        Chat.tap(members, "小王")
        // With a member ticked, the same button asks for confirmation, which 确定 answers.
        Phone.click(root(members), R.id.tvRight)
        Chat.tap(members, "确定")
        // The screen finishing marks the removal as done, after which one member remains.
        Chat.await { members.isFinishing }
        assertEquals(1, info(groupId).memberCount)
    }

    @Test
    fun memberTickedThenUntickedIsNotRemoved() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        // A third friend, so the removal list holds two candidates.
        val other = Session.register(rule.server, "13800000003", "小李")
        befriend(me, other)
        val groupId = createGroup(listOf(me.user.id, peer.user.id, other.user.id))
        val members = start(NewGroupMemberActivity::class.java, "groupId" to groupId)
        Chat.await { Chat.find(members, "小王") != null }
        Phone.click(root(members), R.id.tvRight)
        Chat.tap(members, "小李")
        // 小王 ticked, and once his box shows it, unticked.
        Chat.tap(members, "小王")
        val box = Chat.row(members, "小王").findViewById<CheckBox>(R.id.checkbox)
        // The untick below only counts once the first tap has shown on the box.
        Chat.await { box.isChecked }
        Chat.tap(members, "小王")
        Phone.click(root(members), R.id.tvRight)
        Chat.tap(members, "确定")
        Chat.await { members.isFinishing }
        // Both lists are sorted, so order does not matter: only the third user is gone.
        assertEquals(listOf(me.user.id, peer.user.id).sorted(), info(groupId).memberDetails.map { it.account }.sorted())
    }

    @Test
    fun leavingAGroupFromMyGroupsCountsTheRest() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // Two groups, both named 测试群, so the list label reads 2个群聊.
        groupOfTwo(me, peer)
        createGroup(listOf(me.user.id, peer.user.id))
        val mine = myGroups()
        Chat.await { Chat.find(mine, "2个群聊") != null }
        // tvRight enters selection, the name tap ticks a 测试群 row, and tvRight again asks to leave,
        // which 确定退出 confirms.
        Phone.click(root(mine), R.id.tvRight)
        Chat.tap(mine, "测试群")
        Phone.click(root(mine), R.id.tvRight)
        Chat.tap(mine, "确定退出")
        // Both groups share the name, so leaving one shows up as that text's count dropping from
        // two to one.
        Chat.await { Phone.texts(mine).count { it == "测试群" } == 1 }
        assertEquals("1个群聊", mine.findViewById<TextView>(R.id.tvGroupNum).text.toString())
    }

    @Test
    fun memberCardOpensFromTheMemberList() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val (_, _, profile) = profile(groupOfTwo(me, peer))
        Chat.tap(profile, "群成员")
        val (_, members) = open(profile)
        Chat.tap(members, "小王")
        // The first element is the intent the member list started; its chatId must be the peer's
        // id.
        val (card, _) = open(members)
        assertEquals(peer.user.id, card.getStringExtra("chatId"))
    }

    @Test
    fun groupQrCodeIsSaved() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val (_, _, profile) = profile(groupOfTwo(me, peer))
        Chat.tap(profile, "群二维码")
        val (_, code) = open(profile)
        // Waits for the group name on the QR screen before saving.
        Chat.await { Chat.find(code, "测试群") != null }
        Phone.click(root(code), R.id.tvSave)
        Chat.await { toast() == app.getString(R.string.save_success) }
    }

    @Test
    fun inviteeAppliesToJoinFromTheInvitation() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // The group holds only the creator, so the peer starts outside it.
        val groupId = createGroup(listOf(me.user.id))
        Session.signIn(peer)
        // As a group-invite message in a chat opens it.
        val apply = start(ApplyJoinGroupActivity::class.java, "bobData" to groupId, "createId" to me.user.id)
        // The apply button appears once the screen has loaded the group.
        Chat.await { Chat.find(apply, "申请加入") != null }
        Chat.tap(apply, "申请加入")
        Chat.await { toast() == "申请成功" }
        // Signs back in as the owner before loading the group, which must then count two members.
        Session.signIn(me)
        assertEquals(2, info(groupId).memberCount)
    }

    @Test
    fun ownerMakesAMemberAdmin() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val groupId = groupOfTwo(me, peer)
        val admins = start(GroupAdminManagerActivity::class.java, "groupInfo" to info(groupId))
        val grid = admins.findViewById<RecyclerView>(R.id.rvAdminList)
        // Waits until the grid has laid out a holder for position 0; the test clicks that cell to
        // open the member chooser.
        Phone.waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val (chooseIntent, choose) = open(admins)
        Chat.tap(choose, "小王")
        Phone.click(root(choose), R.id.tvRight)
        returnResult(admins, chooseIntent, choose)
        Chat.await { Chat.find(admins, "小王") != null }
        var roles: List<Int>? = null
        // Asks the IM SDK directly for members filtered to admins, starting from sequence 0, so
        // the check does not go through the screen.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN, 0,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(r: V2TIMGroupMemberInfoResult) { roles = r.memberInfoList.map { it.role } }
                override fun onError(code: Int, desc: String?) = error(desc.toString())
            })
        Phone.waitUntil { roles != null }
        // Exactly one entry, with the admin role.
        assertEquals(listOf(V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN), roles)
    }

    @Test
    fun renamedGroupShowsInTheChatTitle() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val (chat, profileIntent, profile) = profile(groupOfTwo(me, peer))
        Chat.tap(profile, "群聊名称")
        val (editIntent, edit) = open(profile)
        // Clearing the field and saving only toasts 备注不能为空; the same editor then takes the real
        // name.
        Phone.click(root(edit), R.id.ivClear)
        Phone.click(root(edit), R.id.tvRight)
        assertEquals("备注不能为空", toast())
        Phone.type(root(edit), R.id.editContent, "新群名")
        Phone.click(root(edit), R.id.tvRight)
        returnResult(profile, editIntent, edit)
        Chat.await { Chat.find(profile, "新群名") != null }
        // The profile is finished by hand, then its result is handed to the chat, whose title must
        // follow the new name.
        profile.finish()
        returnResult(chat, profileIntent, profile)
        assertEquals("新群名", (chat as TUIGroupChatActivity).getChatView().titleBar.title)
    }

    @Test
    fun dismissedGroupLeavesMyGroupsAndItsChatCloses() {
        val (me, peer) = Chat.twoUsers(rule.server)
        groupOfTwo(me, peer)
        val mine = myGroups()
        Chat.tap(mine, "测试群")
        // Here the chat is opened from the groups list instead of by intent.
        val (_, chat) = open(mine)
        val (profileIntent, profile) = more(chat)
        Chat.tap(profile, "群管理")
        val (managerIntent, manager) = open(profile)
        // Dismissing asks twice: a dialog confirmed by tvSure, then a 确定 tapped by text.
        Phone.click(root(manager), R.id.tvDismissGroup)
        Phone.click(Phone.dialog()!!.window!!.decorView, R.id.tvSure)
        Chat.tap(manager, "确定")
        // Results travel back up the chain: manager to profile, then profile to chat.
        returnResult(profile, managerIntent, manager)
        returnResult(chat, profileIntent, profile)
        Chat.await { chat.isFinishing }
        // Back on the groups list, so the waits now report its texts.
        Phone.current = mine
        Chat.await { Chat.find(mine, "测试群") == null }
        // The joined-groups call runs under the current token and must return an empty list.
        assertEquals(emptyList<Any>(), Net.create(IMNetApi::class.java).getMyJoinGroupList().execute().body()!!.data)
    }

    @Test
    fun atMentionShowsInTheMentionedMembersConversationRow() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val chat = chat(groupOfTwo(me, peer))
        // Setting the input's text to @ starts the member picker.
        Phone.type(root(chat), R.id.chat_message_input, "@")
        val (pickIntent, pick) = open(chat)
        // The owner may mention everyone.
        Chat.await { Chat.find(pick, "所有人") != null }
        Chat.tap(pick, "小王")
        returnResult(chat, pickIntent, pick)
        Phone.click(root(chat), R.id.send_btn)
        // The picked name is inserted as @小王 with a trailing space.
        Phone.waitUntil { Phone.texts(chat).contains("@小王 ") }

        Session.signIn(peer)
        val row = Chat.row(Chat.home(), "测试群")
        // The peer's conversation row for the group shows the mention marker.
        assertEquals("[有人@我]", row.findViewById<TextView>(R.id.conversation_at_msg).text.toString())
    }

    @Test
    fun friendsAreInvitedFromTheGroupProfile() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val groupId = groupOfTwo(me, peer)
        // 小李 is a friend who is not in the group.
        befriend(me, Session.register(rule.server, "13800000003", "小李"))
        val asked = Session.register(rule.server, "13800000004", "小赵")
        befriend(me, asked)
        // 小赵 takes group invitations only as an invite card.
        Session.withToken(asked.token) { Net.create(ImMallApi::class.java).inviteToGroup(mapOf("inviteToGroup" to 0)).execute() }
        val (_, _, profile) = profile(groupId)
        Chat.tap(profile, "邀请好友")
        val (pickIntent, pick) = open(profile)
        Chat.await { Chat.find(pick, "小李") != null }
        // The peer already belongs to the group and is not offered.
        assertNull(Chat.find(pick, "小王"))
        Chat.tap(pick, "小李")
        Chat.tap(pick, "小赵")
        Phone.click(root(pick), R.id.tvRight)
        returnResult(profile, pickIntent, pick)
        // Three members: the invitee who takes invitations only as a card is not counted.
        Chat.await { Chat.find(profile, "3人") != null }

        Session.signIn(asked)
        // No assertion follows; finding a conversation row with the invitation card text is the
        // check.
        Chat.row(Chat.home(), "[邀请入群]")
    }

    @Test
    fun renameReachesTheMembersGroupList() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val (_, _, profile) = profile(groupOfTwo(me, peer))
        edit(profile, "群聊名称", "新群名")
        Chat.await { Chat.find(profile, "新群名") != null }

        // The peer must see the new name in their own groups list.
        Session.signIn(peer)
        val mine = myGroups()
        Chat.await { Chat.find(mine, "新群名") != null }
    }

    @Test
    fun myGroupNicknameShowsWhenTheProfileOpensAgain() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val (chat, _, profile) = profile(groupOfTwo(me, peer))
        edit(profile, "我在本群的昵称", "群里的我")
        Chat.await { toast() == app.getString(R.string.setting_success) }
        // Finishing the profile and opening a new one from the chat shows the nickname as it loads
        // again.
        profile.finish()
        val (_, again) = more(chat)
        Chat.await { Chat.find(again, "群里的我") != null }
        Chat.tap(again, "我在本群的昵称")
        val (_, edit) = open(again)
        // The editor opens with the saved nickname already filled in.
        assertEquals("群里的我", edit.findViewById<EditText>(R.id.editContent).text.toString())
    }
}
