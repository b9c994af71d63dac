/*
 * Carries a shared item's data; only its name must be non-null.
 */
package com.obvizo.v2.core.data.stats

object StatsManager {

  class SharedStatsItem(val itemName: String, val itemId: String?, val contentType: String?,
      val method: String?)
}
