/*
 * Feeds QRCodeUtil.handleQR real and made-up codes and checks which screen it starts and which
 * toast it shows. The first test signs a user in against ServerRule's server, reads the code drawn
 * on their own card screen the way a camera would, and expects the friend profile with that user's
 * id. The second test covers group links, both expired and still valid, plain web links, links to
 * an unsupported page, and text that is not a link at all.
 */
package com.tencent.qcloud.tuicore.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MyQRCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QRCodeUtilTest {
    @get:Rule
    val rule = ServerRule()

    /** What a camera pointed at the bitmap reads. */
    private fun read(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    private fun handled(code: String, on: Activity): Intent? {
        // The toast history is cleared first, so getTextOfLatestToast shows only what this one
        // call produced.
        ShadowToast.reset()
        QRCodeUtil.handleQR(code, on)
        // Returns null when handleQR started no screen.
        return shadowOf(on).nextStartedActivity
    }

    @Test
    fun scanningSomeonesCardOpensTheirProfile() {
        val friend = Session.registerAndSignIn(rule.server, "13800000031")
        val card = Phone.start(Intent(RuntimeEnvironment.getApplication(), MyQRCardActivity::class.java)).get()
        Phone.current = card
        val image = card.findViewById<ImageView>(ViewIds.ivCode)
        // The card image is drawn after the screen opens, so the test waits until a bitmap is set
        // before reading it.
        Phone.waitUntil { image.drawable is BitmapDrawable }

        val opened = handled(read((image.drawable as BitmapDrawable).bitmap), card)!!
        assertEquals("FriendCardActivity", opened.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(friend.user.id, opened.getStringExtra("chatId"))
        assertEquals("AddSource_Type_qrcode", opened.getStringExtra("friendSource"))
    }

    @Test
    fun groupCodesOtherLinksAndUnknownCodes() {
        val on = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The timesp parameter is in seconds. A value one second in the past is expired, and one
        // an hour ahead is still valid.
        val now = System.currentTimeMillis() / 1000
        val group = "https://im-shop.example/skipurl.html?page=group&id=@TGS#g1"

        assertNull(handled("$group&timesp=${now - 1}&createId=10001", on))
        assertEquals("二维码已过期", ShadowToast.getTextOfLatestToast())

        val join = handled("$group&timesp=${now + 3600}&createId=10001", on)!!
        assertEquals("ApplyJoinGroupActivity", join.component!!.shortClassName.substringAfterLast('.'))
        // The group id is passed on in bobData, and createId is passed on unchanged.
        assertEquals("@TGS#g1", join.getStringExtra("bobData"))
        assertEquals("10001", join.getStringExtra("createId"))

        val web = handled("https://news.example/a?b=1", on)!!
        assertEquals("WebActivity", web.component!!.shortClassName.substringAfterLast('.'))
        assertEquals("https://news.example/a?b=1", web.getStringExtra("bobData"))

        // A link to the app's own skip page with a page it does not handle shows the upgrade toast
        // and starts no screen.
        assertNull(handled("https://im-shop.example/skipurl.html?page=shop&id=5", on))
        assertEquals("二维码参数不支持，请升级", ShadowToast.getTextOfLatestToast())
        assertNull(handled("WIFI:S:home;;", on))
        assertEquals("不支持的二维码", ShadowToast.getTextOfLatestToast())
    }
}
