package com.welvozo.IMMall.me

suspend fun clearCacheCoroutine(viewModel: MeViewModel) {
    viewModel.clearCacheLV.value = true

}
