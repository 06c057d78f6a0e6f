/*
 * Visitor over CronExp PSI nodes: each typed visit method rejects a null argument and then funnels
 * into visitPsiElement, which hands off to the platform's visitElement. A subclass can therefore
 * override one node kind, or the shared visitPsiElement fallback to handle every kind at once. All
 * null checks route through throwNullArgument, passing an index that identifies the calling
 * method.
 */
package com.intellij.microservices.cron.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CronExpVisitor extends PsiElementVisitor {
  public void visitId(@NotNull CronExpId o) {
    if (o == null) throwNullArgument(0);
    // Forwarding to visitPsiElement rather than straight to visitElement keeps the shared fallback
    // in the chain for every node kind.
    visitPsiElement(o);
  }
  
  public void visitNumberLiteral(@NotNull CronExpNumberLiteral o) {
    if (o == null) throwNullArgument(1);
    visitPsiElement(o);
  }
  
  public void visitOperator(@NotNull CronExpOperator o) {
    if (o == null) throwNullArgument(2);
    visitPsiElement(o);
  }
  
  public void visitPunctuation(@NotNull CronExpPunctuation o) {
    if (o == null) throwNullArgument(3);
    visitPsiElement(o);
  }
  
  public void visitRange(@NotNull CronExpRange o) {
    if (o == null) throwNullArgument(4);
    visitPsiElement(o);
  }
  
  public void visitPsiElement(@NotNull PsiElement o) {
    if (o == null) throwNullArgument(5);
    visitElement(o);
  }
  
  /**
   * Maps the index to the calling method's name, with index 0 and any unknown index falling to
   * visitId. It then throws IllegalArgumentException naming parameter o, the class path and that
   * method; index 4, for example, reports visitRange.
   */
  private static void throwNullArgument(int argumentIndex) {
    Object[] args = new Object[3];
    args[0] = "o";
    args[1] = "com/intellij/microservices/cron/psi/CronExpVisitor";
    switch (argumentIndex) {
      case 1:
        args[2] = "visitNumberLiteral";
        break;
      case 2:
        args[2] = "visitOperator";
        break;
      case 3:
        args[2] = "visitPunctuation";
        break;
      case 4:
        args[2] = "visitRange";
        break;
      case 5:
        args[2] = "visitPsiElement";
        break;
      default:
        args[2] = "visitId";
        break;
    } 
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
