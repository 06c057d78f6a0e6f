// Stand-in for the platform's history of started and pinned run configurations of a project.
package com.intellij.execution.ui

import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

@Service(Service.Level.PROJECT)
class RunConfigurationStartHistory(private val project: Project) {
  class State {
    var history: MutableSet<Element> = LinkedHashSet()
    var pinned: MutableSet<Element> = LinkedHashSet()
  }

  data class Element(val id: String)

  interface Listener {
    fun togglePin(setting: RunnerAndConfigurationSettings) {}
  }

  var state = State()
    private set

  fun loadState(state: State) { this.state = state }

  fun togglePin(setting: RunnerAndConfigurationSettings) {
    val element = Element(setting.uniqueID)
    if (!state.pinned.remove(element)) state.pinned.add(element)
    project.messageBus.syncPublisher(TOPIC).togglePin(setting)
  }

  fun register(setting: RunnerAndConfigurationSettings) { state.history.add(Element(setting.uniqueID)) }

  companion object {
    val TOPIC = Topic("RunConfigurationStartHistory", Listener::class.java)

    fun getInstance(project: Project): RunConfigurationStartHistory = project.service()
  }
}
