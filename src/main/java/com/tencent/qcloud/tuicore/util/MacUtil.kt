/*
 * Reads a device MAC address string in several independent ways: running a shell command, reading
 * the wlan0 or eth0 address files under /sys/class/net, scanning NetworkInterface for wlan0, or
 * asking WifiManager. The methods share no state, and a caller uses whichever one it wants. Most
 * of them catch their own failures and return an empty string, a fixed placeholder or the partial
 * text. The two loader helpers and getMacWIFI let exceptions propagate to the caller.
 */
package com.tencent.qcloud.tuicore.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.io.Reader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object MacUtil {
    private fun execCmd(cmd: String, filter: String): String {
        var mac = ""
        try {
            val runTime = Runtime.getRuntime()
            val process: Process = runTime.exec(cmd)
            val inputStreamReader = InputStreamReader(process.inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            bufferedReader.close()
            process.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mac
    }

    fun getMacBusybox(): String? {
        val result = execCmd("busybox ifconfig", "HWaddr")
        if (result == null) {
            return "error"
        }
        if (result.isNotEmpty() && result.contains("HWaddr")) {
            // Keeps the text after the six-character marker HWaddr and drops the final character,
            // e.g. "x HWaddr 00:11:22:33:44:55\n" gives " 00:11:22:33:44:55".
            val Mac: String =
                result.substring(result.indexOf("HWaddr") + 6, result.length - 1)
            return Mac
        }
        return result
    }

    fun getMacCAT(): String? {
        var mac: String?
        var process: Process? = null
        var buffer: LineNumberReader? = null
        try {
            process =
                Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ")
            val input = InputStreamReader(process.inputStream)
            buffer = LineNumberReader(input)
            var line = buffer.readLine()
            var start = 0
            var end = line.length - 1
            var leadingSpace = true
            // Trims characters at or below a space from both ends, e.g. "  aa:bb \n" becomes
            // "aa:bb"; a null line throws and is caught, giving "".
            while (start <= end) {
                val character = if (leadingSpace) line[start] else line[end]
                val isSpace = (character <= ' ')
                if (leadingSpace) {
                    if (isSpace) {
                        start++
                    } else {
                        leadingSpace = false
                    }
                } else {
                    if (isSpace) {
                        end--
                    } else {
                        break
                    }
                }
            }
            line = line.subSequence(start, end + 1).toString()
            mac = line
        } catch (e: Exception) {
            e.printStackTrace()
            mac = ""
        } finally {
            buffer?.close()
            process?.destroy()
        }
        // The 17 kept characters fit six two-digit hex pairs plus five colons and cut off any
        // trailing newline; a shorter or missing file throws and returns the empty mac.
        if (mac.isNullOrEmpty()) {
            // fall back to the wired interface address
            try {
                return loadFileAsString("/sys/class/net/eth0/address")
                    .uppercase(Locale.getDefault())
                    .substring(0, 17)
            } catch (e: Exception) {
                e.printStackTrace()
                return mac
            }
        }
        return mac
    }

    fun getMacNET(): String {
        try {
            val listContent = Collections.list(NetworkInterface.getNetworkInterfaces())
            for(ni in listContent){
                if(!ni.name.equals("wlan0", ignoreCase = true)){
                    continue
                }
                // A wlan0 interface without a hardware address returns "" rather than the
                // placeholder.
                val byteHWAddr = ni.hardwareAddress ?: return ""
                val strBuilder = StringBuilder()
                for(i in byteHWAddr){
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A,
                    // 0xFF give "0A:FF:", and the trailing colon is removed below.
                    strBuilder.append(String.format("%02X:", i))
                }
                if(strBuilder.isNotEmpty()){
                    strBuilder.deleteCharAt(strBuilder.length - 1)
                }
                return strBuilder.toString()
            }
        }catch (e:Exception){
        }
        // Returned when no interface is named wlan0 or enumeration throws.
        return "02:00:00:00:00:00"
    }

    @Throws(Exception::class)
    fun loadFileAsString(fileName: String?): String {
        val reader = FileReader(fileName)
        val text: String = loadReaderAsString(reader)
        reader.close()
        return text
    }

    @Throws(Exception::class)
    fun loadReaderAsString(reader: Reader): String {
        val builder = StringBuilder()
        val buffer = CharArray(4096)
        // Reads 4096-character chunks until read returns -1, appending only the characters
        // actually read.
        var readLength = reader.read(buffer)
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength)
            readLength = reader.read(buffer)
        }
        return builder.toString()
    }

    @SuppressLint("HardwareIds")
    fun getMacWIFI(context: Context): String? {
        val wifiManager = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        var wInfo: WifiInfo? = null
        var macAddress: String? = null
        // Nothing is caught here; whatever WifiManager reports is passed straight through.
        wInfo = wifiManager.connectionInfo
        macAddress = wInfo.macAddress
        return macAddress
    }

}
