// Stand-in for the platform's formatter indent: none, normal or continuation, relative to the enclosing block that starts a line.
package com.intellij.formatting;

public final class Indent {
  public enum Type { NONE, NORMAL, CONTINUATION }

  private static final Indent NONE = new Indent(Type.NONE), NORMAL = new Indent(Type.NORMAL), CONTINUATION = new Indent(Type.CONTINUATION);

  private final Type myType;

  private Indent(Type type) { myType = type; }

  public Type getType() { return myType; }

  public static Indent getNoneIndent() { return NONE; }
  public static Indent getNormalIndent() { return NORMAL; }
  public static Indent getContinuationIndent() { return CONTINUATION; }
}
