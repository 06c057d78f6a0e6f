// Stand-in for the debugger framework's utilities: positions whose line and offset come from the file's text.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class XDebuggerUtil {
  private static final XDebuggerUtil ourInstance = new XDebuggerUtil();

  public static XDebuggerUtil getInstance() { return ourInstance; }

  public XSourcePosition createPosition(VirtualFile file, int line) {
    if (file == null) return null;
    String text = text(file);
    int offset = 0;
    for (int i = 0; i < line; i++) {
      int next = text.indexOf('\n', offset);
      if (next < 0) return null;
      offset = next + 1;
    }
    return new Position(file, line, offset);
  }

  public XSourcePosition createPositionByOffset(VirtualFile file, int offset) {
    if (file == null) return null;
    String text = text(file);
    if (offset < 0 || offset > text.length()) return null;
    return new Position(file, (int)text.substring(0, offset).chars().filter(c -> c == '\n').count(), offset);
  }

  /**
   * Raw UTF-8 bytes, so carriage returns stay and count in offsets; the platform works on document
   * text, where line breaks become line feeds.
   */
  private static String text(VirtualFile file) {
    try {
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  private record Position(VirtualFile getFile, int getLine, int getOffset) implements XSourcePosition { }
}
