/*
 * Builds and caches the structure-view label of one PSI element. A QML element declaration is
 * labelled with the text of its first element reference child, plus ": " and the id value when its
 * first block child assigns id. Any other element shows its whole source text. No icon or colour
 * is supplied.
 */
package com.intellij.lang.qml.structureView;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl;
import com.intellij.navigation.ColoredItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlStructureItemPresentation implements ColoredItemPresentation {

    /**
     * Holds the label lazily; getPresentableText reads it, so the lambda below runs on first
     * access and again after the cached value is invalidated.
     */
    private final @NotNull CachedValue<String> myPresentation;

    public QmlStructureItemPresentation(final PsiElement element) {
        myPresentation = CachedValuesManager.getManager(element.getProject()).createCachedValue(() -> {
            // report component-kind name and id value
            String text = "";
            if (element instanceof QmlElementDeclarationImpl) {
                // Only the first reference child and the first block child are used; a declaration
                // lacking either gets neither kind nor id in its label.
                List<PsiElement> kindElem = Arrays.stream(element.getChildren()).filter(
                        elem -> elem instanceof QmlElementReferenceExpressionImpl).toList();
                List<PsiElement> blockElem = Arrays.stream(element.getChildren()).filter(
                        elem -> elem instanceof JSBlockStatement).toList();
                if (!kindElem.isEmpty() && !blockElem.isEmpty()) {
                    text = kindElem.get(0).getText(); // add component-kind name to text
                    // For example, a block holding an assignment whose children read id and root
                    // turns the label Rectangle into Rectangle: root; only the first such
                    // assignment is used.
                    List<PsiElement> idElements = ContainerUtil.filter(blockElem.get(0).getChildren(),
                            elem -> elem instanceof JSAssignmentExpression && elem.getChildren().length > 1
                                    && elem.getChildren()[0].getText().equals("id"));
                    if (!idElements.isEmpty() && idElements.get(0).getChildren().length > 1) {
                        PsiElement idValueElem = idElements.get(0).getChildren()[1];
                        text = text + ": " + idValueElem.getText(); //add id value
                        //if id is not declared, only the component-kind name is shown.
                    }
                }
            } else {
              text  = element.getText();
            }
            // The containing file is the dependency, so any change in that file discards the
            // cached label and the lambda recomputes it.
            return CachedValueProvider.Result.create(text, element.getContainingFile());
        }, false);
    }

    @Override
    public @Nullable TextAttributesKey getTextAttributesKey() {
        return  null;
    }

    @Override
    public @Nullable String getPresentableText() {
        return myPresentation.getValue();
    }

    @Override
    public @Nullable Icon getIcon(boolean open) {
        return null; // use default object icon
    }
}
