package imageloading

import android.content.Context
import com.bumptech.glide.Glide

/** Loads images with Glide: ImageLoader.with(context).load(url).into(imageView). */
object ImageLoader {
    fun with(context: Context) = Glide.with(context)
}
