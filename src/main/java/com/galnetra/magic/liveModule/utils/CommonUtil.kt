/*
 * Formats millisecond durations, epoch times and byte counts as display strings, and logs
 * exceptions under one debug tag. Each formatter returns null for null input. The three duration
 * formatters split the value into hours, minutes and seconds by integer division, and differ only
 * in zero padding and in how short values are shown.
 */
package com.galnetra.magic.liveModule.utils

import android.util.Log
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

private val KB_VALUE: Int = 1024
private var MB_VALUE: Int = KB_VALUE * 1024
/**
 * Multiplying by a Long literal keeps the larger units in Long, since the TB value exceeds Int's
 * range.
 */
private var GB_VALUE: Long = MB_VALUE * 1024L
private var TB_VALUE: Long = GB_VALUE * 1024L
private var TAG: String = "debug--->"

/**
 * Pads each field to two digits and leaves out hours when zero, e.g. 3723000 ms gives 01:02:03 and
 * 65000 ms gives 01:05.
 */
fun format(time: Long?): String? {
    return time?.run {
        val hours: Long = this / (60 * 60 * 1000)
        val minute: Long = (this - hours * 60 * 60 * 1000) / (60 * 1000)
        val second: Long = (this - hours * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
        val stringBuilder = StringBuilder()
        if (hours > 0) {
            stringBuilder.append(if (hours > 9) hours else "0$hours").append(":")
        }
        if (minute <= 0) {
            stringBuilder.append("00")
        } else {
            stringBuilder.append(if (minute > 9) minute else "0$minute")
        }
        stringBuilder.append(":")
        if (second <= 0) {
            stringBuilder.append("00")
        } else {
            stringBuilder.append(if (second > 9) second else "0$second")
        }
        return stringBuilder.toString()
    }
}

fun formatDate(time: Long?, formatStr: String = "yyyy-MM-dd HH:mm:ss"): String? {
    return time?.let {
        SimpleDateFormat(formatStr).format(Date(it))
    }
}

/**
 * Under a minute but at least one second it shows 00:ss, and under one second it shows a fraction
 * of a second instead.
 */
fun formatSupportmillisecond(time: Long?): String? {
    return time?.run {
        val hours: Long = this / (60 * 60 * 1000)
        val minute: Long = (this - hours * 60 * 60 * 1000) / (60 * 1000)
        val second: Long =
            (this - hours * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
        val millisecond: Long =
            this - hours * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000
        val stringBuilder = StringBuilder()
        if (hours > 0) {
            stringBuilder.append(if (hours > 9) hours else "0$hours").append(":")
        }
        if (minute <= 0) {
            if (second <= 0) {
                // Under one second: show the fraction of a second
                stringBuilder.append(DecimalFormat("0.#").apply {
                    // HALF_UP rounds a tie upward, e.g. 250 ms gives 0.25, printed as 0.3; the
                    // optional digit means 0 ms prints as 0.
                    roundingMode = RoundingMode.HALF_UP
                }.format(millisecond / 1000f))
            } else {
                stringBuilder.append("00:")
                    .append(if (second > 9) second else "0$second")
            }
        } else {
            stringBuilder.append(if (minute > 9) minute else "0$minute").append(":")
            if (second <= 0) {
                stringBuilder.append("00")
            } else {
                stringBuilder.append(if (second > 9) second else "0$second")
            }
        }
        return stringBuilder.toString()
    }
}

/**
 * No field is zero-padded and zero minutes are left out, e.g. 3723000 ms gives 1:2:3 and 3605000
 * ms gives 1:5.
 */
fun getDuration(time: Long?): String? {
    return time?.run {
        val hours: Long = this / (60 * 60 * 1000)
        val minute: Long = (this - hours * 60 * 60 * 1000) / (60 * 1000)
        val second: Long = (this - hours * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
        val stringBuilder = StringBuilder()
        if (hours > 0) {
            stringBuilder.append(hours).append(":")
        }
        if (minute > 0) {
            stringBuilder.append(minute).append(":")
        }
        if (second <= 0) {
            stringBuilder.append("00")
        } else {
            stringBuilder.append(second)
        }
        return stringBuilder.toString()
    }
}

/**
 * Logs only the exception's toString, so no stack trace is written; null input does nothing.
 */
fun handleException(e: Exception?) {
    e?.apply {
        Log.d(TAG, this.toString())
    }
}

/**
 * Picks the largest unit the size reaches, e.g. 1536 bytes is 1.5 KB and prints as 1.50KB; sizes
 * under 1024 print as whole bytes.
 */
fun formatSize(size: Long?): String? {
    return size?.run {
        val format = DecimalFormat("###.00")
        when {
            this < KB_VALUE -> {
                "${this}B"
            }
            this < MB_VALUE -> {
                "${format.format(this.toFloat() / KB_VALUE)}KB"
            }
            this < GB_VALUE -> {
                "${format.format(this.toFloat() / MB_VALUE)}MB"
            }
            this < TB_VALUE -> {
                "${format.format(this.toFloat() / GB_VALUE)}GB"
            }
            else -> {
                "${format.format(this.toFloat() / TB_VALUE)}TB"
            }
        }
    }
}

/**
 * java.io.File.exists is also true for a directory at the path.
 */
fun isFileExists(path: String):Boolean{
    return File(path).exists()
}
