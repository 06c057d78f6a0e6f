// Stand-in for the platform's completion parameters.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final CompletionType myType;
  private final int myOffset;
  private final int myInvocationCount;
  private final Editor myEditor;
  /**
   * The process is kept as a plain object here, while the platform's parameters type it as a
   * completion process.
   */
  private final Object myProcess;

  public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType type, int offset, int invocationCount,
                              Editor editor, Object process) {
    myPosition = position;
    myOriginalFile = originalFile;
    myType = type;
    myOffset = offset;
    myInvocationCount = invocationCount;
    myEditor = editor;
    myProcess = process;
  }

  public PsiElement getPosition() { return myPosition; }
  public PsiFile getOriginalFile() { return myOriginalFile; }
  public CompletionType getCompletionType() { return myType; }
  public int getOffset() { return myOffset; }
  public int getInvocationCount() { return myInvocationCount; }
  public Editor getEditor() { return myEditor; }
  public Object getProcess() { return myProcess; }
}
