/*
 * One grid entry: drawable id, label, and a checked flag defaulting to false.
 */
package com.caldefen.ftpsx.bean

data class PublicBean(val image: Int, val content: String, val isSelected: Boolean = false)
