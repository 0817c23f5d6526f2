/* Stand-in for the servers the app calls (Rebuy, Kiwi, the shop's GraphQL, the reviews API, Tolstoy, image CDNs):
 * one HttpServer on 127.0.0.1 answering from stubs/shop.json. Requests arrive as /<host><path>?<query> (Routing.kt). */
package stand

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import graphql.GraphQL
import graphql.schema.DataFetcher
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.random.Random

object StandInServer {
    const val PORT = "stand.port"
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private lateinit var shop: JsonObject
    private val graph by lazy { graphQL() }

    /** Starts the server once per JVM (its port kept in the System property [PORT]); returns the port. */
    fun start(): Int = synchronized(System.getProperties()) {
        System.getProperty(PORT)?.toInt() ?: run {
            shop = Seeder.load()
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/") { handle(it) }
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand").apply { isDaemon = true } }
            // From a daemon thread, so the dispatcher is a daemon too.
            Thread { server.start() }.apply { isDaemon = true; start(); join() }
            server.address.port.also { System.setProperty(PORT, "$it") }
        }
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    private fun objs(key: String) = shop[key].asJsonArray.map { it.asJsonObject }
    private fun tags(product: JsonObject) = product["tags"]?.asJsonArray?.map { it.asString }.orEmpty()
    private fun brief(product: JsonObject) = mapOf(
        "id" to product.str("shopifyId"), "title" to product.str("title"), "price" to product.str("price"),
        "image" to product["images"]?.asJsonArray?.firstOrNull()?.asJsonObject?.str("url"))
    private fun plain(obj: JsonObject) = obj.keySet().associateWith { obj.str(it) }

    /** 1 for each of the [given] products with [product]'s productType, 1 for each tag in common. */
    private fun shared(given: List<JsonObject>, product: JsonObject) =
        given.sumOf { g -> (if (g.str("productType") == product.str("productType")) 1 else 0) + tags(g).count { it in tags(product) } }

    private fun recommended(given: List<JsonObject>) = objs("products").filter { it !in given && shared(given, it) > 0 }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val (host, path) = exchange.requestURI.path.removePrefix("/").split("/", limit = 2).let { it[0] to "/" + it.getOrElse(1) { "" } }
        val q = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        val (code, reply) = try {
            when {
                // Any host answers a .png, .jpg or .jpeg path with 200 and a made-up 8x8 PNG, even
                // for a JPEG name, where a real image server sends its stored file.
                Regex(".*\\.(png|jpe?g)", RegexOption.IGNORE_CASE).matches(path) -> 200 to png(host + path)
                host == "rebuyengine.com" && path.startsWith("/api/v1/") -> rebuy(path.removePrefix("/api/v1/"), q)
                host == "app.kiwisizing.com" && path == "/size" -> 200 to kiwi(q)
                host == shop["shop"].asJsonObject.str("domain") && path == "/api/graphql" && exchange.requestMethod == "POST" ->
                    graphql(exchange.requestBody.readBytes().decodeToString())
                host == "api.belrito.com" && path.startsWith("/v1/integrations/reviews/") ->
                    reviews(path.substringAfterLast('/'))
                host == "stories.gotolstoy.com" -> 200 to stories(path)
                else -> 404 to mapOf("error" to "no route for $host$path")
            }
        } catch (e: Exception) {
            500 to mapOf("error" to e.toString())
        }
        val body = if (reply is ByteArray) reply else if (reply is String) reply.toByteArray() else gson.toJson(reply).toByteArray()
        val type = if (reply is ByteArray) "image/png" else if (reply is String) "text/html; charset=utf-8" else "application/json"
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** An 8x8 PNG in one colour computed from [path]. */
    private fun png(path: String): ByteArray {
        val img = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        val rgb = Random(path.hashCode()).nextInt(0x1000000)
        img.setRGB(0, 0, 8, 8, IntArray(64) { rgb }, 0, 8)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Rebuy: products/recommended|similar_products|top_sellers|trending_products, custom/id/{id}. */
    private fun rebuy(route: String, q: Map<String, String>): Pair<Int, Any> {
        if (q["key"].isNullOrEmpty()) return 401 to mapOf("error" to "missing key")
        val ids = q["shopify_product_ids"].orEmpty().split(',')
        val given = objs("products").filter { it.str("shopifyId")!!.substringAfterLast('/') in ids }
        val others = objs("products").filter { it !in given }
        val figure = { p: JsonObject, k: String -> shop["figures"].asJsonObject[p.str("id")]?.asJsonObject?.get(k)?.asInt ?: 0 }
        val list = when (route) {
            "products/recommended" -> recommended(given)
            "products/similar_products" -> recommended(given).sortedByDescending { shared(given, it) }
            "products/top_sellers" -> others.sortedByDescending { figure(it, "sales") }
            "products/trending_products" -> others.sortedByDescending { figure(it, "views") }
            else -> {
                val custom = shop["rebuyCustom"].asJsonObject[route.removePrefix("custom/id/")]
                if (!route.startsWith("custom/id/") || custom == null) return 404 to mapOf("error" to "unknown $route")
                custom.asJsonArray.mapNotNull { id -> others.find { it.str("id") == id.asString } }
            }
        }
        return 200 to mapOf("data" to list.take((q["limit"]?.toIntOrNull() ?: 10).coerceAtLeast(0)).map(::brief))
    }

    /** Kiwi: the first chart whose tag the request's tags hold. */
    private fun kiwi(q: Map<String, String>): Map<String, Any?> {
        val tags = q["tags"].orEmpty().split(',').map { it.trim() }
        val hit = objs("kiwi").firstOrNull { k -> k.str("tag") in tags }
        return mapOf("chart" to hit?.let { mapOf("title" to it.str("title"), "image" to it.str("image")) })
    }

    private fun graphQL(): GraphQL {
        // Unlike Shopify's Storefront API, this schema gives Product flat price and image strings,
        // returns pages for a list of ids as a plain list rather than a paginated connection, and
        // has a root tab field that the real API lacks.
        val sdl = """type Query { productRecommendations(productId: ID!): [Product] pages(ids: [ID!]!): [Page] tab(handle: String!): Tab }
            type Product { id: ID title: String price: String image: String }
            type Page { id: ID title: String body: String }
            type Tab { handle: String title: String body: String }"""
        val wiring = RuntimeWiring.newRuntimeWiring().type("Query") { t ->
            t.dataFetcher("productRecommendations", DataFetcher { e ->
                val given = objs("products").filter { it.str("shopifyId") == e.getArgument<String>("productId") }
                if (given.isEmpty()) emptyList() else recommended(given).map(::brief)
            }).dataFetcher("pages", DataFetcher { e ->
                e.getArgument<List<String>>("ids")!!.mapNotNull { id -> objs("pages").find { it.str("id") == id }?.let(::plain) }
            }).dataFetcher("tab", DataFetcher { e -> objs("tabs").find { it.str("handle") == e.getArgument("handle") }?.let(::plain) })
        }.build()
        return GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(SchemaParser().parse(sdl), wiring)).build()
    }

    private fun graphql(text: String) = 200 to graph.execute(gson.fromJson(text, JsonObject::class.java).str("query")).toSpecification()

    /** A product's average rating and count; an unknown product is 404. */
    private fun reviews(id: String): Pair<Int, Any> {
        val r = shop["reviews"].asJsonObject[id]?.asJsonArray?.map { it.asInt } ?: return 404 to mapOf("error" to "no product $id")
        return 200 to mapOf("average" to if (r.isEmpty()) 0.0 else r.average(), "count" to r.size)
    }

    private fun stories(path: String): String {
        val domain = shop["shop"].asJsonObject.str("domain")!!
        return "<html><head><title>${shop["stories"].asJsonObject.str("title")}</title></head><body>" +
            "<div id=\"tolstoy-stories\" data-shop=\"$domain\" data-path=\"$path\">Stories of $domain at $path</div></body></html>"
    }
}
