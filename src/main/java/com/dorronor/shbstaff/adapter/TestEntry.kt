/*
 * A TimelineEntry whose three accessors return the constructor values unchanged, so time() here is
 * never null.
 */
package com.dorronor.shbstaff.adapter

class TestEntry(val title: String, val time: String, val lightColor: Boolean) : OrderTimeLineAdapter.TimelineEntry {

    override fun title(): String {
        return title
    }

    override fun time(): String? {
        return time
    }

    override fun isLightColor(): Boolean {
        return lightColor
    }

}
