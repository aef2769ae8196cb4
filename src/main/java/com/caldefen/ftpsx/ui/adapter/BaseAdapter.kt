/*
 * Binds PublicBean items into item_grid rows showing image and label, forwards row clicks to one
 * listener, and lets subclasses restyle each row through bind(), which runs after the shared
 * binding.
 */
package com.caldefen.ftpsx.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.bean.PublicBean

open class BaseAdapter : RecyclerView.Adapter<BaseAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Private copy: setList replaces its contents, so later changes to the caller's list do not
     * show.
     */
    private val list = mutableListOf<PublicBean>()
    private var listener: ((BaseAdapter, View, Int) -> Unit)? = null

    fun setList(items: List<PublicBean>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (adapter: BaseAdapter, view: View, position: Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grid, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(list[position].image)
        holder.itemView.findViewById<TextView>(R.id.label).text = list[position].content
        // adapterPosition is read at click time, so a row moved since binding reports its current
        // position; the listener also receives this adapter.
        holder.itemView.setOnClickListener { listener?.invoke(this, it, holder.adapterPosition) }
        bind(holder.itemView, list[position])
    }

    open fun bind(view: View, item: PublicBean) {}
}
