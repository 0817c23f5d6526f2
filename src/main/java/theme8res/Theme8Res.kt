package theme8res

typealias Theme8Id = com.belrito.R.id
typealias Theme8Layout = com.belrito.R.layout
typealias Theme8Drawable = com.belrito.R.drawable
