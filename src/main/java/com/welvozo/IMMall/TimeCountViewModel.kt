/*
 * Counts down from currentTime to endTime and publishes the time left as text once a second
 * through waitPayTimeLV. When the end is reached it publishes null. The loop runs in
 * viewModelScope, so it stops when the ViewModel is cleared. Each call starts a separate loop.
 */
package com.welvozo.IMMall

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimeCountViewModel : ViewModel() {
    val waitPayTimeLV = MutableLiveData<String?>()
    
    @SuppressLint("SimpleDateFormat")
    fun startCountDownPayTimer(currentTime: String, endTime: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Both strings must match the pattern, or parse throws; time is in epoch milliseconds.
        var startLong: Long = sdf.parse(currentTime).time
        val endLong = sdf.parse(endTime).time

        viewModelScope.launch(Dispatchers.IO) {
            while (startLong < endLong) {
                // Integer division drops any part of a second.
                var totalSeconds = (endLong - startLong) / 1000
                val formatTime = StringBuffer()
                // For 3725 s this gives hours "01", leaving 125 s, then minutes "02" and seconds
                // "05", so the text is "01:02:05". For 65 s the text is "01:05", with no hours
                // field.
                if (totalSeconds >= 3600) {
                    val hours = totalSeconds / 3600
                    formatTime.append(String.format("%02d", hours))
                    totalSeconds %= 3600
                }
                // A colon is added here only when hours were written.
                if (formatTime.isNotEmpty()) {
                    formatTime.append(":")
                }

                if (totalSeconds >= 60) {
                    val minute = totalSeconds / 60  //分钟
                    formatTime.append(String.format("%02d", minute))
                    totalSeconds %= 60  //秒
                } else {
                    formatTime.append("00")
                }
                formatTime.append(":")
                formatTime.append(String.format("%02d", totalSeconds))
                // The LiveData value is set on the main thread, as setting value requires.
                withContext(Dispatchers.Main) {
                    waitPayTimeLV.value = formatTime.toString()
                }
                delay(1000L)
                // Time elapsed is counted by loop steps, not read again from the clock.
                startLong += 1000  //增加一秒
            }
            withContext(Dispatchers.Main) {
                // Null tells observers that the countdown has finished.
                waitPayTimeLV.value = null
            }
        }
    }
}
