/*
 * Serializable, recursive area node whose nullable children form a tree.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * 区域
 */
data class NewArea(
    val children: MutableList<NewArea>?,
    val id: Long,
    val label: String,
    var isSelect: Boolean = false
) : Serializable {
    /**
     * Returns just the label, hiding id, children and selection state.
     */
    override fun toString(): String {
        return label
    }
}
