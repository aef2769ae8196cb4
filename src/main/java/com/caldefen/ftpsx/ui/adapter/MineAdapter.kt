/*
 * Uses BaseAdapter unchanged, with no per-row styling of its own.
 */
package com.caldefen.ftpsx.ui.adapter

class MineAdapter : BaseAdapter()
