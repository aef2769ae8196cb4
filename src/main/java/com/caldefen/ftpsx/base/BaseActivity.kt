/*
 * Gives every screen the same creation order: inflate layoutId(), then initData(), initView() and
 * start(), so view lookups in initView and start find the layout. setTop expects that layout to
 * contain top_title and back.
 */
package com.caldefen.ftpsx.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.utils.click

abstract class BaseActivity : FragmentActivity() {
    /**
     * Simple name of the concrete subclass, since javaClass is resolved at runtime.
     */
    val TAG: String = javaClass.simpleName

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    /** Titles the shared top bar (layout_top) and makes its back control close the screen. */
    fun setTop(title: String) {
        findViewById<TextView>(R.id.top_title).text = title
        findViewById<View>(R.id.back).click { finish() }
    }
}
