/*
 * On category-list failure, publishes Triple(false, parentId, null) to goodCategoryLV; msg and
 * code are not used.
 */
package com.welvozo.IMMall.store

class GoodCategoryFailHandler(
    private val viewModel : StoreViewModel,
    private val parentId : Long
): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.goodCategoryLV.value = Triple(false, parentId, null)
    }
}
