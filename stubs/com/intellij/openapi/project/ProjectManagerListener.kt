// Stand-in for the platform's project life-cycle listener.
package com.intellij.openapi.project

interface ProjectManagerListener {
  fun projectOpened(project: Project) {}
  fun projectClosing(project: Project) {}
  fun projectClosed(project: Project) {}
}
