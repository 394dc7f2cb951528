/*
 * Draws an order timeline on top of a RecyclerView: a filled circle at the centre of each visible
 * child, and dashed connectors between neighbouring centres. Each node's colour comes from its
 * adapter item's isLightColor(). Connectors stay light until the first dark item; after that,
 * every connector is gray. All shapes are gathered into four paths during one pass and then drawn
 * in one call each. Any adapter other than OrderTimeLineAdapter raises IllegalArgumentException.
 */
package com.dorronor.shbstaff.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.shbstaff.adapter.OrderTimeLineAdapter
import com.dorronor.shbstaff.utils.dp2px

/**
 * 时间轴item分割线和节点
 */
class OrderTimelineDecoration(
    val context: Context,
    var lightColor: Int = Color.parseColor("#19A5EF"),//高亮色
    var darkColor: Int = Color.parseColor("#EDEDED"),//暗色
    var radius: Float = 4.dp2px(context).toFloat(),
    var dashWidth: Float = 3.dp2px(context).toFloat(),
    var strokeWidth: Float = 1.dp2px(context).toFloat()
) : RecyclerView.ItemDecoration() {

    //高亮线
    private val linePaint: Paint = Paint().apply {
        color = lightColor
        strokeWidth = this@OrderTimelineDecoration.strokeWidth
        style = Paint.Style.STROKE
        // Each dash is dashWidth long with a 2 dp gap, starting at phase 0. The gray paint uses
        // the same pattern.
        pathEffect = DashPathEffect(floatArrayOf(this@OrderTimelineDecoration.dashWidth, 2.dp2px(context).toFloat()), 0f)
    }
    //灰色线
    private val grayLinePaint: Paint = Paint().apply {
        color = darkColor
        strokeWidth = this@OrderTimelineDecoration.strokeWidth
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(this@OrderTimelineDecoration.dashWidth, 2.dp2px(context).toFloat()), 0f)
    }
    //高亮节点
    private val circlePaintLight: Paint = Paint().apply {
        color = lightColor
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    //暗色节点
    private var circlePaintDark: Paint = Paint().apply {
        color = darkColor
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        val lightLinePath = Path()
        val grayLinePath = Path()
        val lightNodePath = Path()
        val darkNodePath = Path()
        // This is a horizontal gap at both ends of a connector. With centres 100 dp apart, the
        // dashes cover 100 − 2×19 = 62 dp.
        val offset = 19.dp2px(context)
        val adapter = parent.adapter
        if (adapter !is OrderTimeLineAdapter<*>)
            throw IllegalArgumentException("必须与OrderTimeLineAdapter一起使用")
        // The previous node's centre. While it is still 0, the first child draws no connector.
        var x = 0f
        var y = 0f
        // Once set, it stays true for the rest of the pass. Every later connector is then gray,
        // even those between light items.
        var reachedDark = false
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            // The child's own position: once the list is scrolled, child 0 is no longer item 0.
            val element = adapter.getItemData(parent.getChildLayoutPosition(child))
            val cx = (child.left + child.width / 2).toFloat()
            val cy = (child.top + child.height / 2).toFloat()
            if (element.isLightColor()) {
                lightNodePath.addCircle(cx, cy, radius, Path.Direction.CW)
            } else {
                darkNodePath.addCircle(cx, cy, radius, Path.Direction.CW)
                reachedDark = true
            }
            if (!reachedDark && x != 0f && y != 0f) {
                lightLinePath.moveTo(x + offset, y)
                lightLinePath.lineTo(cx - offset, cy)
            }
            // reachedDark is set before this check, so the connector that leads into the first
            // dark node is already gray.
            if (reachedDark && x != 0f && y != 0f) {
                grayLinePath.moveTo(x + offset, y)
                grayLinePath.lineTo(cx - offset, cy)
            }
            x = cx
            y = cy
        }
        // Lines are drawn before the circles so that the nodes sit over the dash ends.
        c.drawPath(lightLinePath, linePaint)
        c.drawPath(grayLinePath, grayLinePaint)
        c.drawPath(lightNodePath, circlePaintLight)
        c.drawPath(darkNodePath, circlePaintDark)
    }
}
