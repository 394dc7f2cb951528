/*
 * A result counts as successful exactly when it holds no failure Throwable.
 */
package com.dorronor.shbstaff.viewmodel

open class Result(val fail: Throwable? = null) {
    val isSuccess: Boolean
        get() = this.fail == null
}
