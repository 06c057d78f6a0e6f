/*
 * Maps users to a fixed palette of eight colors and builds the text attributes for their markers.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.openapi.editor.markup.TextAttributes
import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color
import java.awt.Font
import kotlin.math.abs

object CodeWithMeColors {
  private val USER_COLORS = listOf(
    Color(0x3D8EF5), Color(0xE0584C), Color(0x5FB865), Color(0xE8A33D), Color(0x9F6FE0), Color(0x33B5B5), Color(0xD65DB1), Color(0x8C8C3F))

  // Starts at the bucket the name hashes to and takes the first one no other user holds
  fun calculateColorBucketForUser(userName: String, occupiedColorBuckets: List<Int>): Int {
    // Taking abs after the remainder keeps the start in 0..7 for negative hashes; for example, a
    // hash of -13 gives abs(-5) = 5.
    val start = abs(userName.hashCode() % USER_COLORS.size)
    // If all eight buckets are taken, the user shares the start bucket with another user.
    return USER_COLORS.indices.map { (start + it) % USER_COLORS.size }.firstOrNull { it !in occupiedColorBuckets } ?: start
  }

  fun getColor(user: RdUserModel): Color = USER_COLORS[abs(user.colorBucket % USER_COLORS.size)]

  fun getMarkerAttributes(user: RdUserModel): TextAttributes = TextAttributes(null, getColor(user), Font.PLAIN).apply {
    foregroundColor = getForegroundColor(user)
  }
}
