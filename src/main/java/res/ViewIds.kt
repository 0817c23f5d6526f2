package res

typealias ViewIds = com.belrito.R.id
