package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.TestEventModel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * Keeps, per run, the queue of test events that came from the host until the run's console has read them.
 */
@Service(Service.Level.PROJECT)
class ThinClientTestRunContentHost(val project: Project) {
  private val queues = ConcurrentHashMap<Long, BlockingQueue<TestEventModel>>()

  fun getEventsQueue(runModelExecutionId: Long): BlockingQueue<TestEventModel> =
    queues.computeIfAbsent(runModelExecutionId) { LinkedBlockingQueue() }

  fun forget(runModelExecutionId: Long) {
    queues.remove(runModelExecutionId)
  }

  companion object {
    fun getInstance(project: Project): ThinClientTestRunContentHost = project.service()
  }
}
