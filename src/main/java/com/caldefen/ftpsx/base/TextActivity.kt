package com.caldefen.ftpsx.base

import android.widget.TextView
import com.caldefen.ftpsx.R

/** A screen that shows one text resource under the top bar. */
abstract class TextActivity(private val title: String, private val textId: Int) : BaseActivity() {
    override fun layoutId() = R.layout.activity_text

    override fun initData() {}

    override fun initView() {
        setTop(title)
        findViewById<TextView>(R.id.text).setText(textId)
    }

    override fun start() {}
}
