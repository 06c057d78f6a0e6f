// Stand-in for the platform's language.
package com.intellij.lang;

public abstract class Language {
  private final String myID;

  protected Language(String id) { myID = id; }
  /**
   * Ignores base, so isKindOf never matches base languages.
   */
  protected Language(Language base, String id) { this(id); }

  public String getID() { return myID; }
  public String getDisplayName() { return myID; }
  public boolean isKindOf(Language another) { return another == this; }
  public final boolean is(Language another) { return this == another; }

  @Override
  public String toString() { return "Language: " + myID; }
}
