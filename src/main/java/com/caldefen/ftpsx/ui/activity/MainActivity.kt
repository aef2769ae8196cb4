/*
 * Hosts the home fragment in R.id.container and sends the user button to the user centre when a
 * token is stored, otherwise to login.
 */
package com.caldefen.ftpsx.ui.activity

import android.content.Intent
import android.view.View
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseActivity
import com.caldefen.ftpsx.ui.activity.home.Home2Fragment
import com.caldefen.ftpsx.ui.activity.home.UserActivity
import com.caldefen.ftpsx.ui.activity.login.LoginActivity
import com.caldefen.ftpsx.utils.SaveUtil
import com.caldefen.ftpsx.utils.click

class MainActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_main

    override fun initData() {}

    override fun initView() {
        // Added fragments are restored when the activity is recreated, so adding only into an
        // empty container avoids stacking a second home fragment.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, Home2Fragment.newInstance()).commit()
        }
        findViewById<View>(R.id.user).click {
            // Checked at each click, so a token stored by login changes the target the next time.
            val target = if (SaveUtil.getToken() != null) UserActivity::class.java else LoginActivity::class.java
            startActivity(Intent(this, target))
        }
    }

    override fun start() {}
}
