/*
 * Supplies tab titles and a green underline to a MagicIndicator CommonNavigator from a list of
 * IndicatorEntry. Each title is a colour-transition text inside a badge container. Entries whose
 * count converts above zero also get a numeric badge. A tap reports the tab index through
 * onTabSelectListener, leaving any page change to that listener.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.utils.dp2px
import com.dorronor.shbstaff.utils.toIntValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

class IndicatorAdapter : CommonNavigatorAdapter() {
    /**
     * Called with the tapped tab's index; while it is unset, taps do nothing.
     */
    var onTabSelectListener:((index:Int)->Unit)? =null
    var data: List<IndicatorEntry> = ArrayList()
    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(Color.parseColor("#2BA245"))
        return indicator
    }

    /**
     * Both branches yield data.size, so an empty list simply gives zero tabs.
     */
    override fun getCount(): Int = if (data.isNotEmpty()) {
        data.size
    } else {
        0
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val badgePagerTitleView = BadgePagerTitleView(context)
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.text = data[index].title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        titleView.setNormalColor(Color.parseColor("#333333"))
        titleView.selectedColor = Color.parseColor("#2BA245")
        titleView.setOnClickListener {
            onTabSelectListener?.invoke(index)
        }
        badgePagerTitleView.innerPagerTitleView = titleView
        // A badge is added only when count, converted by toIntValue, is above zero. For example,
        // "3" inflates a badge showing "3", while other counts leave the title without one.
        if (data[index].count.toIntValue() > 0) {// 更新数字角标
            val badgeTextView = LayoutInflater.from(context).inflate(R.layout.item_point_text_layout, badgePagerTitleView, false) as TextView
            badgeTextView.text = data[index].count  // 更新数字角标的内容
            // Anchors the badge at the title text's right and top edges, both offset by minus 3 dp
            // converted to pixels for this context.
            badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, -(3.dp2px(context!!)))    // 调整角标的位置
            badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, -(3.dp2px(context)))
            badgePagerTitleView.badgeView = badgeTextView   // 加载更新后的角标
        }
        // Keeps the badge in place when the tab is selected instead of letting the view remove it.
        badgePagerTitleView.setAutoCancelBadge(false)
        return badgePagerTitleView
    }


}
