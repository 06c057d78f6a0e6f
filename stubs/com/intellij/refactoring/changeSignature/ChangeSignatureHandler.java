// Stand-in for the platform's change-signature handler.
package com.intellij.refactoring.changeSignature;

import com.intellij.refactoring.RefactoringActionHandler;

public interface ChangeSignatureHandler extends RefactoringActionHandler {
}
