/*
 * An OrderListType subclass that only passes 4 to its constructor.
 */
package com.dorronor.shbstaff.fragment

class Completed : OrderListType(4)
