package com.galnorix.jiakaokudriverdaily.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens the system share sheet for plain [text], in a chooser titled [title]. */
fun shareText(context: Context, title: String, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    val chooser = Intent.createChooser(send, title)
    if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
}

@JvmName("shareTextFrom")
fun Context.shareText(title: String, text: String) = shareText(this, title, text)
