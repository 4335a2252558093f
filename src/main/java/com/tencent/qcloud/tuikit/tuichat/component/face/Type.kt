/*
 * Three kinds of face item: emoji, image or text.
 */
package com.tencent.qcloud.tuikit.tuichat.component.face

enum class Type {
    TYPE_EMOJI, TYPE_IMAGE, TYPE_TEXT
}
