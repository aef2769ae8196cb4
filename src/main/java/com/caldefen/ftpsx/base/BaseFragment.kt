/*
 * Fragment counterpart of BaseActivity: onCreateView inflates layoutId() without attaching it,
 * leaving that to the fragment manager, and onViewCreated then runs initData, initView and start
 * in that order, once the fragment's view exists.
 */
package com.caldefen.ftpsx.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        start()
    }
}
