/*
 * Adapts the JavaScript formatting block model to the QML dialect. The context is always built for
 * the QML dialect. Binary expressions become blocks with no indent. Walking sub-blocks and
 * computing spacing between siblings are handed to QML-specific visitor and spacing classes. Each
 * override swaps one QML piece into the inherited block building and leaves all other node types
 * to the JavaScript behaviour.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.FormattingMode;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.formatter.JSBinaryExpressionBlock;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.formatter.JSSpacingProcessor;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlBlockContext extends JSBlockContext{
   public QmlBlockContext(@NotNull CodeStyleSettings topSettings,
                             @Nullable JSCodeStyleSettings explicitSettings,
                             @NotNull FormattingMode formattingMode) {
      // The dialect is fixed here, so callers cannot build this context for another dialect;
      // getDialect and getDialectSettings below depend on it.
      super(topSettings, QmlLanguageDialect.getInstance(), explicitSettings, formattingMode);
    }

    @NotNull
    @Override
    protected JSBlock createSubBlock(@NotNull ASTNode child,
                                     @Nullable Alignment childAlignment,
                                     @Nullable Indent childIndent,
                                     @Nullable Wrap wrap,
                                     @Nullable ASTNodeBasedAlignmentFactory sharedAlignmentFactory,
                                     @Nullable JSBlock parentBlock) {
      IElementType childType = child.getElementType();
        // Only binary expressions take this path. They get no indent whatever childIndent was
        // supplied, parentBlock is not passed on, and this context is given to the block.
        if (childType == JSElementTypes.BINARY_EXPRESSION) {
            return new JSBinaryExpressionBlock(child,
                                               childAlignment,
                                               Indent.getNoneIndent(),
                                               wrap,
                                               true,
                                               sharedAlignmentFactory,
                                               this);
        }
      // Every other element type keeps the caller's indent, alignment and wrap unchanged.
      return super.createSubBlock(child,
                                  childAlignment,
                                  childIndent,
                                  wrap,
                                  sharedAlignmentFactory,
                                  parentBlock);
    }

    @NotNull
    @Override
    public SubBlockVisitor createSubBlockVisitor(@NotNull JSBlock parentBlock,
                                                 @Nullable ASTNodeBasedAlignmentFactory alignmentFactory) {
      // A new visitor is made per parent block, carrying the parent, the optional alignment
      // factory and this context.
      return new QmlSubBlockVisitor(parentBlock, alignmentFactory, this);
    }

    /**
     * Made for each pair of adjacent children under node, combining the top-level settings with
     * the QML dialect and its own settings.
     */
    protected @NotNull JSSpacingProcessor createSpacingProcessor(ASTNode node, ASTNode child1, ASTNode child2)
    {
      return new QmlSpacingProcessor(node, child1, child2, getTopSettings(), getDialect(), getDialectSettings());
    }
}
