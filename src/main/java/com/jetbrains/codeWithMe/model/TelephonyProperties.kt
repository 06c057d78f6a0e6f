/*
 * A user's call state: joined, microphone, camera and sharing, each unset until first given.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.OptProperty

class TelephonyProperties {
  val isJoinedToCall = OptProperty<Boolean>()
  val isMicrophoneEnabled = OptProperty<Boolean>()
  val isCameraEnabled = OptProperty<Boolean>()
  val isSharingEnabled = OptProperty<Boolean>()
}
