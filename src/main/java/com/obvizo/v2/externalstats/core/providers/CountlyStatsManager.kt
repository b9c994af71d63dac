/*
 * Forwards session start and stop, plus page view, event and share records, to the shared Countly
 * instance. initProvider must run first to load the app key and API host from Settings. Each later
 * call checks that both values are set and that the host is a valid URL. The first
 * startTrackingStats call initializes Countly. The record and stop calls also require
 * mFirstTrackingOcurred, so they do nothing before a start has been attempted.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.webkit.URLUtil

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.HashMap

import ly.count.android.sdk.Countly

object CountlyStatsManager : AbsBaseStatsProvider() {

  private val ACTION_SHARED = "Shared"

  private val PAGE_NAME = "pageName"

  /**
   * Set by the first startTrackingStats call and never cleared afterwards.
   */
  private var mFirstTrackingOcurred = false

  private var mCountlyKey: String? = null
  private var mCountlyApiHost: String? = null


  // Sendings Dummy

  override fun trackLogout() {}

  override fun trackLocation(location: Location?) {}

  override fun initProvider() {
    mCountlyKey = Settings.getGbsettingsCountlyappkey()
    mCountlyApiHost = Settings.getGbsettingsCountlyapihost()
  }

  /**
   * Initializes Countly on the first call and starts the session for the activity.
   */
  override fun startTrackingStats(activity: Activity?) {

    if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {//TODO maybe ApiUrl error must be reported

      if (!mFirstTrackingOcurred) {
        // Countly is initialized only during the very first start call; later starts only call
        // onStart.
        Countly.sharedInstance().init(activity, mCountlyApiHost, mCountlyKey)
      }

      Countly.sharedInstance().onStart(activity)
    }

    // This runs whether or not the configuration checks passed, so init is attempted at most once.
    mFirstTrackingOcurred = true
  }

  override fun stopTrackingStats(activity: Activity?) {

    if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(
            mCountlyApiHost) && mFirstTrackingOcurred) {
      Countly.sharedInstance().onStop()
    }
  }

  override fun trackPageView(pageName: String?, contentTitle: String?) {
    if (mCountlyApiHost != null && mCountlyKey != null && pageName != null && URLUtil.isValidUrl(
            mCountlyApiHost) && mFirstTrackingOcurred) {
      // Records a "pageView" event with count 1 and a single segment, pageName mapped to the given
      // name.
      val segments: MutableMap<String, String> = HashMap()
      segments.put(PAGE_NAME, pageName)
      Countly.sharedInstance().recordEvent("pageView", segments, 1)
    }
  }

  override fun trackEvent(title: String?, action: String?, label: String?) {

    if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(
            mCountlyApiHost) && mFirstTrackingOcurred && Utils.areStringValid(
            title, action, label)) {
      val segments: MutableMap<String, String> = HashMap()
      // title becomes the segment key, label its value and action the event key; for example,
      // title "menu", action "click" and label "home" record "click" with {menu=home}.
      segments.put(title!!, label!!)
      Countly.sharedInstance().recordEvent(action, segments, 1)
    }
  }

  override fun trackSharing(item: StatsManager.SharedStatsItem?) {
    if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(
            mCountlyApiHost) && mFirstTrackingOcurred && item != null && Utils.areStringValid(
            item.itemName, ACTION_SHARED, item.itemName)) {
      val segments: MutableMap<String, String> = HashMap()
      // The item name is used as both the segment key and its value, under the event key "Shared".
      segments.put(item.itemName, item.itemName)
      Countly.sharedInstance().recordEvent(ACTION_SHARED, segments, 1)
    }
  }
}
