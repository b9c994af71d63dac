/*
 * Sends page views, events and shares to an AT Internet tracker. initProvider reads the site id
 * and subdomain from Settings. startTrackingStats then builds the tracker once, and each track
 * call is skipped while the tracker is still null. Logout, location and stop do nothing.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.atinternet.tracker.Tracker
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

object AttagStatsManager : AbsBaseStatsProvider() {

  private val ACTION_SHARED = "Shared"

  /**
   * Filled only by initProvider; both must be non-null before startTrackingStats will create the
   * tracker.
   */
  internal var mATTagInfoSiteId: String? = null
  internal var mATTagInfoSubDomain: String? = null

  private var mXitiTracker: Tracker? = null

  // Sendings Dummy

  override fun trackLogout() {}

  override fun trackLocation(location: Location?) {}


  override fun initProvider() {
    mATTagInfoSiteId = Settings.getGbsettingsAttaginfositeid()
    mATTagInfoSubDomain = Settings.getGbsettingsAttaginfosubdomain()
  }

  /**
   * Creates and configures the tracker once the site id and subdomain are known.
   */
  override fun startTrackingStats(activity: Activity?) {

    // The null check on mXitiTracker means repeated starts keep the first tracker and its
    // configuration.
    if (mATTagInfoSiteId != null && mATTagInfoSubDomain != null && mXitiTracker == null) {
      mXitiTracker = Tracker(GBApplication.getAppContext())

      // The config map has two entries: "log" holds the subdomain and "site" holds the site id.
      val config = object : HashMap<String, Any?>() {
        init {
          put("log", mATTagInfoSubDomain)
          put("site", mATTagInfoSiteId)
        }
      }

      mXitiTracker?.setConfig(config, false) { GBLog.d("XITI", "Configuration is now set") }
    }
  }

  override fun stopTrackingStats(activity: Activity?) {}

  override fun trackPageView(pageName: String?, contentTitle: String?) {
    if (mXitiTracker != null) {
      // Views with a name that Utils.isStringValid rejects are dropped.
      if (Utils.isStringValid(pageName)) {
        mXitiTracker!!.Screens().add(pageName).sendView()
      }
    }
  }

  override fun trackEvent(title: String?, action: String?, label: String?) {
    if (mXitiTracker != null) {
      mXitiTracker!!.Gestures().add(title, action, label).sendNavigation()
    }
  }

  override fun trackSharing(item: StatsManager.SharedStatsItem?) {
    if (mXitiTracker != null && item != null) {
      // A share is sent as a gesture whose first and third arguments are both the item name and
      // whose action is "Shared".
      mXitiTracker!!.Gestures().add(item.itemName, ACTION_SHARED, item.itemName).sendNavigation()
    }
  }
}
