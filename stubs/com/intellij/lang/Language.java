// Stand-in for the platform's language.
package com.intellij.lang;

public abstract class Language {
  private final String myID;

  protected Language(String id) { myID = id; }

  public String getID() { return myID; }

  @Override
  public String toString() { return "Language: " + myID; }
}
