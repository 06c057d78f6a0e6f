/*
 * Supplies QML documentation through QmlDocumentationBuilder and, for references and local
 * implicit elements, prepends the comment written before the enclosing assignment, property or
 * element declaration. generateDoc calls findCommentBefore on the original element; when a comment
 * is found it renders the comment and the element separately through the inherited generateDoc and
 * joins the two strings.
 */
package com.intellij.lang.qml.documentation;

import com.intellij.lang.javascript.documentation.JSDocumentationBuilder;
import com.intellij.lang.javascript.documentation.JSDocumentationProvider;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlDocumentationProvider extends JSDocumentationProvider {

  @Override
  protected @NotNull JSDocumentationBuilder createDocumentationBuilder(@NotNull PsiElement element,
                                                                       PsiElement contextElement) {
    return new QmlDocumentationBuilder(element, contextElement, this);
  }

  /**
   * Returns the same QML builder as createDocumentationBuilder, so the forwarding path also uses
   * the QML printers.
   */
  @Override
  protected @NotNull JSDocumentationBuilder forwardingCreateDocumentationBuilder(@NotNull PsiElement element,
                                                                                 PsiElement contextElement) {
    return new QmlDocumentationBuilder(element, contextElement, this);
  }

  /**
   * Walks from the element up to, but not including, the file; at each assignment, property or
   * element declaration it skips whitespace siblings backwards and returns a comment found there,
   * so the nearest such ancestor with a directly preceding comment wins. A null element or no
   * match yields null.
   */
  @Nullable
  PsiComment findCommentBefore(PsiElement originalElement) {
    PsiElement el = originalElement;
    PsiElement parent = el;
    while (parent != null && !(parent instanceof PsiFile)) {
      if (parent instanceof JSAssignmentExpression || parent instanceof QmlPropertyDeclarationImpl || parent instanceof QmlElementDeclarationImpl) {
        PsiElement prev = parent.getPrevSibling();
        while (prev instanceof PsiWhiteSpace) {
          prev = prev.getPrevSibling();
        }
        if (prev instanceof PsiComment) {
          return (PsiComment)prev;
        }
      }

      parent = parent.getParent();
    }
    return null;
  }

  @Override
  protected @Nls String generateDoc(PsiElement element,
                                    @Nullable PsiElement originalElement,
                                    @Nullable Ref<String> definitionDetails) {
    if (element instanceof JSReferenceExpression || element instanceof JSLocalImplicitElementImpl) {
      PsiComment comment = findCommentBefore(originalElement);
      if (comment != null) {
        PsiElement theElement = element;
        // A reference is wrapped in a JSLocalImplicitElementImpl built from its text, with empty
        // text used when getText returns null.
        if (!(element instanceof JSLocalImplicitElementImpl)) {
          theElement = new JSLocalImplicitElementImpl(Objects.toString(element.getText(), ""),
                                                      "",
                                                      element);
        }
        // Null results from either call become empty strings, and definitionDetails is not passed
        // on in this branch, so the caller only gets the joined text.
        return Objects.toString(super.generateDoc(comment, originalElement, null), "") +
               Objects.toString(super.generateDoc(theElement, originalElement, null), "");
      }
    }
    return super.generateDoc(element, originalElement, definitionDetails);
  }
}
