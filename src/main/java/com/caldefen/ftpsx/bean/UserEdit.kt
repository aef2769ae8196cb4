/*
 * Holds only a reply's status code and its optional message.
 */
package com.caldefen.ftpsx.bean

class UserEdit(val status: Int, val msg: String?)
