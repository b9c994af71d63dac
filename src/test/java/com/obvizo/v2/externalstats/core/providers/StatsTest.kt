/*
 * Before each test, permissions are granted and a static Flurry mock is opened, and the local
 * Countly server starts with the test instance; tearDown closes both. Helpers store settings,
 * initialise the providers, run a start-track-stop session for one activity, and read the output:
 * requests through CountlyServer.await, Firebase events through a blocking queue fed by an
 * AppMeasurement listener, and Robolectric's captured log lines.
 */
package com.obvizo.v2.externalstats.core.providers

import android.Manifest
import android.app.Activity

import com.flurry.android.FlurryAgent
import com.google.android.gms.measurement.AppMeasurement
import com.obvizo.v2.data.Settings

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.mockito.MockedStatic
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Runs the providers in the app that Robolectric creates from the manifest, and reads what each SDK
 * hands on: Countly's requests, Firebase's events, the calls on FlurryAgent and the stand-ins' logs.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StatsTest {

  /**
   * Every helper that drives all providers walks this list in this order.
   */
  protected val mProviders = listOf(AttagStatsManager, CountlyStatsManager, FirebaseStatsManager,
      FlurryStatsManager, GoogleConversionTrackStatsManager)

  /**
   * JUnit builds a new instance for each test, so each test gets its own server on its own port.
   */
  protected val mCountly = CountlyServer()

  protected lateinit var mFlurry: MockedStatic<FlurryAgent>

  @Before
  fun setUp() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE)
    // CALLS_REAL_METHODS keeps FlurryAgent working while recording calls for verify; the static
    // mock is bound to this thread and must be closed, or the next mockStatic here fails.
    mFlurry = Mockito.mockStatic(FlurryAgent::class.java, Mockito.CALLS_REAL_METHODS)
  }

  @After
  fun tearDown() {
    mFlurry.close()
    mCountly.close()
  }

  protected fun putSettings(vararg settings: Pair<String, Any>) {
    val editor = Settings.getPreferences().edit()
    for ((key, value) in settings) {
      // Any value that is not a Boolean is cast to String, so another type throws
      // ClassCastException.
      if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value as String)
    }
    editor.commit()
  }

  protected fun initAll() {
    putSettings("attaginfositeid" to "410", "attaginfosubdomain" to "logs1",
        "countlyappkey" to "KEY", "countlyapihost" to mCountly.url, "flurry" to "FLURRYKEY",
        "googleconversionid" to "987", "googleconversionpagesviewsandroid" to "views")
    // initProvider runs only after the settings are stored, so each provider finds them; the
    // Countly host is this test's server URL.
    mProviders.forEach { it.initProvider() }
  }

  protected fun newActivity(): Activity =
      Robolectric.buildActivity(Activity::class.java).setup().get()

  /** Starts tracking an activity, runs [track], stops, and waits until Countly ends the session. */
  protected fun trackSession(track: () -> Unit = {}): Activity {
    val activity = newActivity()
    mProviders.forEach { it.startTrackingStats(activity) }
    track()
    mProviders.forEach { it.stopTrackingStats(activity) }
    // Blocks until the session-end request arrives, so the assertions that follow run after
    // Countly closed the session.
    mCountly.await("end_session=1")
    return activity
  }

  /** Checks that Countly sent the event [key], count 1, with the [segmentation] given as JSON. */
  protected fun assertCountlyEvent(key: String, segmentation: String) {
    val events = mCountly.await("events=")
    // Key and segmentation go into the pattern unescaped; for key open and segmentation
    // "tab":"news" it matches {"key":"open","count":1,...,"segmentation":{"tab":"news"}, with no
    // other object allowed in between.
    val event = Regex("""\{"key":"$key","count":1,[^{]*"segmentation":\{$segmentation\}""")
    assertTrue(events, event.containsMatchIn(events))
  }

  protected fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

  /** Each event that the app logs to Firebase from now on, with its params, as Firebase hands it on. */
  protected fun firebaseEvents(): () -> Pair<String, Map<String, Any?>> {
    val events = LinkedBlockingQueue<Pair<String, Map<String, Any?>>>()
    AppMeasurement.getInstance(RuntimeEnvironment.getApplication())
        .registerOnMeasurementEventListener { origin, name, params, _ ->
          if (origin == "app") {
            // Keys with a leading underscore are dropped, leaving only the params the app passed.
            val appParams = params.keySet().filterNot { it.startsWith("_") }
            events.add(name to appParams.associateWith { params.get(it) })
          }
        }
    // Each call waits up to ten seconds for the next event and fails with an AssertionError when
    // none comes.
    return { events.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("Firebase logged no event") }
  }
}
