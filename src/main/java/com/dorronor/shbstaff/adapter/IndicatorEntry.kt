/*
 * One tab's fixed title plus a mutable, nullable count used for its badge.
 */
package com.dorronor.shbstaff.adapter

data class IndicatorEntry(val title: String, var count: String?)
