// Stand-in for the debugger framework's expression editors provider.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;

public abstract class XDebuggerEditorsProvider {
  public abstract Document createDocument(Project project, XExpression expression, XSourcePosition sourcePosition, EvaluationMode mode);
}
