package com.belrito.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.R
import com.belrito.base.model.Product
import com.belrito.base.view.BelritoTextView
import com.bumptech.glide.Glide

/** A row of product cards (image, title, price) over [items], which it keeps. */
class RecommendedProductsAdapter(private val context: Context, private val items: List<Product>) :
    RecyclerView.Adapter<RecommendedProductsAdapter.Card>() {
    class Card(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.cardImage)
        val title: BelritoTextView = view.findViewById(R.id.cardTitle)
        val price: BelritoTextView = view.findViewById(R.id.cardPrice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Card(LayoutInflater.from(context).inflate(R.layout.item_product_card, parent, false))

    override fun onBindViewHolder(holder: Card, position: Int) {
        val product = items[position]
        holder.title.text = product.getTitle()
        holder.price.text = product.getPrice()
        product.getImages()?.firstOrNull()?.url?.let { Glide.with(context).load(it).into(holder.image) }
    }

    override fun getItemCount() = items.size
}
