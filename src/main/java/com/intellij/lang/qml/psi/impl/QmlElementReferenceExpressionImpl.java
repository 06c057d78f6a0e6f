/*
 * Works out the JavaScript type of a reference expression in a QML file so that the JavaScript
 * type engine can use it. evaluate calls the private getJSType, which first tries
 * getTypeFromParent. For a dotted reference, getTypeFromParent recurses into the left part and
 * looks up the last name in the resulting record type. For a plain name, it searches the file's
 * import declarations and then the enclosing element declarations. If that finds nothing,
 * getTypeFromIds walks the element declarations in the containing file for one whose "id" matches
 * the reference text. A Ref<Boolean> is threaded through the lookups so that evaluate knows
 * whether the hit was an imported component.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSEvaluableElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.recordImpl.FunctionSignatureImpl;
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlElementReferenceExpressionImpl extends JSReferenceExpressionImpl implements JSEvaluableElement,PsiNamedElement {
  public QmlElementReferenceExpressionImpl(final IElementType elementType) {
    super(elementType);
  }

  @Override
  @Nullable
  public PsiFile getContainingFile()
  {
    return SharedImplUtil.getContainingFile(this);
  }

  /**
   * Returns the first IDENTIFIER token among this node's direct children, or null when there is
   * none.
   */
  @Nullable
  public ASTNode findNameIdentifier() {
    return getNode().findChildByType(JSTokenTypes.IDENTIFIER);
  }

  public PsiElement setName(@NonNls @NotNull final String name) throws IncorrectOperationException {
    final ASTNode nameNode = findNameIdentifier();
    // Renaming is a no-op that still returns this when there is no identifier token or when the
    // name is unchanged; otherwise only the identifier token is swapped, with the new token built
    // using the old one as context.
    if (nameNode != null && !name.equals(nameNode.getText())) {
      final ASTNode nameElement = JSChangeUtil.createPropertyNameWithContext(name, nameNode);
      nameNode.getTreeParent().replaceChild(nameNode, nameElement);
      return this;
    }
    return this;
  }

  @Override
  public String getName() {
    // Same lookup as findNameIdentifier, so getName and setName always act on the same token;
    // returns null when no identifier child exists.
    ASTNode identifierNode = getNode().findChildByType(JSTokenTypes.IDENTIFIER);
    return identifierNode != null ? identifierNode.getText() : null;
  }

  /**
   * Goes from a virtual file through its Document to the PSI file, returning null when the file is
   * null or has no document.
   */
  @Nullable
  public static PsiFile readJSFile(@Nullable VirtualFile jsFile, @NotNull Project project) {
    if (jsFile == null) return null;
    @Nullable Document document = FileDocumentManager.getInstance().getDocument(jsFile);
    if (document == null) return null;
    return PsiDocumentManager.getInstance(project).getPsiFile(document);
  }
  /**
   * Builds a record type for an import whose alias text equals the reference text, or returns
   * null. A JS import yields one member per named top-level function or variable of the imported
   * file; any other import yields one property per component. The record is named after the
   * reference text.
   */
  @Nullable private static JSType findInAliases(QmlImportDeclarationImpl imp, @NotNull PsiElement elem) {
    QmlImportAliasExpressionImpl alias = imp.getAlias();
    if (alias == null) return null;
    if (alias.getText().equals(elem.getText())) {
      ArrayList<JSRecordType.TypeMember> curTypeMembers = new ArrayList<>();

      if (imp.isJSImport()) {

        if (imp.getContainingFile() == null) return null;
        VirtualFile virtualFile = imp.getContainingFile().getVirtualFile();
        @Nullable String jsPath = imp.getStringInQuotes();
        if (virtualFile != null && jsPath != null) {
          // The quoted import string is resolved against the importing file's directory, so
          // "lib/util.js" means lib/util.js beside the QML file.
          @Nullable VirtualFile importedFile = virtualFile.getParent().findFileByRelativePath(jsPath);
          @Nullable PsiFile psiFile = readJSFile(importedFile, imp.getProject());
          if (psiFile instanceof JSFile jsFile) {
            @Nullable ASTNode block = jsFile.getNode();
            if (block != null && block.getFirstChildNode() !=null) {
            PsiElement variable = block.getFirstChildNode().getPsi();
              // Passing the file's first child as the last parent sets where the declaration walk
              // starts. The processor returns true on every element, so every declaration is
              // visited, and unnamed functions or variables are skipped.
              jsFile.processDeclarations(new PsiScopeProcessor() {
                @Override
                public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
                  if (element instanceof JSFunctionImpl funcImpl) {
                    if (funcImpl.getName() == null) return true;

                    @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(funcImpl, true);
                    ArrayList<JSParameterTypeDecorator> parameters = new ArrayList<>();
                    // Each parameter keeps its name, type and optional and rest flags, so the
                    // function signature matches the declaration.
                    for (JSParameterListElement param : funcImpl.getParameters()) {
                      parameters.add(
                        new JSParameterTypeDecoratorImpl(param.getName(), param.getJSType(), param.isOptional(), param.isRest(), true));
                    }
                    JSFunctionTypeImpl funcType = new JSFunctionTypeImpl(typeSrc, parameters, funcImpl.getReturnType());
                    curTypeMembers.add(new FunctionSignatureImpl(funcImpl.getName(), funcType, false, false));
                  } else if (element instanceof JSVariable jsVar) {
                    if (jsVar.getName() == null) return true;

                    curTypeMembers.add(new PropertySignatureImpl(jsVar.getName(), jsVar.getJSType(), false, false));
                  }
                  return true;
                }
              }, ResolveState.initial(), jsFile, variable);

              // The alias is the type source, so the record's source element is an alias
              // expression; getTypeFromParent relies on this to clear the component flag.
              @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(alias, true);
              return new QmlImportDeclarationImpl.QmlRecordType(typeSrc, curTypeMembers, elem.getText());
            }
          }

          return null;
        }
        return null;
      }
      // Non-JS import: each component of the import becomes a property typed with the component's
      // own type.
      @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(alias, true);
      List<QmlImportDeclarationImpl.QmlComponentTemplate> components = imp.getAllComponents();
      for (QmlImportDeclarationImpl.QmlComponentTemplate component : components) {
        curTypeMembers.add(new PropertySignatureImpl(component.getRelatedElement().getName(), component.getJSType(), false, false));
      }

      return new QmlImportDeclarationImpl.QmlRecordType(typeSrc, curTypeMembers, elem.getText());
    }
    return null;
  }

  /**
   * Scans only the file's direct import children, in file order, and the first hit wins. For each
   * import it tries the alias, then a component of that name, which sets isComponent to true, then
   * a plain type, which sets it to false. An alias hit leaves the flag unchanged.
   */
  private static JSType findInImportedComponents(@NotNull PsiElement elem, Ref<Boolean> isComponent) {
    if (elem.getContainingFile()==null) return null;
    List<PsiElement> imports =
      ContainerUtil.filter(elem.getContainingFile().getChildren(), child -> child instanceof QmlImportDeclarationImpl);
    for (PsiElement imp : imports) {
      @Nullable JSType aliasType = findInAliases((QmlImportDeclarationImpl)imp, elem);
      if (aliasType != null) return aliasType;

      QmlImportDeclarationImpl.QmlComponentTemplate elementTemplate = ((QmlImportDeclarationImpl)imp).getComponent(elem.getText());
      if (elementTemplate != null) {
        isComponent.set(true);
        return elementTemplate.getJSType();
      }

      JSType type = ((QmlImportDeclarationImpl)imp).getType(elem.getText());
      if (type != null) {
        isComponent.set(false);
        return type;
      }

    }
    return null;

  }
  /**
   * Sibling .qml files, including the current one, are first checked with a cheap text search
   * before any PSI lookup. For "header", the search for "id: header" also matches "id: headerBar",
   * but getTypeFromIds then compares the exact id.
   */
  private static JSType getTypeFromSameDirQmls(@NotNull PsiElement elem) {
    if (elem.getContainingFile()==null || elem.getContainingFile().getVirtualFile() == null) return null;
    VirtualFile parentFolder = elem.getContainingFile().getVirtualFile().getParent();
    if (parentFolder==null) return null;
    for (VirtualFile child : parentFolder.getChildren()) {
      if (child.getName().endsWith(".qml")) {
        Document document = FileDocumentManager.getInstance().getDocument(child);
        if (document != null) {
          int foundId = document.getText().indexOf("id: "+elem.getText());
          if (foundId >= 0) {
            @Nullable PsiFile file = elem.getManager().findFile(child);
            if (file != null) {
              JSType type = getTypeFromIds(elem.getText(), file);
              if (type != null) return type;
            }
          }
        }
      }
    }
    return null;
  }
  /**
   * In a dotted reference such as root.header.title, the last child is the identifier "title" and
   * the first child is the reference "root.header". Recursion therefore reaches "root", whose
   * first child is a plain token, so that name is looked up in the else branch.
   */
  public static JSType getTypeFromParent(@NotNull PsiElement elem, Ref<Boolean> isComponent) {
    String elemName = elem.getLastChild().getText(); // the member after the dot is a reference of its own
    PsiElement child = elem.getFirstChild();
    if (child instanceof QmlElementReferenceExpressionImpl) {
      JSType parentType = getTypeFromParent(child, isComponent);
      // The sibling-file id search is only a fallback for the left part of a dotted reference; a
      // plain name never reaches it here.
      if (parentType == null) {
        parentType = getTypeFromSameDirQmls(child);
      }
      if (parentType instanceof JSRecordType parentRecord) {
        // Only a record type can supply a member, so a left part with any other type makes the
        // whole chain resolve to null.
        return QmlElementDeclarationImpl.getChildType(parentRecord,elemName);
      } else {
        return null;
      }
    } else {
      JSType curType = findInImportedComponents(elem, isComponent);
      if (curType == null) {
        curType = QmlElementDeclarationImpl.getChildTypeFromParentElemDecl(elem, elemName);
      }  else {
        // A recursive call on the left part may already have set the flag to true, so an alias
        // record resets it; evaluate then passes the alias record through unchanged.
        if (curType instanceof QmlImportDeclarationImpl.QmlRecordType record && record.getSourceElement() instanceof QmlImportAliasExpressionImpl) {
          isComponent.set(false);
        }
      }
      return curType;
    }
  }

  /**
   * Depth-first search for an element declaration whose block assigns id equal to elementName; the
   * first match wins. Candidates are the parent's direct element declarations plus those sitting
   * directly inside assignments, as in "contentItem: Item { }".
   */
  private static JSType getTypeFromIds(@NotNull String elementName, @Nullable PsiElement parent) {
    if (parent == null) return null;
    List<PsiElement> elemDecls =
      ContainerUtil.filter(parent.getChildren(), child -> child instanceof QmlElementDeclarationImpl);
    List<PsiElement> assignments =
      ContainerUtil.filter(parent.getChildren(), child -> child instanceof JSAssignmentExpression);
    for (PsiElement assignment : assignments) {
      List<PsiElement> declInAssignment =
        ContainerUtil.filter(assignment.getChildren(), child -> child instanceof QmlElementDeclarationImpl);
      if (!declInAssignment.isEmpty()) {
        elemDecls = ContainerUtil.concat(elemDecls, declInAssignment);
      }
    }
    for (PsiElement curElemDecl : elemDecls) {
      List<PsiElement> blockElem = Arrays.stream(curElemDecl.getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();
      // A declaration without a block is skipped entirely, so nothing nested under it is searched.
      if (blockElem.isEmpty()) continue;
      PsiElement scope = blockElem.get(0);
      List<PsiElement> idElem = ContainerUtil.filter(scope.getChildren(),
                                                     child -> child instanceof JSAssignmentExpression
                                                              && child.getChildren().length > 1
                                                              && child.getChildren()[0].getText().equals("id"));
      if (!idElem.isEmpty()) {
        if (idElem.get(0).getChildren().length >= 2) {
          // The value's first child gives the id text, so for "id: header" idName is "header".
          @NlsSafe String idName = idElem.get(0).getChildren()[1].getFirstChild().getText();
          if (idName.equals(elementName)) {
            @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(curElemDecl, true);
            ArrayList<JSRecordType.TypeMember> curTypeMembers = new ArrayList<>();
            @Nullable List<SmartPsiElementPointer<PsiElement>> properties = ((QmlElementDeclarationImpl)curElemDecl).getProperties();
            if (properties != null) {
              for (SmartPsiElementPointer<PsiElement> property : properties) {
                if (property == null) continue;
                // Stale pointers whose element is gone, and properties of any other element type,
                // add no member.
                if (!(property.getElement() instanceof QmlLocalImplicitElementImpl localElem)) continue;
                curTypeMembers.add(new PropertySignatureImpl(localElem.getName(), localElem.getJSType(), false, false));
              }
            }
            return new QmlImportDeclarationImpl.QmlRecordType(typeSrc, curTypeMembers, elementName);
          }
        }
      }
      // Without a match at this level, the search descends into this declaration's block before
      // moving on to the next sibling.
      JSType typeFromChild = getTypeFromIds(elementName, scope);
      if (typeFromChild != null) return typeFromChild;

    }
    return null;
  }

  @Nullable
  private JSType getJSType(Ref<Boolean> isComponent) {
    // An id lookup in the containing file is tried only when the import and parent route yields
    // nothing.
    JSType jsType = getTypeFromParent(this,isComponent);
    if (jsType != null) {
      return jsType;
    } else {
      return getTypeFromIds(getText(), getContainingFile());
    }
  }

  @Nullable
  public JSType getJSType() {
    // The public form discards the component flag, so callers get the raw type without enum
    // filtering.
    Ref<Boolean> isComponent = new Ref<>(false);
    return getJSType(isComponent);
  }

  @Override
  public boolean evaluate(@NotNull JSEvaluateContext evaluateContext, @NotNull JSTypeProcessor typeProcessor) {
    Ref<Boolean> isComponent = new Ref<>(false);
    JSType jsType = getJSType(isComponent);
    if (jsType != null) {
      // The type is rebuilt with this reference as its source when it came from a component or had
      // no source element. For a component, only enum-value members are kept, so a component with
      // width and an enum value Red becomes a record holding just Red. Otherwise all members are
      // copied.
      if (isComponent.get() || jsType.getSourceElement()==null) {
        @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(this, true);
        ArrayList<JSRecordType.TypeMember> typeMembers = new ArrayList<>();
        for (JSRecordType.TypeMember member : jsType.asRecordType().getTypeMembers()) {
          if (!isComponent.get()) {
            typeMembers.add(member);
          } else {
            if (member instanceof QmlImportDeclarationImpl.QmlPropertySignatureImpl && ((QmlImportDeclarationImpl.QmlPropertySignatureImpl)member).getKind() == QmlImportDeclarationImpl.QmlMember.Kind.EnumValue) {
              typeMembers.add(member);
            }
          }
        }
        jsType = new QmlImportDeclarationImpl.QmlRecordType(typeSrc, typeMembers, "onlyEnums"+jsType.getTypeText());
      }
      // Returning true tells the caller that a type was supplied; false means the reference stayed
      // unresolved.
      typeProcessor.process(jsType, evaluateContext);
      return true;
    }
    return false;
  }

  @Override
  public boolean allowRecordingAsNeighborElement() {
    return false;
  }
}
