/*
 * Serializable base holding a businessID string, which subclasses set through the constructor.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

import java.io.Serializable

open class BaseCustomeMessage(businessID: String): Serializable {
    val businessID = businessID
}
