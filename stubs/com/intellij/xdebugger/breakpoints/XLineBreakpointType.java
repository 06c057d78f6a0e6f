// Stand-in for the debugger framework's line breakpoint type and its variants.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

import javax.swing.Icon;
import java.util.List;

public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
  protected XLineBreakpointType(String id, String title) { super(id, title); }

  public abstract P createBreakpointProperties(VirtualFile file, int line);

  public boolean canPutAt(VirtualFile file, int line, Project project) { return false; }

  public List<? extends XLineBreakpointVariant> computeVariants(Project project, XSourcePosition position) { return List.of(); }

  public abstract class XLineBreakpointVariant {
    public abstract String getText();

    public abstract Icon getIcon();

    public abstract P createProperties();
  }
}
