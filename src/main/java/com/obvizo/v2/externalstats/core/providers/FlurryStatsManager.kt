/*
 * Reports events, shares and session end to Flurry. initProvider loads the key from Settings. When
 * the key is non-empty, it builds the Flurry agent with verbose logging, background sessions
 * counted, all performance metrics, no uncaught-exception capture, and location reporting turned
 * off. Later calls only check that the key is non-null.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.util.Log

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.HashMap

object FlurryStatsManager : AbsBaseStatsProvider() {

  private val ACTION_SHARED = "Shared"

  private var mFlurryKey: String? = null

  // Sendings Dummy

  override fun trackLogout() {}

  override fun trackLocation(location: Location?) {}

  override fun trackPageView(pageName: String?, contentTitle: String?) {}

  override fun initProvider() {
    mFlurryKey = Settings.getGbsettingsFlurry()

    if (mFlurryKey != null && mFlurryKey!!.length != 0) {

      val flurryBuilder = FlurryAgent.Builder().withCaptureUncaughtExceptions(
          false).withIncludeBackgroundSessionsInMetrics(true).withLogEnabled(true).withLogLevel(
          Log.VERBOSE).withPerformanceMetrics(FlurryPerformance.ALL)

      flurryBuilder.build(GBApplication.getAppContext(), mFlurryKey!!)

      FlurryAgent.setReportLocation(false)
    }
  }

  override fun startTrackingStats(activity: Activity?) {}

  override fun stopTrackingStats(activity: Activity?) {

    // startTrackingStats does nothing, so only the end of a session is reported here, and only
    // when an activity is given.
    if (mFlurryKey != null && activity != null) {
      FlurryAgent.onEndSession(activity)
    }
  }

  override fun trackEvent(title: String?, action: String?, label: String?) {
    if (mFlurryKey != null && Utils.areStringValid(title, action, label)) {
      val params: MutableMap<String, String> = HashMap()
      // action becomes the parameter key, label its value and title the event name; all three must
      // pass areStringValid first.
      params.put(action!!, label!!)
      FlurryAgent.logEvent(title!!, params)
    }
  }

  override fun trackSharing(item: StatsManager.SharedStatsItem?) {
    if (mFlurryKey != null && item != null) {
      val params: MutableMap<String, String> = HashMap()
      // Shares are logged under the event "item" with a single parameter, "Shared" mapped to the
      // item name.
      params.put(ACTION_SHARED, item.itemName)
      FlurryAgent.logEvent("item", params)
    }
  }
}
