/*
 * Stand-in for Google's ad conversion tracking SDK, an ad service that is not rebuilt here. It sends
 * nothing: it writes the report it was given to android.util.Log under the tag "AdWordsConversion".
 */
package com.google.ads.conversiontracking

import android.content.Context
import android.util.Log

object AdWordsConversionReporter {

  fun reportWithConversionId(context: Context, conversionId: String?, label: String?,
      value: String?, isRepeatable: Boolean) {
    Log.i("AdWordsConversion",
        "conversionId=$conversionId&label=$label&value=$value&repeatable=$isRepeatable")
  }
}
