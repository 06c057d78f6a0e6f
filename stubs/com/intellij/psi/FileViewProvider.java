// Stand-in for the platform's file view provider: the file, its text and language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final CharSequence myText;
  private final Language myLanguage;

  public FileViewProvider(PsiManager manager, VirtualFile file, CharSequence text, Language language) {
    myManager = manager;
    myFile = file;
    myText = text;
    myLanguage = language;
  }

  public PsiManager getManager() { return myManager; }
  public VirtualFile getVirtualFile() { return myFile; }
  /**
   * Contents stay the construction text; the platform's provider tracks the file's current text.
   */
  public CharSequence getContents() { return myText; }
  public Language getBaseLanguage() { return myLanguage; }
}
