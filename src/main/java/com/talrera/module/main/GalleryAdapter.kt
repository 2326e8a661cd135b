package com.talrera.module.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalnelin.quzhua.R
import com.talrera.util.image.ImageUtil
import com.talrera.view.CusImageView

import java.util.ArrayList

class GalleryAdapter(mContext: Context) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    lateinit var context: Context
    var urls: List<BannerInfo> = ArrayList()


    init {
        this.context = mContext
    }

    fun getStart(): Int {
        val itemCount = itemCount / 2
        // Half the item count, rounded down to a multiple of urls.size, so the start item maps to
        // urls[0]. With 5 urls: 1073741823 - 3 = 1073741820. An empty urls list starts at 0.
        return if (urls.isEmpty()) 0 else itemCount - itemCount % urls.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions wrap onto the real list; an empty list has no positions to bind.
        val index = position % urls.size
        ImageUtil.loadInto(context, urls[index].fileid, holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a9, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A huge count lets the gallery scroll practically without end; an empty list has no items.
        return if (urls.isEmpty()) 0 else Int.MAX_VALUE
    }

    fun setList(list: List<BannerInfo>) {
        urls = list
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: CusImageView

        init {
            imageView = itemView.findViewById<View>(R.id.f3) as CusImageView
        }
    }
}
