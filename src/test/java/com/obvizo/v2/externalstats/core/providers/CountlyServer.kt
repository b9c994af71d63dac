/*
 * Answers every request with a fixed success JSON and records it, so a test can wait for the one
 * that holds a given text. The handler runs on the server's thread and appends to a copy-on-write
 * list, which await scans from the test thread; close stops the server at once.
 */
package com.obvizo.v2.externalstats.core.providers

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** A Countly API host on this machine: it keeps every request that Countly sends to it, decoded. */
class CountlyServer : AutoCloseable {

  private val mRequests = CopyOnWriteArrayList<String>()

  /**
   * Port 0 lets the system pick a free port, and url reads the chosen port back.
   */
  private val mServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
      val body = String(exchange.requestBody.readBytes())
      // The query and the body are joined before decoding, so a parameter is found whether it came
      // in the URL or in a POST body.
      mRequests.add(URLDecoder.decode("${exchange.requestURI.rawQuery}&$body", "UTF-8"))
      val response = """{"result":"Success"}""".toByteArray()
      exchange.sendResponseHeaders(200, response.size.toLong())
      exchange.responseBody.use { it.write(response) }
    }
    start()
  }

  val url = "http://127.0.0.1:${mServer.address.port}"

  /** Waits up to ten seconds for a request that holds [text] and returns it. */
  fun await(text: String): String {
    repeat(100) {
      // The first matching request is returned; with 100 rounds of 100 ms the wait ends after
      // about ten seconds.
      mRequests.firstOrNull { text in it }?.let { return it }
      Thread.sleep(100)
    }
    throw AssertionError("Countly sent no request with $text: $mRequests")
  }

  override fun close() = mServer.stop(0)
}
