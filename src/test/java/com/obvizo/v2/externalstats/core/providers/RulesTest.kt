/*
 * Checks the rules that make a provider drop a call: missing or empty settings, empty or null
 * strings, a host that is not a URL, and the commerce flag. Each test drives one provider directly
 * and then asserts that only the expected output appeared, so a call that should have been dropped
 * would show up as an extra log line, request or event.
 */
package com.obvizo.v2.externalstats.core.providers

import com.flurry.android.FlurryAgent
import com.obvizo.v2.core.data.stats.StatsManager

import ly.count.android.sdk.Countly

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

// The guards that each provider's jobs rest on, one class a provider, each in a JVM of its own.

class AttagStatsManagerTest : StatsTest() {

  @Test
  fun waitsForItsSettingsAndBuildsItsTrackerOnce() {
    // Calls before initAll, a re-init with site 411 and the other dropped calls all leave no
    // trace: the test expects one line only, from the last page view, still carrying site 410, so
    // the tracker keeps the settings it was first built with.
    val activity = newActivity()
    AttagStatsManager.initProvider()
    AttagStatsManager.startTrackingStats(activity)
    AttagStatsManager.trackPageView("Home", null)
    AttagStatsManager.trackEvent("menu", "open", "home")
    initAll()
    AttagStatsManager.trackSharing(StatsManager.SharedStatsItem("Song", null, null, null))
    AttagStatsManager.startTrackingStats(activity)
    putSettings("attaginfositeid" to "411")
    AttagStatsManager.initProvider()
    AttagStatsManager.startTrackingStats(activity)
    // An empty page name and a null sharing item are both expected to be dropped.
    AttagStatsManager.trackPageView("", null)
    AttagStatsManager.trackSharing(null)
    AttagStatsManager.trackPageView("Home", null)
    assertEquals(listOf("log=logs1&site=410&type=screen&action=view&name=Home"), logs("ATInternet"))
  }
}

class CountlyStatsManagerTest : StatsTest() {

  @Test
  fun dropsEventsWithAnEmptyString() {
    initAll()
    trackSession {
      // An empty action and an empty item name should each drop their whole event; the valid tab
      // event makes sure an events request arrives to inspect.
      CountlyStatsManager.trackEvent("menu", "", "home")
      CountlyStatsManager.trackSharing(StatsManager.SharedStatsItem("", null, null, null))
      CountlyStatsManager.trackEvent("tab", "open", "news")
    }
    assertCountlyEvent("open", """"tab":"news"""")
    val events = mCountly.await("events=")
    // The events request is the assertion's message, so it is shown if a dropped key got through.
    assertFalse(events, listOf("menu", "Shared").any { it in events })
  }
}

class CountlyInvalidHostTest : StatsTest() {

  @Test
  fun startsNothingWithAHostThatIsNotAUrl() {
    // The host is not a URL, so the test expects Countly's shared instance to stay uninitialised
    // even after start.
    putSettings("countlyappkey" to "KEY", "countlyapihost" to "not a url")
    CountlyStatsManager.initProvider()
    CountlyStatsManager.startTrackingStats(newActivity())
    assertFalse(Countly.sharedInstance().isInitialized)
  }
}

class FirebaseStatsManagerTest : StatsTest() {

  @Test
  fun dropsEventsByItsRulesAndCutsTheLabel() {
    // The listener is registered first and the queue is FIFO, so the first event polled proves
    // that the null label and the commerce flag each stopped the call before it.
    val firebaseEvent = firebaseEvents()
    initAll()
    FirebaseStatsManager.trackEvent("menu", "open", null)
    putSettings("commerceapi" to true)
    FirebaseStatsManager.trackEvent("menu", "open", "home")
    putSettings("commerceapi" to false)
    // A 150-character label is expected back cut to 100, and the null action adds no action param.
    FirebaseStatsManager.trackEvent("menu", null, "x".repeat(150))
    // One empty field in a sharing item is expected to turn all four params into Not Set.
    FirebaseStatsManager.trackSharing(StatsManager.SharedStatsItem("Song", "42", "", "mail"))
    assertEquals("menu" to mapOf("label" to "x".repeat(100)), firebaseEvent())
    assertEquals("share" to mapOf("content_type" to "Not Set", "item_id" to "Not Set",
        "item_name" to "Not Set", "method" to "Not Set"), firebaseEvent())
  }
}

class FlurryStatsManagerTest : StatsTest() {

  @Test
  fun needsAKeyAndValidEventStrings() {
    val activity = newActivity()
    // Neither a missing key nor an empty one may reach FlurryAgent: verifyNoInteractions fails on
    // any static call, even one made by initProvider, and no session may be active afterwards.
    FlurryStatsManager.initProvider()
    FlurryStatsManager.trackEvent("menu", "open", "home")
    FlurryStatsManager.trackSharing(StatsManager.SharedStatsItem("Song", null, null, null))
    FlurryStatsManager.stopTrackingStats(activity)
    putSettings("flurry" to "")
    FlurryStatsManager.initProvider()
    FlurryStatsManager.trackEvent("menu", "", "home")
    FlurryStatsManager.stopTrackingStats(null)
    mFlurry.verifyNoInteractions()
    assertFalse(FlurryAgent.isSessionActive())
  }
}

class GoogleConversionTrackStatsManagerTest : StatsTest() {

  @Test
  fun reportsOnlyWithTheConversionIdAndLabel() {
    // A page view before init, and one with a conversion id but no pages-views label, must both
    // log nothing.
    GoogleConversionTrackStatsManager.trackPageView("Home", null)
    putSettings("googleconversionid" to "987")
    GoogleConversionTrackStatsManager.initProvider()
    GoogleConversionTrackStatsManager.trackPageView("Home", null)
    assertEquals(emptyList<String>(), logs("AdWordsConversion"))
  }
}
