/*
 * Pairs a button's background and label with its order operation.
 */
package com.dorronor.shbstaff.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

open class ButtonInfo(@DrawableRes val backgroundRes: Int, @StringRes val textRes: Int, val operator: OrderOperator)
