/*
 * Registers the QML completion providers for import paths, keywords and references, and decides
 * for each request whether completion comes from a language-server contributor, from these
 * providers, or from the contributors that follow this one. The constructor builds two identifier
 * patterns, one for name segments inside an import and one for ordinary references, and sends
 * every provider through extendWrapper, which can add a dumb-mode guard and ML tracking around it.
 * fillCompletionVariants reads the project's QML and Qt settings on each call. When LSP completion
 * is on, it hands the request to the language-server contributor; otherwise the caret's position
 * inside or outside a function block picks the path.
 */
package com.intellij.lang.qml.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.completion.JSKeywordsCompletionProvider;
import com.intellij.lang.javascript.completion.JSReferenceCompletionProvider;
import com.intellij.lang.javascript.completion.ml.JSMLTrackingCompletionProvider;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.qml.QmlUtils;
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl;
import com.intellij.lang.qml.psi.impl.QmlImportReferenceExpressionImpl;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.qt.common.settings.QtSettings;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlCompletionContributor extends CompletionContributor implements DumbAware  {

  public QmlCompletionContributor() {
    // Matches an identifier token whose parent is a QmlElementReferenceExpressionImpl that sits
    // directly inside a QmlImportReferenceExpressionImpl, which is a name segment of an import
    // statement.
    PsiElementPattern.@NotNull Capture<PsiElement> importPattern = PlatformPatterns.psiElement()
      .withElementType(TokenSet.create(JSTokenTypes.IDENTIFIER, JSTokenTypes.PRIVATE_IDENTIFIER))
      .withParent(new PsiElementPattern.Capture<>(QmlElementReferenceExpressionImpl.class) {
        @Override
        public boolean accepts(@Nullable Object o, ProcessingContext context) {
          // The superclass check confirms the class match, and that is what makes the assert and
          // cast below hold.
          if (!super.accepts(o, context)) return false;
          assert o instanceof QmlElementReferenceExpressionImpl;
          PsiElement parent = ((QmlElementReferenceExpressionImpl)o).getParent();
          return parent instanceof QmlImportReferenceExpressionImpl; //TODO get rid of
        }
      });

    extendWrapper(null, importPattern,
                  new QmlImportCompletionProvider());
    // Keywords are offered everywhere except in XML data characters and import name segments, so
    // an import path only gets directory names.
    extendWrapper(null,
                  PlatformPatterns.psiElement().andNot(PlatformPatterns.psiElement(XmlTokenType.XML_DATA_CHARACTERS)).andNot(importPattern),
                  new JSKeywordsCompletionProvider());

    // Matches identifiers under any JS reference except a shorthand property such as `{ a }`,
    // where the name is both key and value.
    PsiElementPattern.@NotNull Capture<PsiElement> referencePattern = PlatformPatterns.psiElement()
      .withElementType(TokenSet.create(JSTokenTypes.IDENTIFIER, JSTokenTypes.PRIVATE_IDENTIFIER))
      .withParent(new PsiElementPattern.Capture<>(JSReferenceExpression.class) {
                    @Override
                    public boolean accepts(@Nullable Object o, ProcessingContext context) {
                      if (!super.accepts(o, context)) return false;
                      assert o instanceof JSReferenceExpression;
                      PsiElement parent = ((JSReferenceExpression)o).getParent();
                      return !(parent instanceof JSProperty) || !((JSProperty)parent).isShorthanded();
                    }
                  });


    // Import positions are left out so an import segment is not completed both as a module
    // directory and as a reference.
    extendWrapper(null, referencePattern.andNot(importPattern), new JSReferenceCompletionProvider() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters,
                                    @NotNull ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
        PsiElement parent = parameters.getPosition().getParent();
        // For a QML element reference, the parameters are rebuilt with the identifier's parent
        // reference as the position, while the file, type, offset, invocation count, editor and
        // process stay the same.
        if (parent != null && parent.getParent() instanceof QmlElementReferenceExpressionImpl) {
          parameters = new CompletionParameters(parent, parameters.getOriginalFile(), parameters.getCompletionType(), parameters.getOffset(),
                                                parameters.getInvocationCount(), parameters.getEditor(), parameters.getProcess());
        }
        super.addCompletions(parameters, context, result);
      }
    });
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    QmlSettings qmlSettings = QmlSettings.getInstance(parameters.getPosition().getProject());
    QtSettings qtSettings = QtSettings.getInstance(parameters.getPosition().getProject());

    // Completion is handed over entirely only when a QML language server is enabled and exists for
    // the current Qt profile and LSP completion is switched on for it.
    if (qmlSettings.isQmlLSEnabledAndExists(qtSettings.getCurrentProfile()) &&
        qmlSettings.getLSPCompletionEnabled(qtSettings.getCurrentProfile())) {
      List<CompletionContributor> contributors = CompletionContributor.forParameters(parameters);
      // Contributors are matched by simple class name only, and just the first match is called.
      List<CompletionContributor> lspContributor = contributors.stream()
        .filter(contributor -> contributor.getClass().getSimpleName().equals("LspCompletionContributor"))
        .toList();
      if (!lspContributor.isEmpty()) {
        //Take first available contributor
        lspContributor.get(0).fillCompletionVariants(parameters, result);
      }
      // stopHere runs even when no language-server contributor was found, so in this mode the
      // providers registered above never run and the list can stay empty.
      result.stopHere();
      return;
    }

    PsiElement parent = parameters.getPosition().getParent();
    boolean isInFunctionBlock = QmlUtils.Companion.isInFunctionBlock(parent);
    // Outside a function block, the providers registered in the constructor run and every later
    // contributor is blocked.
    if (!isInFunctionBlock) {
      super.fillCompletionVariants(parameters, result);
      result.stopHere();
    }
    else {
      List<CompletionContributor> contributors = CompletionContributor.forParameters(parameters);
      List<CompletionContributor> nonLspContributors = contributors.stream()
                                                                   .filter(contributor -> !contributor.getClass().getSimpleName().equals("LspCompletionContributor"))
                                                                   .toList();
      // Sizes differ only if an LSP contributor is in the chain; then the non-LSP contributors
      // after this one are called directly and the chain is stopped, so the LSP one is skipped.
      // Example: [A, this, Lsp, B] filters to [A, this, B], from is 1, and only B runs. This
      // contributor's own providers are not run inside a function, and with no LSP contributor
      // present the platform simply carries on down the chain.
      if (contributors.size() != nonLspContributors.size()) {
        // If this contributor is missing from the list, indexOf gives -1, so the loop starts at 0
        // and calls every non-LSP contributor.
        int from = nonLspContributors.indexOf(this);
        for (int i = from + 1; i < nonLspContributors.size(); ++i) {
          nonLspContributors.get(i).fillCompletionVariants(parameters, result);
        }
        result.stopHere();
      }
    }
  }

  /**
   * A provider that is not dumb-aware is first wrapped in SkipDumbModeProvider; ML tracking then
   * goes on the outside when a kind is known. The type, null in all three calls above, is passed
   * to extend unchanged.
   */
  private void extendWrapper(@Nullable CompletionType type,
                             @NotNull ElementPattern<? extends PsiElement> place,
                             @NotNull CompletionProvider<CompletionParameters> provider) {
    var kind = JSMLTrackingCompletionProvider.Kind.ofProvider(provider);
    // A missing ML kind only logs a warning, and the provider is still registered without
    // tracking.
    if (kind == null) {
      Logger.getInstance(QmlCompletionContributor.class).warn("ML kind for class " + provider.getClass() + " not found");
    }

    CompletionProvider<CompletionParameters> wrapped = provider;
    if (!DumbService.isDumbAware(wrapped)) {
      wrapped = new SkipDumbModeProvider(wrapped);
    }
    if (kind != null) {
      wrapped = new JSMLTrackingCompletionProvider(kind, wrapped);
    }
    extend(type, place, wrapped);
  }

  //TODO most likely unnecessary 
  private static final class SkipDumbModeProvider extends CompletionProvider<CompletionParameters> {
    /**
     * The wrapped provider, reached only when the project is not in dumb mode.
     */
    @NotNull private final CompletionProvider<CompletionParameters> myOriginal;

    private SkipDumbModeProvider(@NotNull CompletionProvider<CompletionParameters> original) {
      myOriginal = original;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition();
        // While indexing is in progress the method returns without adding anything, so the wrapped
        // provider's index-dependent lookups are never reached.
        if (DumbService.isDumb(position.getProject())) {
          return;
        }

        myOriginal.addCompletionVariants(parameters, context, result);
    }
  }
}
