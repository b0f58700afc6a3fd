/*
 * Data binding adapters that let layouts set a RecyclerView's adapter and layout manager and load
 * an ImageView from a URL.
 */
package com.rallatec.cartoon.mankan.module.home.utils

import android.databinding.BindingAdapter
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.rallatec.cartoon.mankan.R

/**
 * Because requireAll is true, this runs only when both attributes are set. The layout manager is
 * assigned before the adapter.
 */
@BindingAdapter(value = ["adapter", "layoutManager"], requireAll = true)
fun bindingRecyclerView(
    recyclerView: RecyclerView,
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    layoutManager: RecyclerView.LayoutManager
) {
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
}

@BindingAdapter("imgUrl")
fun bindImageView(imageView: ImageView, url: String?) {
    // Loads the image as a bitmap with the fade_out animation and ic_default_big as the
    // placeholder.
    Glide.with(imageView.context).load(url).asBitmap().animate(R.anim.fade_out).placeholder(R.mipmap.ic_default_big).into(imageView)
}
