// Stand-in for the platform's merging update queue: an update replaces a pending one of an equal id; they run on the Swing thread after the span.
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.util.Alarm
import javax.swing.JComponent

class MergingUpdateQueue(val name: String, private val mergingTimeSpan: Int, isActive: Boolean, modalityStateComponent: JComponent?, parent: Disposable?) {
  private val alarm = Alarm()
  private val pending = LinkedHashMap<Any, Update>()

  init {
    if (parent != null) Disposer.register(parent, alarm)
  }

  fun queue(update: Update) = synchronized(pending) {
    pending[update.id] = update
    alarm.cancelAllRequests()
    alarm.addRequest(::flush, mergingTimeSpan)
  }

  private fun flush() = synchronized(pending) { pending.values.toList().also { pending.clear() } }.forEach { it.run() }
}
