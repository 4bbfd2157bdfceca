/*
 * Serves HTTP on the loopback interface at a port the system picks. It records every request in
 * arrival order and answers it with the status and JSON registered for its path, or with 404 and
 * an empty object.
 */
package app.network

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A plain HTTP server on the loopback interface for the tests: records requests, answers JSON by path. */
class LoopbackServer : AutoCloseable {

    class Request(val method: String, val target: String, val headers: Map<String, String>, val body: String)

    val requests = CopyOnWriteArrayList<Request>()
    private val replies = ConcurrentHashMap<String, Pair<Int, String>>()
    /**
     * Port 0 lets the system choose a free port.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
            requests += Request(exchange.requestMethod, exchange.requestURI.toString(), headers,
                exchange.requestBody.readBytes().decodeToString())
            // Replies are keyed by path only, so the query string is ignored.
            val (status, body) = replies[exchange.requestURI.path] ?: (404 to "{}")
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    val origin: String get() = "http://127.0.0.1:${server.address.port}"

    fun reply(path: String, status: Int, json: String) {
        replies[path] = status to json
    }

    override fun close() = server.stop(0)
}
