/* Routes the device's network to the stand-in server: every http(s) URL not on 127.0.0.1 opens
 * http://127.0.0.1:PORT/<host><path>?<query>, PORT from the System property "stand.port". */
package stand

import java.io.IOException
import java.net.InetAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object Stand {
    /** Starts the stand-in server and the routing, once per JVM; returns the port. */
    fun start(): Int = StandInServer.start().also { Routing.install() }
}

object Routing {
    /** Once per JVM, guarded by a System property, as Robolectric may load this class again. */
    fun install(): Unit = synchronized(System.getProperties()) {
        if (System.getProperty("stand.routing") != null) return
        // Made before the factory, these keep the JDK's handlers; loopback URLs are built on them.
        val http = URL("http://127.0.0.1/")
        val https = URL("https://127.0.0.1/")
        URL.setURLStreamHandlerFactory { p -> if (p == "http") Handler(http, http) else if (p == "https") Handler(https, http) else null }
        System.setProperty("stand.routing", "on")
    }

    private class Handler(val base: URL, val http: URL) : URLStreamHandler() {
        override fun openConnection(u: URL): URLConnection {
            if (u.host == "127.0.0.1") return URL(base, u.toExternalForm()).openConnection()
            val port = System.getProperty(StandInServer.PORT) ?: throw IOException("no stand-in server for $u")
            // Here an https URL gets a plain http connection to the loopback port, so no TLS or
            // certificate check happens, unlike the JDK's https handler.
            return URL(http, "http://127.0.0.1:$port/${u.host.lowercase()}${u.file.ifEmpty { "/" }}").openConnection()
        }

        override fun getDefaultPort() = base.defaultPort

        /** No DNS look-up in URL.equals/hashCode: hosts compare by name. */
        override fun getHostAddress(u: URL): InetAddress? = null
    }
}
