/*
 * Shows R.string.clause_text under its fixed title through TextActivity's layout.
 */
package com.caldefen.ftpsx.ui.activity.agreement

import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.TextActivity

class ClauseActivity : TextActivity("用户协议", R.string.clause_text)
