package com.intellij.platform.execution.frontend.split

import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.impl.OutputBuildEventImpl
import com.intellij.build.events.impl.StartBuildEventImpl
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.BuildEventModel
import com.jetbrains.rd.ide.model.ThinClientBuildModel

/** A start model becomes a build start event; any other becomes output of its parent. */
fun BuildEventModel.fromProtocolModel(project: Project, buildModel: ThinClientBuildModel): BuildEvent =
  if (isStart) StartBuildEventImpl(DefaultBuildDescriptor(id, message, project.basePath ?: "", 0), message)
  else OutputBuildEventImpl(parentId, message, true)
