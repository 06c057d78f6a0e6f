// Stand-in for the JavaScript plug-in's keyword completion: the language's keywords contributors, then the JavaScript statement keywords.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import static com.intellij.lang.javascript.completion.JSCompletionKeyword.*;

public class JSKeywordsCompletionProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    // Priority and addSpace are ignored here, and each keyword becomes a bare text lookup; the
    // JavaScript plug-in ranks keywords by priority and may append a space.
    KeywordCompletionConsumer consumer = (priority, addSpace, keywords) -> {
      for (JSCompletionKeyword keyword : keywords) result.addElement(LookupElementBuilder.create(keyword.getText()));
    };
    for (JSCompletionKeywordsContributor contributor : JSCompletionKeywordsContributor.EP.allForLanguage(position.getLanguage())) {
      if (!contributor.process(consumer, position)) return;
    }
    if (!(position.getParent() instanceof JSLiteralExpression)) {
      consumer.consume(JSLookupPriority.KEYWORDS_PRIORITY, true, VAR, LET, CONST, FUNCTION, RETURN, IF, FOR, WHILE);
    }
  }
}
