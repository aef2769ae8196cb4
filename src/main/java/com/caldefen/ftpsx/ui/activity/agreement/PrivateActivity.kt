/*
 * Shows R.string.private_text under its fixed title through TextActivity's layout.
 */
package com.caldefen.ftpsx.ui.activity.agreement

import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.TextActivity

class PrivateActivity : TextActivity("隐私协议", R.string.private_text)
