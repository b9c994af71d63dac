/*
 * Reports a Google Ads conversion each time a page view is tracked. It uses the conversion id and
 * page-view label that initProvider loads from Settings. Every other call does nothing.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.google.ads.conversiontracking.AdWordsConversionReporter

object GoogleConversionTrackStatsManager : AbsBaseStatsProvider() {

  private val TAG = "GoogleConversionTrackStatsManager"

  private var mGoogleConversionLabelPagesViews: String? = null
  private var mGoogleConversionId: String? = null

  // Sendings Dummy

  override fun trackLogout() {}

  override fun trackLocation(location: Location?) {}

  override fun initProvider() {
    mGoogleConversionId = Settings.getGbsettingsGoogleconversionid()
    mGoogleConversionLabelPagesViews = Settings.getGbsettingsGoogleconversionpagesviewsandroid()
  }

  override fun startTrackingStats(activity: Activity?) {}

  override fun stopTrackingStats(activity: Activity?) {}

  override fun trackPageView(pageName: String?, contentTitle: String?) {
    if (mGoogleConversionId != null && mGoogleConversionLabelPagesViews != null) {
      GBLog.d(TAG, "tracking conversion")

       // The page name and title are ignored; each call reports a conversion with value "0.00",
       // and the true flag marks it repeatable, so every page view is reported rather than just
       // the first.
       AdWordsConversionReporter.reportWithConversionId(
          GBApplication.getAppContext(), mGoogleConversionId,
          mGoogleConversionLabelPagesViews, "0.00", true)
    }
  }

  override fun trackEvent(title: String?, action: String?, label: String?) {}

  override fun trackSharing(item: StatsManager.SharedStatsItem?) {}
}
