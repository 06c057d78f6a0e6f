// Stand-in for the platform's per-file code style settings that a modifier may change; they go stale when a dependency changes.
package com.intellij.psi.codeStyle.modifier;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.ArrayList;
import java.util.List;

public class TransientCodeStyleSettings extends CodeStyleSettings {
  private final PsiFile myFile;
  private final List<ModificationTracker> myDependencies = new ArrayList<>();

  public TransientCodeStyleSettings(PsiFile file) { myFile = file; }

  public PsiFile getPsiFile() { return myFile; }

  public void addDependency(ModificationTracker tracker) { myDependencies.add(tracker); }

  public List<ModificationTracker> getDependencies() { return myDependencies; }
}
