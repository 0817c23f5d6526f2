package baseres

typealias BaseId = com.belrito.R.id
typealias BaseLayout = com.belrito.R.layout
typealias BaseString = com.belrito.R.string
typealias BaseColor = com.belrito.R.color
typealias BaseAnim = com.belrito.R.anim
