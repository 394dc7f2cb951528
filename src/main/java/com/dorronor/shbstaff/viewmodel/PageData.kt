/*
 * Pairs a page number with its data as a Result that always succeeds.
 */
package com.dorronor.shbstaff.viewmodel

class PageData<T> (val page: Int, val data: T) : Result()
