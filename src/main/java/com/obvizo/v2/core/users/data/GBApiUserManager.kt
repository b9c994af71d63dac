/*
 * Reads the boolean setting commerceapi, which is false when never stored.
 */
package com.obvizo.v2.core.users.data

import com.obvizo.v2.data.Settings

object GBApiUserManager {

  fun isCommerceAPI(): Boolean = Settings.getPreferences().getBoolean("commerceapi", false)
}
