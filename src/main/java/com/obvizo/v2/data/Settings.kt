/*
 * Each getter reads one string from the same preferences file through getString, and boolean
 * settings such as commerceapi are read through getPreferences directly. getPreferences opens that
 * file from the context GBApplication stored, so every call needs GBApplication.onCreate to have
 * run first.
 */
package com.obvizo.v2.data

import android.content.Context
import android.content.SharedPreferences

import com.obvizo.v2.GBApplication

/**
 * The app's settings, read from the SharedPreferences "gbsettings"; null for a key that is not set.
 */
object Settings {

  fun getGbsettingsAttaginfositeid(): String? = getString("attaginfositeid")

  fun getGbsettingsAttaginfosubdomain(): String? = getString("attaginfosubdomain")

  fun getGbsettingsCountlyappkey(): String? = getString("countlyappkey")

  fun getGbsettingsCountlyapihost(): String? = getString("countlyapihost")

  fun getGbsettingsFlurry(): String? = getString("flurry")

  fun getGbsettingsGoogleconversionid(): String? = getString("googleconversionid")

  fun getGbsettingsGoogleconversionpagesviewsandroid(): String? =
      getString("googleconversionpagesviewsandroid")

  /**
   * Tests write settings through this same method, so the providers read exactly the values a test
   * stored.
   */
  fun getPreferences(): SharedPreferences =
      GBApplication.getAppContext().getSharedPreferences("gbsettings", Context.MODE_PRIVATE)

  private fun getString(key: String): String? = getPreferences().getString(key, null)
}
