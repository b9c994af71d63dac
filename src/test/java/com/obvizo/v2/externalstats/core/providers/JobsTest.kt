/*
 * Runs each tracking job on all providers at once and checks what reaches each service: Countly
 * requests on the local server, Firebase events from the listener, recorded FlurryAgent calls, and
 * log lines under the ATInternet, XITI and AdWordsConversion tags. Every test first calls initAll,
 * so all settings are stored and every provider is initialised before anything is tracked.
 */
package com.obvizo.v2.externalstats.core.providers

import com.flurry.android.FlurryAgent
import com.obvizo.v2.core.data.stats.StatsManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

// One class a job of ../shared/JOBS.md, each in a JVM of its own, as the SDKs keep global state.

class InitProviderJobTest : StatsTest() {

  @Test
  fun initProviderReadsTheSettings() {
    initAll()
    assertEquals("410", AttagStatsManager.mATTagInfoSiteId)
    assertEquals("logs1", AttagStatsManager.mATTagInfoSubDomain)
    assertNotNull(FirebaseStatsManager.mFirebaseAnalytics)
    assertTrue(FlurryAgent.isSessionActive())
    mFlurry.verify { FlurryAgent.setReportLocation(false) }
  }
}

class TrackSessionJobTest : StatsTest() {

  @Test
  fun startAndStopTrackTheSession() {
    initAll()
    // Two sessions run, yet the test expects the XITI line only once; the second activity is the
    // one whose end Flurry must see.
    trackSession()
    val activity = trackSession()
    assertEquals(listOf("Configuration is now set"), logs("XITI"))
    // The trailing ampersand pins the key to exactly KEY, so a longer key such as KEYX would fail.
    assertTrue(mCountly.await("begin_session=1").contains("app_key=KEY&"))
    mFlurry.verify { FlurryAgent.onEndSession(activity) }
  }
}

class TrackPageViewJobTest : StatsTest() {

  @Test
  fun trackPageViewReachesEachService() {
    initAll()
    trackSession { mProviders.forEach { it.trackPageView("Home", "Home page") } }
    // The expected hit carries log=logs1 and site=410 from the settings, then the screen name.
    assertEquals(listOf("log=logs1&site=410&type=screen&action=view&name=Home"), logs("ATInternet"))
    assertCountlyEvent("pageView", """"pageName":"Home"""")
    // The label views and the id 987 come from the settings; the value 0.00 and repeatable=true
    // are expected as fixed.
    assertEquals(listOf("conversionId=987&label=views&value=0.00&repeatable=true"),
        logs("AdWordsConversion"))
  }
}

class TrackEventJobTest : StatsTest() {

  @Test
  fun trackEventReachesEachService() {
    initAll()
    // The listener is registered before tracking starts, so the event logged during the session is
    // already queued when polled.
    val firebaseEvent = firebaseEvents()
    trackSession { mProviders.forEach { it.trackEvent("menu", "open", "home") } }
    assertEquals(listOf(
        "log=logs1&site=410&type=gesture&action=navigation&name=menu&chapter1=open&chapter2=home"),
        logs("ATInternet"))
    assertCountlyEvent("open", """"menu":"home"""")
    mFlurry.verify { FlurryAgent.logEvent("menu", mapOf("open" to "home")) }
    // Firebase is expected to receive the category as the event name, with the label and the
    // action as params.
    assertEquals("menu" to mapOf("label" to "home", "action" to "open"), firebaseEvent())
  }
}

class TrackSharingJobTest : StatsTest() {

  @Test
  fun trackSharingReachesEachService() {
    initAll()
    val firebaseEvent = firebaseEvents()
    val item = StatsManager.SharedStatsItem("Song", "42", "audio", "mail")
    trackSession { mProviders.forEach { it.trackSharing(item) } }
    assertEquals(listOf(
        "log=logs1&site=410&type=gesture&action=navigation&name=Song&chapter1=Shared&chapter2=Song"),
        logs("ATInternet"))
    assertCountlyEvent("Shared", """"Song":"Song"""")
    // Flurry is expected to log a fixed event named item, mapping Shared to the item's name.
    mFlurry.verify { FlurryAgent.logEvent("item", mapOf("Shared" to "Song")) }
    assertEquals("share" to mapOf("content_type" to "audio", "item_id" to "42",
        "item_name" to "Song", "method" to "mail"), firebaseEvent())
  }
}

class FirebaseStandardEventsJobTest : StatsTest() {

  @Test
  fun trackSearchLoginAndSignUpLogFirebaseEvents() {
    initAll()
    val firebaseEvent = firebaseEvents()
    // All three calls run before any poll; the queue is FIFO, so the events come back in call
    // order.
    FirebaseStatsManager.trackSearch("jazz")
    FirebaseStatsManager.trackLogin("mail")
    FirebaseStatsManager.trackSignUp("phone")
    assertEquals("search" to mapOf("search_term" to "jazz"), firebaseEvent())
    assertEquals("login" to mapOf("method" to "mail"), firebaseEvent())
    assertEquals("sign_up" to mapOf("method" to "phone"), firebaseEvent())
  }
}
