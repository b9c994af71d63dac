/*
 * A string counts as valid when non-null and non-empty; no arguments gives true.
 */
package com.obvizo.v2.core.common.utils

object Utils {

  fun isStringValid(string: String?): Boolean = !string.isNullOrEmpty()

  fun areStringValid(vararg strings: String?): Boolean = strings.all { isStringValid(it) }
}
