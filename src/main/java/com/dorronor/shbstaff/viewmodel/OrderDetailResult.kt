/*
 * Carries a successfully loaded order's data as a Result subtype.
 */
package com.dorronor.shbstaff.viewmodel

import com.dorronor.shbstaff.model.Data

data class OrderDetailResult(val data: Data) : Result()
