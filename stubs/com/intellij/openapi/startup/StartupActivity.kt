// Stand-in for the platform's blocking startup activity.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface StartupActivity {
  fun runActivity(project: Project)
}
