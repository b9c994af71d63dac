/*
 * Stand-in for AT Internet's tracker SDK, which no reachable registry serves. It keeps the config
 * that it is given and builds each hit from it ("log", "site") and from what was added, then hands
 * the hit on to android.util.Log under the tag "ATInternet" instead of sending it.
 */
package com.atinternet.tracker

import android.content.Context
import android.util.Log

class Tracker(context: Context) {

  private var mConfig: Map<String, Any?> = emptyMap()

  /**
   * Override is ignored: the map always replaces the config, while the real SDK merges when
   * override is false.
   */
  fun setConfig(config: Map<String, Any?>, override: Boolean, callback: () -> Unit) {
    mConfig = config
    callback()
  }

  inner class Screens {
    fun add(name: String?) = Hit("screen", "name" to name)
  }

  inner class Gestures {
    fun add(name: String?, chapter1: String?, chapter2: String?) =
        Hit("gesture", "name" to name, "chapter1" to chapter1, "chapter2" to chapter2)
  }

  inner class Hit(private val mType: String, private vararg val mFields: Pair<String, String?>) {

    fun sendView() = send("view")

    fun sendNavigation() = send("navigation")

    private fun send(action: String) {
      val fields = listOf("log" to mConfig["log"], "site" to mConfig["site"], "type" to mType,
          "action" to action) + mFields
      Log.i("ATInternet", fields.joinToString("&") { "${it.first}=${it.second}" })
    }
  }
}
