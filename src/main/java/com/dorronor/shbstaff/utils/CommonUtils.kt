/*
 * Kotlin extension helpers used across the app for SDK setup, dp conversion, lenient number
 * parsing, phone dialing, time formatting, image loading, spans and ViewModel lookup. The parsing
 * helpers return zero instead of throwing. The string time formatter is built on them and on the
 * Long formatter.
 */
package com.dorronor.shbstaff.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import cn.jpush.android.api.JPushInterface
import com.bumptech.glide.Glide
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat

fun Context.initThirdLibrary() {
    JPushInterface.setDebugMode(true)
    JPushInterface.init(this)
    // Bugly
    CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
}

fun Context.preInitThirdLibrary() {
}

inline fun Int.dp2px(context: Context): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()

/**
 * Null or unparsable input yields 0, so both "12a" and "3.5" give 0.
 */
fun String?.toIntValue() = try {
    this?.toInt() ?: 0
} catch (e: Exception) {
    0
}

fun String?.toDoubleValue() = this?.toDoubleOrNull() ?: 0.0

fun String?.toLongValue() = this?.toLongOrNull() ?: 0L

fun String?.priceFormat() = NumberFormatUtils.format(this.toDoubleValue())

fun String?.dialPhone(context: Context) {
    if (this.isNullOrEmpty()) return
    val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$this"))
    callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(callIntent)
}

fun String?.timeFormat(format: String, isSecond: Boolean = true): String? {
    this ?: return null
    // Returns null only for a null receiver, while an unparsable string becomes 0 and formats as
    // time zero. With isSecond true, "1600000000" is first multiplied to milliseconds.
    val long = toLongValue().let { if (isSecond) it * 1000 else it }
    return long.timeFormat(format)
}

fun ImageView.loadPhoto(url: String?) {
    if (url.isNullOrEmpty()) return
    Glide.with(context).load(url).asBitmap().into(this)
}

/**
 * The formatter is built with no locale or time zone, so it uses the device defaults.
 */
fun Long.timeFormat(format: String) = SimpleDateFormat(format).format(this)

fun String.appendSpan(
    text: String,
    span: Any,
    flag: Int = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
) = SpannableStringBuilder(this).append(text, span, flag)

inline fun <reified T : ViewModel> Fragment.obtainViewModel(clazz: Class<T>): T =
    ViewModelProviders.of(this).get(clazz)

inline fun <reified  T: ViewModel> FragmentActivity.obtainViewModel(clazz: Class<T>): T =
    ViewModelProviders.of(this).get(clazz)
