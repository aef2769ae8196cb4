/*
 * Shows R.string.feedback_text under its fixed title; it sends nothing.
 */
package com.caldefen.ftpsx.ui.activity.home

import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.TextActivity

class FeedbackActivity : TextActivity("意见反馈", R.string.feedback_text)
