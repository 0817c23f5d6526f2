package com.belrito.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import baseres.BaseId
import baseres.BaseLayout
import com.belrito.base.model.Product
import com.belrito.base.view.BelritoTextView
import imageloading.ImageLoader

/** A row of product cards (image, title, price) over [items], which it keeps. */
class RecommendedProductsAdapter(private val context: Context, private val items: List<Product>) :
    RecyclerView.Adapter<RecommendedProductsAdapter.Card>() {
    class Card(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(BaseId.cardImage)
        val title: BelritoTextView = view.findViewById(BaseId.cardTitle)
        val price: BelritoTextView = view.findViewById(BaseId.cardPrice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Card(LayoutInflater.from(context).inflate(BaseLayout.item_product_card, parent, false))

    override fun onBindViewHolder(holder: Card, position: Int) {
        val product = items[position]
        holder.title.text = product.getTitle()
        holder.price.text = product.getPrice()
        product.getImages()?.firstOrNull()?.url?.let { ImageLoader.with(context).load(it).into(holder.image) }
    }

    override fun getItemCount() = items.size
}
