/*
 * Builds, without showing, an AlertDialog whose buttons run the given actions; a null action
 * leaves only the dialog's own dismissal.
 */
package com.caldefen.ftpsx.ui.view

import android.app.AlertDialog
import android.content.Context

object BaseDialog {
    /** A question with a positive and, unless [onlyPositive], a negative button, each with its action. */
    fun create(context: Context, title: String, message: String, positiveText: String, onPositive: (() -> Unit)?,
               negativeText: String, onNegative: (() -> Unit)?, cancelable: Boolean, cancelOnTouchOutside: Boolean,
               onlyPositive: Boolean): AlertDialog {
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> onPositive?.invoke() }
        // With onlyPositive true, negativeText and onNegative are ignored.
        if (!onlyPositive) {
            builder.setNegativeButton(negativeText) { _, _ -> onNegative?.invoke() }
        }
        // Touch-outside cancelling is set on the built dialog, as the builder only offers
        // setCancelable.
        return builder.create().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
    }
}
