/*
 * Carries screen display options (title, right-side text, top bar color, index bar flag) between
 * Android components by writing them to a Parcel and rebuilding them in the same field order.
 */
package com.tencent.qcloud.tuicore.bean

import android.os.Parcel
import android.os.Parcelable

class UIConfig() : Parcelable {
    //标题
    var title: String? = null

    //右侧文字
    var rightText: String? = null

    //自定义 topBar 背景颜色
    var topBarBackGroundColor: Int? = null

    //是否需要索引条
    var hasIndexBar: Boolean = false

    // Java-setter forms the moments visibility screen calls.
    @JvmName("setTitleOf") fun setTitle(value: String?) { title = value }
    @JvmName("setRightTextOf") fun setRightText(value: String?) { rightText = value }
    @JvmName("setTopBarBackGroundColorOf") fun setTopBarBackGroundColor(value: Int?) { topBarBackGroundColor = value }
    @JvmName("setHasIndexBarOf") fun setHasIndexBar(value: Boolean) { hasIndexBar = value }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so changing one side alone
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        rightText = parcel.readString()
        // writeValue records the value's type, so a null color comes back as null, and anything
        // that is not an Int also becomes null.
        topBarBackGroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        hasIndexBar = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(rightText)
        parcel.writeValue(topBarBackGroundColor)
        parcel.writeByte(if (hasIndexBar) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static CREATOR, and this named companion provides it.
     */
    companion object CREATOR : Parcelable.Creator<UIConfig> {
        override fun createFromParcel(parcel: Parcel): UIConfig {
            return UIConfig(parcel)
        }

        override fun newArray(size: Int): Array<UIConfig?> {
            return arrayOfNulls(size)
        }
    }

}
