// Stand-in for the JavaScript plug-in's TypeScript helpers.
package com.intellij.lang.javascript.ecmascript6;

public final class TypeScriptUtil {
  public static final String[] JAVASCRIPT_EXTENSIONS = {".js", ".mjs", ".cjs", ".jsx"};
}
