package com.intellij.lang.qml.completion;

import com.intellij.lang.javascript.JSKeywordElementType;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.completion.JSCompletionKeyword;
import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.completion.KeywordCompletionConsumer;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;

public class QmlCompletionKeywordsContributor extends JSCompletionKeywordsContributor  {
  @Override
  public boolean process(@NotNull KeywordCompletionConsumer consumer, @NotNull PsiElement context) {
    PsiElement parent = context.getParent();
    if (parent instanceof JSLiteralExpression) return true;
    boolean isInFunctionBlock = false;
    PsiElement curParent = parent;
    // Checks every ancestor up to the root, so a function nested at any depth makes the caret
    // count as inside a function.
    while (curParent != null) {
      if (curParent instanceof JSFunctionExpression || curParent instanceof JSFunctionImpl) {
        isInFunctionBlock = true;
        break;
      }
      curParent = curParent.getParent();
    }
    if (isInFunctionBlock) {
      return true;
    }
    PsiElement grandParent = parent != null ? parent.getParent() : null;
    if (grandParent instanceof JSExpressionStatement && grandParent.getParent() instanceof PsiFile) {
      PsiElement prevElement = grandParent.getPrevSibling();
      // Steps back over whitespace that contains no line break and over error elements to reach
      // the token before this statement on the same line.
      while (prevElement instanceof PsiWhiteSpace && !prevElement.getText().contains("\n") ||
             prevElement instanceof PsiErrorElement) {
        prevElement = prevElement.getPrevSibling();
      }

      if (prevElement != null && !prevElement.getText().contains("\n")) {
        if (prevElement.getText().equals(((JSKeywordElementType)JSTokenTypes.PRAGMA_KEYWORD).getKeyword())) {
          consumer.consume(JSLookupPriority.NON_CONTEXT_KEYWORDS_PRIORITY, false, JSCompletionKeyword.SINGLETON);
        }
        else {
          consumer.consume(JSLookupPriority.NON_CONTEXT_KEYWORDS_PRIORITY, true, JSCompletionKeyword.AS);
        }
      }
      else {
        consumer.consume(JSLookupPriority.NON_CONTEXT_KEYWORDS_PRIORITY, true, JSCompletionKeyword.IMPORT, JSCompletionKeyword.PRAGMA);
      }
    }
    else if (grandParent instanceof QmlElementDeclarationImpl) {
      return false;
    }
    else {
      // Any other position, such as an object body, gets the member-declaration keywords plus the
      // property type names.
      consumer.consume(JSLookupPriority.KEYWORDS_PRIORITY, true, JSCompletionKeyword.ALIAS, JSCompletionKeyword.PROPERTY, JSCompletionKeyword.READONLY,
                       JSCompletionKeyword.DEFAULT, JSCompletionKeyword.SIGNAL, JSCompletionKeyword.FUNCTION,
                       JSCompletionKeyword.REQUIRED);
      addTypes(consumer);
    }
    return false;
  }

  /**
   * Property type names, added at the same priority as the declaration keywords.
   */
  private static void addTypes(@NotNull KeywordCompletionConsumer consumer) {
    consumer.consume(JSLookupPriority.KEYWORDS_PRIORITY, true,
                     JSCompletionKeyword.BOOL,
                     JSCompletionKeyword.DOUBLE,
                     JSCompletionKeyword.INT,
                     JSCompletionKeyword.LIST,
                     JSCompletionKeyword.REAL,
                     JSCompletionKeyword.STRING,
                     JSCompletionKeyword.URL,
                     JSCompletionKeyword.VAR);
  }
}
