/*
 * Shows R.string.vip_text under its fixed title through TextActivity's layout.
 */
package com.caldefen.ftpsx.ui.activity

import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.TextActivity

class VipActivity : TextActivity("会员专属权益", R.string.vip_text)
