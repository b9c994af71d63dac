/*
 * Declares the contract that the analytics provider objects implement: a setup call, start and
 * stop hooks that take an activity, and calls that record page views, events, shares, logout and
 * location.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.data.stats.StatsManager

abstract class AbsBaseStatsProvider {

    abstract fun initProvider()

    abstract fun startTrackingStats(activity: Activity?)

    abstract fun stopTrackingStats(activity: Activity?)

    abstract fun trackPageView(pageName: String?, contentTitle: String?)

    abstract fun trackEvent(title: String?, action: String?, label: String?)

    abstract fun trackSharing(item: StatsManager.SharedStatsItem?)

    abstract fun trackLogout()

    abstract fun trackLocation(location: Location?)

}
