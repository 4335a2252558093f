package com.tencent.qcloud.tuicore.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The kit's worker pool for work that must leave the main thread (composing and saving images).
 */
enum class ThreadHelper {
    INST;

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
