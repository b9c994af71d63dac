/*
 * Logs events, shares, searches, logins and sign-ups to Firebase Analytics. initProvider fetches
 * the FirebaseAnalytics instance once, and only when the google_app_id resource passes
 * isFirebaseConfigured; until then every log call is skipped. Page views, location, logout, start
 * and stop do nothing. Labels and item names are cut to 100 characters by helperFormatLabelString.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.os.Bundle

import com.obvizo.sortino.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseStatsManager : AbsBaseStatsProvider() {

  private val VALUE_NOTSET = "Not Set"

  /**
   * Readable from outside but assigned only by initProvider; null means logging is disabled.
   */
  var mFirebaseAnalytics: FirebaseAnalytics? = null
    private set

    override fun trackPageView(pageName: String?, contentTitle: String?) {

    }

    override fun trackLocation(location: Location?) {

    }

    override fun initProvider() {
    if (mFirebaseAnalytics == null && isFirebaseConfigured()) {
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext())
    }
  }

  override fun startTrackingStats(activity: Activity?) {}

  override fun stopTrackingStats(activity: Activity?) {}

  override fun trackEvent(title: String?, action: String?, label: String?) {
    // Skipped for the commerce API. Only title and label are checked, so action may still be null.
    if (mFirebaseAnalytics != null && !GBApiUserManager.isCommerceAPI() && Utils.areStringValid(
        title, label)) //it is not used for commerce
    {
      val params = Bundle()
      params.putString("label", helperFormatLabelString(label))
      params.putString("action", action)
      // title is used directly as the Firebase event name, and the label and action travel as
      // parameters.
      mFirebaseAnalytics?.logEvent(title!!, params)
    }
  }

  override fun trackSharing(item: StatsManager.SharedStatsItem?) {
    if (mFirebaseAnalytics != null && item != null) {
      val params = Bundle()
      // All four parameters depend on contentType alone: when it is invalid, each of them becomes
      // "Not Set" even if itemId, itemName or method hold values.
      params.putString("content_type",
          if (Utils.isStringValid(item.contentType)) item.contentType else VALUE_NOTSET)
      params.putString("item_id",
          if (Utils.isStringValid(item.contentType)) item.itemId else VALUE_NOTSET)
      params.putString("item_name",
          if (Utils.isStringValid(item.contentType)) helperFormatLabelString(item.itemName) else VALUE_NOTSET)
      params.putString("method",
          if (Utils.isStringValid(item.contentType)) item.method else VALUE_NOTSET)

      mFirebaseAnalytics?.logEvent("share", params)
    }
  }

  override fun trackLogout() {}

  /**
   * trackSearch, trackLogin and trackSignUp are not part of the base contract and use Firebase's
   * predefined event and parameter names.
   */
  fun trackSearch(searchTerms: String) {
    if (mFirebaseAnalytics != null) {
      val params = Bundle()
      params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerms)
      mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SEARCH, params)
    }
  }

  fun trackLogin(method: String) {
    if (mFirebaseAnalytics != null) {
      val params = Bundle()
      params.putString(FirebaseAnalytics.Param.METHOD, method)
      mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.LOGIN, params)
    }
  }

  fun trackSignUp(method: String) {
    if (mFirebaseAnalytics != null) {
      val params = Bundle()
      params.putString(FirebaseAnalytics.Param.METHOD, method)
      mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
    }
  }

  private fun isFirebaseConfigured(): Boolean {
    val firebaseId = GBApplication.getAppContext().resources.getString(R.string.google_app_id)
    // Treats the app as unconfigured when the id is invalid or equals the fixed string compared
    // here.
    return Utils.isStringValid(firebaseId) && !firebaseId.contentEquals("000000000")
  }

  /**
   * Keeps at most the first 100 characters of the given string.
   */
  fun helperFormatLabelString(originalString: String?): String? {
    // Invalid or null input is returned unchanged; a 150-character string comes back as its first
    // 100 characters.
    var finalString = originalString
    if (Utils.isStringValid(originalString)) {
      if (originalString!!.length > 100) {
        finalString = originalString.substring(0, 100)
      }
    }
    return finalString
  }
}
