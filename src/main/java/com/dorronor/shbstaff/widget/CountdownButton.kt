/*
 * Shows a countdown to mEndTime as the button's text, refreshing it about once a second, and calls
 * onFinishListener when the time runs out. Attaching to a window calls start() and sets the first
 * label at once. start() posts CountdownTask, which keeps reposting itself on mHandler until the
 * remaining time reaches zero. Detaching clears every pending post, which stops the loop. So
 * mEndTime should be set before the view is attached.
 */
package com.dorronor.shbstaff.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.Button

class CountdownButton : Button {


    private val task = CountdownTask()
    /**
     * Built with no Looper argument, so it posts to the thread that creates the view.
     */
    internal val mHandler = Handler()

    /**
     * Epoch milliseconds, compared with System.currentTimeMillis(). Zero or any past value makes
     * start() report the finish at once.
     */
    var mEndTime: Long = 0
    var onFinishListener: (() -> Unit)? = null
    /**
     * Gets the remaining milliseconds. When it is null, the raw millisecond count is shown.
     */
    var textFormat: ((Long) -> String)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    )

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attr,
        defStyleAttr,
        defStyleRes
    )

    fun start() {
        if (mEndTime <= System.currentTimeMillis()) {
            onFinishListener?.invoke()
        } else mHandler.postDelayed(task, 1000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //删除所有消息
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
        val remaining = mEndTime - System.currentTimeMillis()
        // An end time already passed was reported by start(), so only a running countdown is
        // handled here.
        if (remaining > 0) {
            text = textFormat?.invoke(remaining) ?: remaining.toString()
        }
    }

    private inner class CountdownTask : Runnable {

        override fun run() {
            val remaining = mEndTime - System.currentTimeMillis()
            if (remaining <= 0) {
                onFinishListener?.invoke()
            } else {
                // The task reposts itself before updating the text. Once remaining is 0 or less,
                // nothing is posted and the loop ends after one finish call.
                mHandler.postDelayed(this, 1000)
                text = textFormat?.invoke(remaining) ?: remaining.toString()
            }
        }

    }

}
