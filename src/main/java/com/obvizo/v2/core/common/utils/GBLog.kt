/*
 * Forwards debug messages unchanged to android.util.Log under the given tag.
 */
package com.obvizo.v2.core.common.utils

import android.util.Log

object GBLog {

  fun d(tag: String, message: String) {
    Log.d(tag, message)
  }
}
