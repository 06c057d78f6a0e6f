// Stand-in for the platform's statistics extension naming balloon ids.
package com.intellij.internal.statistic.collectors.fus.ui

interface BalloonIdsHolder {
  fun getBalloonIds(): List<String>
}
