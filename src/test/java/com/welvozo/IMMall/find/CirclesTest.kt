/*
 * Tests the circle features of the find tab end to end as one signed-in account against the stub
 * server: creating a circle, following circles from the recommendations and from their detail,
 * posting into a circle, choosing followed areas and setting the post load time. Screens are
 * opened with Find.open and the "+" menu through Find.more, and pickers through Find.pick.
 * Confirmation dialogs are answered with Find.sure. Other users' actions and the final checks go
 * through Find.api. Dialogs show 0 coins, except where a test raises the price with
 * setCirclePrices.
 */
package com.welvozo.IMMall.find

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The business circles of the find tab (the post hall and its menu). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CirclesTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Lazy, so the account is registered only when a test first uses it.
     */
    private val me by lazy { Find.account(rule.server, "13800000001", "小王") }

    private fun circle(owner: Session.Account, name: String, public: Boolean = true) {
        // Creates the circle over the API, with the introduction set to the name plus 简介. Another
        // user's public circle then shows in my recommendations.
        Find.api(owner) { createUserCircle(mapOf("name" to name, "introduce" to name + "简介", "isPublic" to public)) }
    }

    private fun root(a: Activity): View = a.window.decorView

    /** My circles → "+" → name, introduction → confirm the price → the new circle is listed. */
    private fun createCircle(name: String): Activity {
        val mine = Find.more(Find.open(me), ViewIds.tvGroupManagerTitle)
        Phone.click(root(mine), R.id.ivRightIcon)
        val create = Find.next(mine)
        // Waits until the screen's progress view is gone before typing into its fields.
        Find.loaded(create)
        Phone.type(root(create), ViewIds.editTitle, name)
        Phone.type(root(create), ViewIds.editDesc, "聊聊好茶")
        Phone.click(root(create), ViewIds.tvSure)
        return create
    }

    @Test
    fun createCircleAtTheConfiguredPrice() {
        val create = createCircle("茶叶圈")
        // At the default price the dialog offers to spend 0 coins, and confirming finishes the
        // screen with the 创建成功 toast.
        assertTrue(shows("确认花费0个合亿币创建此商圈？"))
        Find.sure()
        await { create.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // The server then holds exactly this one circle.
        assertEquals("茶叶圈", Find.api(me) { listMyCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.rows!!.single().name)
    }

    @Test
    fun creatingWithoutEnoughCoinsOffersRecharging() {
        // Its first argument sets the creation price that the dialog below shows as 8.
        rule.server.setCirclePrices(8, 0)
        val create = createCircle("茶叶圈")
        assertTrue(shows("确认花费8个合亿币创建此商圈？"))
        Find.sure()
        // With too few coins a recharge prompt appears instead: the screen stays open and no
        // circle is created.
        await { shows("合亿币不足，请先充值") }
        assertTrue(shows("去充值"))
        assertFalse(create.isFinishing)
        assertEquals(0, Find.api(me) { listMyCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.total)
    }

    @Test
    fun createChecksNameAndIntroduction() {
        val mine = Find.more(Find.open(me), ViewIds.tvGroupManagerTitle)
        Phone.click(root(mine), R.id.ivRightIcon)
        val create = Find.next(mine)
        // Confirm with nothing typed asks for a name.
        Phone.click(root(create), ViewIds.tvSure)
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast())
        Phone.type(root(create), ViewIds.editTitle, "茶叶圈")
        // With only a name typed it asks for an introduction.
        Phone.click(root(create), ViewIds.tvSure)
        assertEquals("请输入介绍", ShadowToast.getTextOfLatestToast())
        // Neither case opens the price dialog.
        assertEquals(null, Phone.dialog())
    }

    @Test
    fun followAndUnfollowARecommendedCircle() {
        // The circle belongs to another account, so it shows among my recommendations with a 关注
        // button.
        circle(Find.account(rule.server, "13800000002", "老李"), "咖啡圈")
        val home = Find.open(me)
        await { shows("咖啡圈") }
        val follow = Find.row(root(home), "咖啡圈").findViewById<TextView>(R.id.tvFollow)
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        // The row is looked up again after each click because the list may rebind its rows. The
        // text turns to 已关注 once the follow is saved.
        await { Find.row(root(home), "咖啡圈").findViewById<TextView>(R.id.tvFollow).text == "已关注" }
        assertEquals("咖啡圈", Find.api(me) { listMyFollowCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.rows!!.single().name)

        // Clicking the same button again unfollows, and my followed list on the server is empty
        // again.
        Find.row(root(home), "咖啡圈").findViewById<TextView>(R.id.tvFollow).performClick()
        await { Find.row(root(home), "咖啡圈").findViewById<TextView>(R.id.tvFollow).text == "关注" }
        assertEquals(0, Find.api(me) { listMyFollowCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.total)
    }

    @Test
    fun followAndUnfollowOnARecommendedCirclesDetail() {
        circle(Find.account(rule.server, "13800000002", "老李"), "咖啡圈")
        val home = Find.open(me)
        await { shows("咖啡圈") }
        // Tapping the row opens the circle's detail, whose status button follows and unfollows the
        // same way.
        Find.tap(root(home), "咖啡圈")
        val detail = Find.next(home)
        val status = detail.findViewById<TextView>(R.id.tvStatus)
        // The status view is kept across both clicks; its text flips on each one.
        status.performClick()
        await { status.text == "已关注" }
        status.performClick()
        await { status.text == "关注" }
        assertEquals(0, Find.api(me) { listMyFollowCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.total)
    }

    @Test
    fun postsOfAFollowedRecommendedCircleShowAfterRefresh() {
        val li = Find.account(rule.server, "13800000002", "老李")
        circle(li, "咖啡圈")
        val home = Find.open(me)
        await { shows("咖啡圈") }
        Find.row(root(home), "咖啡圈").findViewById<TextView>(R.id.tvFollow).performClick()
        await { Find.row(root(home), "咖啡圈").findViewById<TextView>(R.id.tvFollow).text == "已关注" }
        val id = Find.api(li) { listMyCircles(mapOf("pageNum" to 0, "pageSize" to 20)) }.rows!!.single().id
        Find.api(li) { publishPosting(mapOf("areaId" to 1105, "circleIds" to listOf(id), "content" to "新到的云南咖啡豆")) }
        // The list leaves the recommendations for the posts once there are some.
        Find.findFragment(home).smartRefreshLayout!!.autoRefresh()
        // Once the post shows, the 暂无帖子 placeholder is gone.
        await { shows("新到的云南咖啡豆") }
        assertFalse(shows("暂无帖子"))
    }

    /** Publish: circles and area picked in their screens, the text typed, the price confirmed. */
    private fun publish(home: Activity, text: String) {
        val public = Find.more(home, R.id.tvPublicPost)
        // The circle picker returns its choice only after its confirm button; Find.pick then hands
        // that choice back to the publish screen.
        Find.pick(public, ViewIds.tagChooseGroup) { Find.tap(root(it).also { await { shows("茶叶圈") } }, "茶叶圈"); Phone.click(root(it), ViewIds.tvSure) }
        Find.pick(public, ViewIds.tagChooseArea) {
            await { shows("北京市") }
            // Areas come in two levels: clicking the city shows its districts, and a district is
            // then tapped as a list row.
            Find.view(root(it), "北京市").performClick()
            Phone.waitUntil { true }
            Find.tap(root(it), "朝阳区")
            Phone.click(root(it), ViewIds.tvSure)
        }
        // Both choices show on the publish screen once the pickers' results are back.
        assertTrue(shows("茶叶圈") && shows("朝阳区"))
        Phone.type(root(public), ViewIds.editContent, text)
        Phone.click(root(public), ViewIds.tvSure)
        // The posting price dialog shows 0 coins at the stub's default.
        assertTrue(shows("本次发帖需消耗0个合亿币，确认发布？"))
        Find.sure()
        await { public.isFinishing }
    }

    @Test
    fun postToACircleShowsInTheHallAndMyPostsWhereItCanBeDeleted() {
        circle(me, "茶叶圈")
        val home = Find.open(me)
        publish(home, "新到一批明前龙井")
        // Waits on the server first, since the hall shows the post only after a refresh.
        await { Find.api(me) { listMyPostings(mapOf("pageNum" to 0, "pageSize" to 20)) }.total == 1 }
        Find.findFragment(home).smartRefreshLayout!!.autoRefresh()
        await { shows("新到一批明前龙井") }
        // The hall row also shows the district that was picked.
        assertTrue(shows("朝阳区"))

        // Opens my posts from the "+" menu; the post is deleted there.
        val posts = Find.more(home, ViewIds.tvPostManagerTitle)
        await { shows("新到一批明前龙井") }
        Find.row(root(posts), "新到一批明前龙井").findViewById<View>(ViewIds.tvDelete).performClick()
        assertTrue(shows("你的帖子将被永久删除，无法找回。确认删除？"))
        Find.sure()
        await { !shows("新到一批明前龙井") }
        // After a delete, my posts screen sets RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(posts).resultCode)
        assertEquals(0, Find.api(me) { listMyPostings(mapOf("pageNum" to 0, "pageSize" to 20)) }.total)
    }

    @Test
    fun postChecksCircleAreaAndText() {
        circle(me, "茶叶圈")
        val public = Find.more(Find.open(me), R.id.tvPublicPost)
        // Confirm is tapped after each step: with no circle, then with no area, then with no text.
        // Each time a toast names what is missing.
        Phone.click(root(public), ViewIds.tvSure)
        assertEquals("请选择圈子", ShadowToast.getTextOfLatestToast())
        Find.pick(public, ViewIds.tagChooseGroup) { Find.tap(root(it).also { await { shows("茶叶圈") } }, "茶叶圈"); Phone.click(root(it), ViewIds.tvSure) }
        Phone.click(root(public), ViewIds.tvSure)
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast())
        Find.pick(public, ViewIds.tagChooseArea) {
            await { shows("北京市") }
            Find.view(root(it), "北京市").performClick()
            Phone.waitUntil { true }
            Find.tap(root(it), "朝阳区")
            Phone.click(root(it), ViewIds.tvSure)
        }
        Phone.click(root(public), ViewIds.tvSure)
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast())
        // None of the three taps opened the price dialog.
        assertEquals(null, Phone.dialog())
    }

    @Test
    fun followedAreasBeyondTheFreeNumberAskFirst() {
        val home = Find.open(me)
        val city = Find.more(home, R.id.tvAreaSetting)
        await { shows("北京市") }
        // The city is clicked to show its districts, and then four of them are tapped.
        Find.view(root(city), "北京市").performClick()
        Phone.waitUntil { true }
        for (area in listOf("东城区", "西城区", "朝阳区", "海淀区")) Find.tap(root(city), area)
        Phone.click(root(city), R.id.tvRight)
        // Saving four districts first asks to confirm the coin cost of each added area, 0 here.
        assertTrue(shows("增加关注一个地区需要消耗0合亿币"))
        Find.sure()
        await { city.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // All four are stored on the server in the order they were tapped.
        assertEquals(listOf("东城区", "西城区", "朝阳区", "海淀区"),
            Find.api(me) { listMyCircleAreas() }.data!!.map { it.areaName })
    }

    @Test
    fun postLoadTimeIsSetFromTheMenu() {
        val load = Find.more(Find.open(me), R.id.tvLoadSetting)
        Phone.click(root(load), ViewIds.btnModify)
        // The number picker's value is set to 30 directly, and then the confirm button of the top
        // window is tapped.
        Phone.dialog()!!.findViewById<android.widget.NumberPicker>(ViewIds.numberPicker).value = 30
        Phone.click(Phone.top()!!, ViewIds.tvSure)
        // The screen shows 30分钟 at once, while the server stores the time in seconds, 30 × 60 =
        // 1800, which the wait below polls for.
        assertEquals("30分钟", load.findViewById<TextView>(ViewIds.tvValue).text.toString())
        await { Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data.userCircleExpired == 1800L }
    }
}
