// A plain stand-in for the DraraTix ad server, on the JDK's HTTP server; not the ad network's server.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Answers `GET /init?distributorId=…` with `stubs/ad-server/<distributorId>.json`, or 404 when
 * there is no such file.
 */
object AdServerStub {
    private val dataFolder = File("stubs/ad-server")

    /**
     * Starts the stand-in on 127.0.0.1 at [port] (0: any free port).
     */
    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/init") { exchange ->
            val distributorId = exchange.requestURI.query.orEmpty().split('&')
                .firstOrNull { it.startsWith("distributorId=") }?.substringAfter('=')
            val file = File(dataFolder, "$distributorId.json")
            if (distributorId != null && file.isFile) {
                val body = file.readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
        return server
    }
}

fun main(args: Array<String>) {
    val server = AdServerStub.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Ad server stand-in on http://127.0.0.1:${server.address.port}")
}
