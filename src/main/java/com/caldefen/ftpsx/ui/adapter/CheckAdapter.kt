package com.caldefen.ftpsx.ui.adapter

import android.view.View
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.bean.PublicBean

/** The areas to check: picture and name, on the checked colour once the area has been checked. */
class CheckAdapter : BaseAdapter() {
    override fun bind(view: View, item: PublicBean) {
        view.setBackgroundResource(if (item.isSelected) R.color.checked else R.color.unchecked)
    }
}
