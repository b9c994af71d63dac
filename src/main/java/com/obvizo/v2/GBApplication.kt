/*
 * Keeps the application context in a static field once onCreate runs; reading it before then
 * throws.
 */
package com.obvizo.v2

import android.app.Application
import android.content.Context

class GBApplication : Application() {

  override fun onCreate() {
    super.onCreate()
    mAppContext = applicationContext
  }

  companion object {

    private lateinit var mAppContext: Context

    @JvmStatic
    fun getAppContext(): Context = mAppContext
  }
}
