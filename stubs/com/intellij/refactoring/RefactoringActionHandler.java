// Stand-in for the platform's refactoring action handler.
package com.intellij.refactoring;

public interface RefactoringActionHandler {
}
