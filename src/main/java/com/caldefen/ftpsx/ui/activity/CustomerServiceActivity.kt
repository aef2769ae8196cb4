/*
 * Shows R.string.service_text under its fixed title through TextActivity's layout.
 */
package com.caldefen.ftpsx.ui.activity

import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.TextActivity

class CustomerServiceActivity : TextActivity("联系客服", R.string.service_text)
