/*
 * Gives a QML object declaration its scope for name resolution: it works out the element's type
 * and the names visible inside its body, and caches both. The type comes from the first match
 * among the file's imports, a property of the enclosing declaration, and the other .qml files in
 * the same folder. Property, signal and method members of that type, plus the properties, enums,
 * inline components and id declared in the body, become implicit elements held through smart
 * pointers. processDeclarations feeds these, the folder neighbours and the ids of enclosing
 * declarations to a resolve processor. Cached state sits in synchronized fields and is rebuilt
 * lazily, and file-system and document listeners clear the neighbour cache when another .qml file
 * changes.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSCompositeFunctionPropertySignatureImpl;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlComponentTemplate;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlMember;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlMethodSignatureImpl;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlPropertySignatureImpl;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlRecordType;
import com.intellij.lang.qml.search.usages.QmlFindUsagesHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.createImplicitElementFromFile;
import static com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.readQmlFile;

/**
 * Every cache below is read and written under this object's monitor; the listeners registered in
 * initNeighboursInFolderWhenNeeded lock the same monitor before clearing the neighbour list.
 */
public class QmlElementDeclarationImpl extends JSElementImpl {
    public QmlElementDeclarationImpl(IElementType elementType) {
        super(elementType);
    }

    /**
     * Implicit elements built from the resolved type's members; null means they must be rebuilt,
     * which happens when the element's name or the presence of its type changes, or when the
     * neighbour list is reloaded.
     */
    private List<SmartPsiElementPointer<PsiElement>> myBaseProperties = null;
    /**
     * Base properties plus everything declared in the body; null until the first
     * updatePropertiesAndJsType that gets past its early returns.
     */
    private List<SmartPsiElementPointer<PsiElement>> myProperties = null;
    /**
     * Implicit element for the value of the body's id assignment; kept from the last update that
     * found one.
     */
    private SmartPsiElementPointer<PsiElement> myId = null;
    /**
     * Name and type presence seen at the last update; a change in either discards
     * myBaseProperties.
     */
    private String myLastName = null;
    private boolean myHasJsType = false;
    /**
     * Record type combining the resolved type's members with members declared in the body;
     * replaced on each full update.
     */
    private JSType myLastJSType;
    /**
     * One implicit element per other .qml file in the same folder; null means it must be reloaded,
     * which the listeners force when another .qml file changes.
     */
    private List<QmlLocalImplicitElementImpl> myNeighboursInFolder;
    /**
     * Set once and never replaced, so the listeners are registered at most once per element.
     */
    private MessageBusConnection myConnection;

    @Override
    public @Nullable PsiFile getContainingFile() {
        // Goes through the shared AST helper; the result can be null, and the methods below check
        // for that before using it.
        return SharedImplUtil.getContainingFile(this);
    }

    /**
     * Starts from the parent of place, so a match needs place to sit inside the body block of a
     * declaration: for a reference inside `Item { width: w }` the walk reaches the block and
     * returns the Item, while a name in a declaration's header skips on to an outer one. Stops
     * with null at the file.
     */
    private static @Nullable QmlElementDeclarationImpl getNearestElementDeclaration(PsiElement place) {
        while (place != null && !(place instanceof JSFile)) {
            place = place.getParent();
            if (place instanceof JSBlockStatement) {
                PsiElement parent = place.getParent();
                if (parent instanceof QmlElementDeclarationImpl) {
                    return (QmlElementDeclarationImpl) parent;
                }
            }
        }
        return null;
    }

    /**
     * Computes only when nothing is cached and can still return null if that update returned
     * early; updates run by processDeclarationsWithoutChecks and getId(true) also replace the
     * cached type.
     */
    public synchronized @Nullable JSType getLastJsType() {
        if (myLastJSType == null) {
            updatePropertiesAndJsType();
        }
        return myLastJSType;
    }

    /**
     * Returns null without computing when this element's file is already in visitedFiles, which
     * stops a chain of files that use each other as types from recursing forever; otherwise the
     * set is passed on so getJsType can record the files it reads.
     */
    public synchronized @Nullable JSType getLastJsType(@NotNull HashSet<VirtualFile> visitedFiles) {
        @Nullable VirtualFile virtualFile = getCurrentVirtualFile();
        if (virtualFile != null && visitedFiles.contains(virtualFile)) {
            return null;
        }
        if (myLastJSType == null) {
            updatePropertiesAndJsType(visitedFiles);
        }
        return myLastJSType;
    }

    /**
     * Walks up from the parent of currentElement to the first enclosing declaration, stopping at a
     * file, and returns the type of its property named childName, e.g. a nested block named `font`
     * inside a declaration that has a `font` property. Only the first property with that name
     * counts, and the lookup may build the enclosing declaration's properties.
     */
    public static @Nullable JSType getChildTypeFromParentElemDecl(@NotNull PsiElement currentElement, @NotNull String childName) {
        PsiElement parent = currentElement.getParent();
        while (true) {
            if (parent == null || parent instanceof QmlElementDeclarationImpl || parent instanceof PsiFile) {
                break;
            }
            parent = parent.getParent();
        }
        if (parent instanceof QmlElementDeclarationImpl) {
            QmlElementDeclarationImpl elemDeclParent = (QmlElementDeclarationImpl) parent;
            @Nullable List<SmartPsiElementPointer<PsiElement>> properties = elemDeclParent.getProperties();
            // Null when the enclosing declaration could not compute its properties.
            if (properties == null) { return null; }
            for (SmartPsiElementPointer<PsiElement> property: properties) {
                if ((property.getElement() instanceof QmlLocalImplicitElementImpl)) {
                    QmlLocalImplicitElementImpl qmlLocalImplicitElement = (QmlLocalImplicitElementImpl) property.getElement();
                    if (qmlLocalImplicitElement.getName().equals(childName)) {
                        return qmlLocalImplicitElement.getJSType();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches the first property signature named childName; a match whose type is not a record
     * type yields null rather than falling through to later members.
     */
    public static @Nullable JSType getChildType(@NotNull JSRecordType parent, @NotNull String childName) {
        for (JSRecordType.TypeMember member : parent.getTypeMembers()) {
            if (member instanceof JSRecordType.PropertySignature) {
                JSRecordType.PropertySignature propertyMember = (JSRecordType.PropertySignature) member;
                if (propertyMember.getMemberName().equals(childName)) {
                    @Nullable JSType jsType = propertyMember.getJSType();
                    return jsType instanceof JSRecordTypeImpl ? jsType : null;
                }
            }
        }
        return null;
    }

    /**
     * A file copy without its own virtual file falls back to the file it was copied from.
     */
    private @Nullable VirtualFile getCurrentVirtualFile() {
        PsiFile file = getContainingFile();
        if (file == null) { return null; }
        @Nullable VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            virtualFile = file.getOriginalFile().getVirtualFile();
        }
        return virtualFile;
    }

    /**
     * Resolution order is a component of that name from any import, then a property of the
     * enclosing declaration, then a .qml file of that name in the same folder; the first hit wins
     * and null means unresolved.
     */
    private synchronized @Nullable JSType getJsType(@NotNull HashSet<VirtualFile> visitedFiles) {
        PsiFile file = getContainingFile();
        if (file == null) {
            return null;
        }

        List<PsiElement> imports = ContainerUtil.filter(file.getChildren(), (element) -> element instanceof QmlImportDeclarationImpl);
        // The element's kind is its first direct reference expression child; a declaration without
        // one has no type.
        List<PsiElement> kindElem = Arrays.stream(this.getChildren()).filter(elem -> elem instanceof QmlElementReferenceExpressionImpl).toList();
        if (kindElem.isEmpty()) { return null; }

        String elementKindString = kindElem.get(0).getText();
        // for an inline component the element kind is the second reference
        if (getFirstChild().getNode().getElementType().equals(JSTokenTypes.COMPONENT_KEYWORD)) {
            // An inline component with only its own name has no base type to resolve.
            if (kindElem.size() < 2) { return null; }
            elementKindString = kindElem.get(1).getText();
        }

        // Imports are tried in file order; a later import with the same component name is never
        // consulted.
        for (PsiElement imp : imports) {
            QmlImportDeclarationImpl.QmlComponentTemplate jsType = ((QmlImportDeclarationImpl)imp).getComponent(elementKindString);
            if (jsType != null) {
                return jsType.getJSType();
            }
        }

        // The kind may name a property of the enclosing declaration rather than a type.
        @Nullable JSType groupPropertyType = getChildTypeFromParentElemDecl(this, elementKindString);
        if (groupPropertyType != null) {
            return groupPropertyType;
        }

        // May reload the neighbour list, which also clears myBaseProperties so the caller rebuilds
        // them.
        initNeighboursInFolderWhenNeeded(file);

        for (int i = 0; i < myNeighboursInFolder.size(); i++) {
            QmlLocalImplicitElementImpl neighbour = myNeighboursInFolder.get(i);
            if (neighbour.getName().equals(elementKindString)) {
                @Nullable JSType type = neighbour.getJSType();
                // A neighbour cached without a type is re-read from its .qml file in this folder.
                if (type == null) {
                    @Nullable VirtualFile virtualFile = getCurrentVirtualFile();
                    if (virtualFile != null) {
                        Optional<VirtualFile> neighbourFile = Arrays.stream(virtualFile.getParent().getChildren()).filter(vFile -> vFile.getName().equals(neighbour.getName() + ".qml")).findFirst();
                        if (neighbourFile.isPresent()) {
                            // This file joins visitedFiles before the neighbour is read, so any
                            // getLastJsType call made with the same set for a declaration in this
                            // file returns null instead of recursing.
                            visitedFiles.add(virtualFile);
                            @Nullable QmlLocalImplicitElementImpl updatedNeighbour = createImplicitElementFromFile(readQmlFile(neighbourFile.get(), this.getProject()), true, visitedFiles);
                            if (updatedNeighbour != null) {
                                // The fresh element replaces the cached one so later lookups reuse
                                // it, and base properties are dropped because they were built from
                                // the old type.
                                this.myNeighboursInFolder.set(i, updatedNeighbour);
                                type = updatedNeighbour.getJSType();
                                this.myBaseProperties = null;
                            }
                        }
                    }
                }
                return type;
            }
        }

        return null;
    }

    /**
     * True only when there is a file to read from; with no file the base properties stay null and
     * updatePropertiesAndJsType returns before publishing anything.
     */
    private boolean arePropertiesUninitialized() {
        return myBaseProperties == null && getContainingFile() != null;
    }

    /**
     * Also called from processDeclarations while it already holds this lock; Java monitors are
     * reentrant, so this nests without blocking.
     */
    private synchronized void initNeighboursInFolderWhenNeeded(PsiFile containingFile) {
        if (myNeighboursInFolder != null) {
            return;
        }

        // Registration happens once per element and only when it has a virtual file; both
        // listeners share one Disposable, so disposing it removes both.
        if (myConnection == null) {
            @Nullable VirtualFile currentVirtualFile = getCurrentVirtualFile();
            if (currentVirtualFile != null) {
                Disposable disposable = Disposer.newDisposable();
                myConnection = this.getProject().getMessageBus().connect(disposable);
                // drop the cached neighbours whenever another qml file changes
                myConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
                    @Override
                    public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
                        for (VFileEvent event: events) {
                            @Nullable VirtualFile file = event.getFile();
                            if (file == null) { continue; }

                            // Content changes are skipped here; edits made in an editor reach the
                            // document listener below instead.
                            if (event instanceof VFileContentChangeEvent) { continue; }

                            if ("qml".equals(file.getExtension())) {
                                // Files are compared by name only, so a .qml file with this file's
                                // name in another folder never clears the cache while any other
                                // .qml file anywhere does; one match is enough, hence the break.
                                if (!currentVirtualFile.getName().equals(file.getName())) {
                                    synchronized (QmlElementDeclarationImpl.this) {
                                        myNeighboursInFolder = null;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
                // Listens to every document in the application; a change to another .qml document
                // clears the neighbours so their types are re-read on next use.
                EditorFactory.getInstance().getEventMulticaster().addDocumentListener(new DocumentListener() {
                    @Override
                    public void documentChanged(@NotNull DocumentEvent event) {
                        // a reparse replaced this element: release its listeners
                        if (!isValid()) {
                            Disposer.dispose(disposable);
                            return;
                        }
                        VirtualFile file = FileDocumentManager.getInstance().getFile(event.getDocument());
                        if (file == null) {
                            return;
                        }
                        if ("qml".equals(file.getExtension())) {
                            if (!currentVirtualFile.getName().equals(file.getName())) {
                                synchronized (QmlElementDeclarationImpl.this) {
                                    QmlElementDeclarationImpl.this.myNeighboursInFolder = null;
                                }
                            }
                        }
                    }
                }, disposable);
            }
        }

        // An empty list marks the neighbours as loaded even if no files are found, so the folder
        // is not rescanned until a listener clears it.
        myNeighboursInFolder = new ArrayList<>();
        // Base properties may have come from an old neighbour's type, so they are rebuilt on the
        // next update.
        myBaseProperties = null;

        @Nullable VirtualFile virtualFile = containingFile.getVirtualFile();
        if (virtualFile == null) {
            virtualFile = containingFile.getOriginalFile().getVirtualFile();
        }

        if (virtualFile != null && virtualFile.getParent() != null) {
            // Only direct children of the folder ending in .qml are read, and the file holding
            // this element is left out by name: Main.qml next to Button.qml and Label.qml yields
            // at most two neighbours.
            List<VirtualFile> allQmlFiles = Arrays.stream(virtualFile.getParent().getChildren()).filter(vFile -> vFile.getName().endsWith(".qml")).toList();
            @NlsSafe @NotNull String currentFile = PathUtil.getFileName(virtualFile.getPath());
            for (VirtualFile qmlFile : allQmlFiles) {
                if (!qmlFile.getName().equals(currentFile)) {
                    @Nullable QmlLocalImplicitElementImpl item = createImplicitElementFromFile(readQmlFile(qmlFile, this.getProject()), false);
                    // Files that do not yield an element are left out.
                    if (item != null) {
                        myNeighboursInFolder.add(item);
                    }
                }
            }
        }
    }

    /**
     * True when place is a later child of a reference expression, such as what follows the
     * qualifier in a dotted name; a first child, or any place whose parent is not a reference
     * expression, gives false.
     */
    private static boolean isNestedAfterDot(@NotNull PsiElement place) {
        if (!(place.getParent() instanceof QmlElementReferenceExpressionImpl)) {
            return false;
        }
        QmlElementReferenceExpressionImpl nestedStatement = (QmlElementReferenceExpressionImpl) place.getParent();
        return !nestedStatement.getFirstChild().equals(place);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // Only the declaration directly under the file offers the neighbouring files as names, so
        // a kind such as `Button` can resolve to Button.qml in the same folder.
        if (getParent() instanceof JSFile) {
            JSFile containingFile = (JSFile) getParent();
            synchronized (this){
                initNeighboursInFolderWhenNeeded(containingFile);
                for (QmlLocalImplicitElementImpl neighbour : myNeighboursInFolder) {
                    processor.execute(neighbour, state);
                }
            }
        }
        // A null lastParent means resolution did not come up from inside this declaration, so only
        // the neighbours above apply.
        if (lastParent != null) {
            // For a dotted name the qualifier decides the scope: an id of another declaration
            // supplies that declaration's members, otherwise an import alias supplies the import's
            // names; this declaration's own members are not offered.
            if (isNestedAfterDot(place)) {
                QmlElementDeclarationImpl anotherElemDecl = QmlFindUsagesHandler.Companion.findIdElementDeclarationFromNestedStatement((QmlElementReferenceExpressionImpl)place.getParent());
                if (anotherElemDecl != null) {
                    anotherElemDecl.processDeclarationsWithoutChecks(processor, state);
                } else {
                    QmlImportDeclarationImpl importFromAlias = QmlFindUsagesHandler.Companion.findImportDeclByAliasFromNestedStatement((QmlElementReferenceExpressionImpl)place.getParent());
                    if (importFromAlias != null) { importFromAlias.processDeclarationsWithoutAliasCheck(processor, state, lastParent, place); }
                }
                return super.processDeclarations(processor, state, lastParent, place);
            }
            // When place lies in a nested declaration's body, this element's members are not
            // offered; that nested declaration adds the ids of its enclosing declarations instead.
            if (getNearestElementDeclaration(place) != this) {
                return super.processDeclarations(processor, state, lastParent, place);
            }
            // A declaration without a name reference has no type or members to offer.
            @Nullable ASTNode nameNode = getNode().findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
            if (nameNode == null || nameNode.getPsi() == null) {
                return super.processDeclarations(processor, state, lastParent, place);
            }
            processDeclarationsWithoutChecks(processor, state);
        }

        return super.processDeclarations(processor, state, lastParent, place);
    }

    /**
     * Always recomputes before feeding, so each resolution sees the current body. Properties, then
     * this declaration's id, then the id of each enclosing declaration up to the file are passed
     * to the processor, skipping any whose parent is gone or invalid.
     */
    private synchronized void processDeclarationsWithoutChecks(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state) {
        updatePropertiesAndJsType();
        for (SmartPsiElementPointer<PsiElement> property : this.myProperties) {
           if (property != null && property.getElement() instanceof QmlLocalImplicitElementImpl) {
               QmlLocalImplicitElementImpl localImplicitElement = (QmlLocalImplicitElementImpl) property.getElement();
               if (localImplicitElement.getParent() != null && localImplicitElement.getParent().isValid()) {
                   processor.execute(localImplicitElement, state);
               }
           }
        }
        if (myId != null && myId.getElement() instanceof QmlLocalImplicitElementImpl) {
            QmlLocalImplicitElementImpl idElem = (QmlLocalImplicitElementImpl) myId.getElement();
            if (idElem.getParent() != null && idElem.getParent().isValid()) {
                processor.execute(idElem, state);
            }
        }
        PsiElement parent = this.getParent();
        while (parent != null) {
            if (parent instanceof PsiFile) {
                break;
            }
            if (parent instanceof QmlElementDeclarationImpl) {
                QmlElementDeclarationImpl parentElemDecl = (QmlElementDeclarationImpl) parent;
                // Forcing the update makes each ancestor read its current id, which takes that
                // ancestor's lock and rebuilds its whole scope.
                @Nullable SmartPsiElementPointer<PsiElement> parentId =  parentElemDecl.getId(/* force */ true);
                if (parentId != null && parentId.getElement() instanceof QmlLocalImplicitElementImpl) {
                    QmlLocalImplicitElementImpl parentIdElem = (QmlLocalImplicitElementImpl) parentId.getElement();
                    if (parentIdElem.getParent() != null && parentIdElem.getParent().isValid()) {
                        processor.execute(parentIdElem, state);
                    }
                }
            }
            parent = parent.getParent();
        }
    }

    /**
     * A fresh set starts a new chain of visited files.
     */
    private synchronized void updatePropertiesAndJsType() {
        updatePropertiesAndJsType(new HashSet<>());
    }

    /**
     * Takes the second sibling after the first child as the enum's name; null when the declaration
     * ends earlier.
     */
    private static @Nullable PsiElement getEnumIdentifier(@NotNull PsiElement enumElement) {
        PsiElement curElement = enumElement.getFirstChild();
        if (curElement == null) { return null; }
        curElement = curElement.getNextSibling();
        if (curElement == null) { return null; }
        return curElement.getNextSibling();
    }

    /**
     * Works in three stages: base properties from the resolved type, cached across calls; an
     * inline component's members when the type is unresolved; then the body's properties, enums,
     * inline components and id. Results are published to myProperties and myLastJSType only at the
     * end, so an early return leaves the previous values in place.
     */
    private synchronized void updatePropertiesAndJsType(@NotNull HashSet<VirtualFile> visitedFiles) {
        @Nullable ASTNode nameNode = getNode().findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
        // Without a name or a file nothing is computed and the caches keep their old values.
        if (nameNode == null || nameNode.getPsi() == null || getContainingFile() == null) {
            return;
        }

        List<PsiElement> imports = ContainerUtil.filter(getContainingFile().getChildren(), (element) -> element instanceof QmlImportDeclarationImpl);

        // Resolving the type can reload the neighbour list and clear myBaseProperties as a side
        // effect, so it must run before the checks below.
        JSType jsType = getJsType(visitedFiles);

        // The third test is true exactly when the type's presence changed: myHasJsType false and
        // jsType now non-null gives false == false, so the base properties are rebuilt. A type
        // that changed but is still non-null under the same name keeps the old base properties.
        if (myLastName == null || !myLastName.equals(nameNode.getText()) || ((jsType == null) == myHasJsType)) {
            myLastName = nameNode.getText();
            myHasJsType = jsType != null;
            myBaseProperties = null;
        }

        // Only the first block child is read as the body.
        List<PsiElement> blockElem = Arrays.stream(this.getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();

        if (arePropertiesUninitialized()) {
            myBaseProperties = new ArrayList<>();
            // Only property and signal members, methods, and the overloads of composite function
            // members become base properties; anything else in the type is skipped here but still
            // copied into curTypeMembers below.
            if (jsType instanceof JSRecordType) {
                JSRecordType recordType = (JSRecordType) jsType;
                for (JSRecordType.TypeMember member : recordType.getTypeMembers()) {
                    if (member instanceof QmlPropertySignatureImpl) {
                        QmlPropertySignatureImpl property = (QmlPropertySignatureImpl)member;
                        switch (property.getKind()){
                            case Property:
                            case Signal:
                                @Nullable PsiElement srcElement = property.getSource().getSourceElement();
                                // A member without a source element is anchored at this
                                // declaration so it still has a valid provider.
                                @NotNull PsiElement provider = srcElement == null ? this : srcElement;
                                if (provider.isValid()) {
                                    myBaseProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(property.getMemberName(), property.getJSType(), provider, JSImplicitElement.Type.Property)));
                                }
                                break;
                            default:
                        }
                    } else if (member instanceof QmlMethodSignatureImpl) {
                        @Nullable PsiElement srcElement = ((QmlMethodSignatureImpl)member).getSource().getSourceElement();
                        @NotNull PsiElement provider = srcElement == null ? this : srcElement;
                        if (provider.isValid()) {
                            myBaseProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(((QmlMethodSignatureImpl)member).getMemberName(), ((QmlMethodSignatureImpl)member).getJSType(), provider, JSImplicitElement.Type.Method)));
                        }
                    } else if (member instanceof JSCompositeFunctionPropertySignatureImpl) {
                        // Each overload of a composite member becomes its own method element under
                        // the shared name.
                        for (JSRecordType.TypeMember subMember : ((JSCompositeFunctionPropertySignatureImpl)member).getMembers()) {
                            if (subMember instanceof QmlMethodSignatureImpl) {
                                @Nullable PsiElement srcElement = ((QmlMethodSignatureImpl)subMember).getSource().getSourceElement();
                                @NotNull PsiElement provider = srcElement == null ? this : srcElement;
                                if (provider.isValid()) {
                                    myBaseProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(((QmlMethodSignatureImpl)subMember).getMemberName(), ((QmlMethodSignatureImpl)subMember).getJSType(), provider, JSImplicitElement.Type.Method)));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null here only when the containing file was null at the check above.
        if (myBaseProperties == null) { return; }
        // A new list on every call, so the cached base pointers are shared but that list is never
        // appended to here.
        List<SmartPsiElementPointer<PsiElement>> allProperties = new ArrayList<>(myBaseProperties);
        ArrayList<JSRecordType.TypeMember> curTypeMembers = new ArrayList<>();
        if (jsType instanceof JSRecordType) {
            JSRecordType recordType = (JSRecordType) jsType;
            curTypeMembers.addAll(recordType.getTypeMembers());
        }

        // an unresolved type may refer to an inline component declared next to this element
        if (jsType == null && !getFirstChild().getNode().getElementType().equals(JSTokenTypes.COMPONENT_KEYWORD)) {
            // Searches the siblings of this declaration for `component <name>` whose name equals
            // this element's kind, e.g. `MyItem {}` next to `component MyItem: Item {}`; only the
            // first match is used, and its members are added only when it has properties. An
            // inline component itself never takes this path.
            List<PsiElement> matchingInlineComponent = ContainerUtil.filter(this.getParent().getChildren(), element -> element instanceof QmlElementDeclarationImpl && element.getFirstChild() != null &&
                    element.getFirstChild().getNode().getElementType().equals(JSTokenTypes.COMPONENT_KEYWORD) && (element.getNode().findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION) != null &&
                    element.getNode().findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION).getText().equals(myLastName)));
            if (!matchingInlineComponent.isEmpty()) {
                QmlElementDeclarationImpl inlineElemDecl = (QmlElementDeclarationImpl)matchingInlineComponent.get(0);
                List<SmartPsiElementPointer<PsiElement>> props = inlineElemDecl.getProperties();
                if (props != null && !props.isEmpty()) {
                    allProperties.addAll(props);
                    // Reading the sibling's type may trigger its own update under its lock.
                    @Nullable JSType inlineElemJsType = inlineElemDecl.getLastJsType();
                    if (inlineElemJsType instanceof JSRecordType) {
                        JSRecordType inlineElemRecordType = (JSRecordType) inlineElemJsType;
                        curTypeMembers.addAll(inlineElemRecordType.getTypeMembers());
                    }
                }
            }
        }

        // The body is scanned four times, once per kind of child, all appending to the same two
        // lists.
        if (!blockElem.isEmpty() && getContainingFile() != null) {
            Arrays.stream(blockElem.get(0).getChildren()).filter(elem -> elem instanceof QmlPropertyDeclarationImpl)
                    .forEach(elem -> {
                        QmlPropertyDeclarationImpl propElem = (QmlPropertyDeclarationImpl) elem;
                        @Nullable ASTNode typeNode = propElem.findChildByType(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
                        @Nullable ASTNode assignment = propElem.findChildByType(JSElementTypes.ASSIGNMENT_EXPRESSION);
                        if (typeNode == null) {
                            return;
                        }
                        @Nullable ASTNode propName = null;
                        // With an initializer the name is the first node of the assignment;
                        // without one it is the first node of the name reference, so `property int
                        // count: 0` and `property int count` both give count. Declarations without
                        // a type reference were skipped above.
                        if (assignment == null) {
                            ASTNode refExpr = propElem.findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
                            if (refExpr != null) {
                                propName = refExpr.getFirstChildNode();
                            }
                        } else {
                            propName = assignment.getFirstChildNode();
                        }
                        if (propName != null && propName.getPsi() != null && propName.getPsi().isValid()) {
                            String type = typeNode.getText();
                            String propNameText = propName.getText();
                            JSType propType = null;
                            // `var` stays untyped; other names are looked up in import order, a
                            // component first and then a plain type, and the first import that
                            // knows the name wins.
                            if (!type.equals("var")) {
                                for (PsiElement imp : imports) {
                                    QmlComponentTemplate propTemplate = ((QmlImportDeclarationImpl) imp).getComponent(type);
                                    if (propTemplate != null) {
                                        propType = propTemplate.getJSType();
                                        break;
                                    }

                                    propType = ((QmlImportDeclarationImpl) imp).getType(type);
                                    if (propType != null) { break; }
                                }
                            }
                            // Each property brings its change handler too: `count` adds the
                            // elements count and onCountChanged, the handler untyped, and matching
                            // members to the record type.
                            allProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(propNameText, propType, propName.getPsi(), JSImplicitElement.Type.Property){}));
                            @NotNull JSTypeSource propSource = JSTypeSourceFactory.createTypeSource(propName.getPsi(), true);
                            curTypeMembers.add(new QmlPropertySignatureImpl(propNameText, propSource, new Ref(propType), QmlMember.Kind.Property));
                            String eventName = "on" + StringUtil.capitalize(propNameText) + "Changed";
                            allProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(eventName, null , propName.getPsi(), JSImplicitElement.Type.Property)));
                            curTypeMembers.add(new QmlPropertySignatureImpl(eventName, propSource, new Ref(), QmlMember.Kind.Property));
                        }
                    });

            // For an enum `Color { Red, Green }` this adds a class element Color with a record
            // type holding Red and Green, plus Red and Green as members of this declaration typed
            // Color.
            Arrays.stream(blockElem.get(0).getChildren()).filter(elem -> elem instanceof QmlEnumDeclarationImpl)
                    .forEach(elem -> {
                        PsiElement enumIdentifier = getEnumIdentifier(elem);
                        if (enumIdentifier == null || !enumIdentifier.isValid()) {
                            return;
                        }
                        String enumTypeName = enumIdentifier.getText();
                        List<PsiElement> enumMembers = Arrays.stream(elem.getChildren()).filter(e -> e instanceof QmlElementReferenceExpressionImpl && e != enumIdentifier).toList();
                        // The members' type must point at the record that contains them, so they
                        // share a Ref filled in once the record exists.
                        Ref<JSType> enumTypeRef = new Ref<>();
                        ArrayList<QmlPropertySignatureImpl> enumTypeMembers = new ArrayList<>();
                        for (PsiElement enumMember : enumMembers) {
                            enumTypeMembers.add(new QmlPropertySignatureImpl(enumMember.getFirstChild().getText(), JSTypeSourceFactory.createTypeSource(enumMember, true), enumTypeRef, QmlMember.Kind.EnumValue));
                        }
                        @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(enumIdentifier, true);
                        JSRecordTypeImpl enumJSType = new QmlRecordType(typeSrc, (List) enumTypeMembers, enumTypeName, false);
                        enumTypeRef.set(enumJSType);
                        allProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(enumTypeName, enumJSType, enumIdentifier, JSImplicitElement.Type.Class)));
                        // enumMembers and enumTypeMembers were built in the same order, so index i
                        // pairs each member with its signature; a member without a valid first
                        // child is left out of this scope but stays in the enum's own record.
                        for (int i = 0; i < enumTypeMembers.size(); i++) {
                            PsiElement provider = enumMembers.get(i).getFirstChild();
                            if (provider == null || !provider.isValid()) { continue; }
                            QmlPropertySignatureImpl enumTypeMember = enumTypeMembers.get(i);
                            allProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(enumTypeMember.getMemberName(), enumJSType, provider, JSImplicitElement.Type.Property)));
                            curTypeMembers.add(new QmlPropertySignatureImpl(enumTypeMember.getMemberName(), typeSrc, enumTypeRef, QmlMember.Kind.EnumValue));
                        }

                    });

            // Inline components declared in the body are offered as untyped class names;
            // declarations with two or fewer children are skipped.
            Arrays.stream(blockElem.get(0).getChildren()).filter(elem -> elem instanceof QmlElementDeclarationImpl && elem.getChildren().length > 2 &&
                    elem.getFirstChild().getNode().getElementType().equals(JSTokenTypes.COMPONENT_KEYWORD))
                    .forEach(elem -> {
                        @Nullable ASTNode nameElem = elem.getNode().findChildByType(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
                        if (nameElem == null || nameElem.getPsi() == null || !nameElem.getPsi().isValid()) {
                            return;
                        }
                        allProperties.add(SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(nameElem.getText(), null, nameElem.getPsi(), JSImplicitElement.Type.Class)));
                    });

            // Finds the `id: name` assignment and takes the name from the first child of the first
            // child of its var statement; with several id assignments the last one wins, and when
            // none is found myId keeps its old value.
            Arrays.stream(blockElem.get(0).getChildren()).filter(elem -> elem instanceof JSAssignmentExpression && elem.getChildren().length > 1 &&
            elem.getFirstChild() instanceof QmlElementReferenceExpressionImpl &&
            "id".equals(elem.getFirstChild().getText()))
                    .forEach(elem -> {
                        @Nullable ASTNode varStatementElement = elem.getNode().findChildByType(JSElementTypes.VAR_STATEMENT);
                        if (varStatementElement != null) {
                            PsiElement varStatementPsi = varStatementElement.getPsi();
                            if (varStatementPsi != null) {
                                PsiElement jsVar = varStatementPsi.getFirstChild();
                                if (jsVar != null) {
                                    PsiElement firstChild = jsVar.getFirstChild();
                                    if (firstChild instanceof QmlElementReferenceExpressionImpl) {
                                        QmlElementReferenceExpressionImpl idRefElement = (QmlElementReferenceExpressionImpl) firstChild;
                                        if(idRefElement.isValid()) {
                                            myId = SmartPointerManager.createPointer(new QmlLocalImplicitElementImpl(idRefElement.getText(), null, idRefElement, JSImplicitElement.Type.Property));
                                        }
                                    }
                                }
                            }
                        }
                    });
        }

        // Both caches are replaced together; the record type is named after the element's kind.
        myProperties = allProperties;
        myLastJSType = new QmlRecordType(JSTypeSourceFactory.createTypeSource(this, true), curTypeMembers, myLastName);
    }

    /**
     * Computes only while nothing is cached and returns null if that update returned early;
     * processDeclarationsWithoutChecks and getId(true) refresh the cached list.
     */
    public synchronized @Nullable List<SmartPsiElementPointer<PsiElement>> getProperties() {
        if (myProperties == null) {
            updatePropertiesAndJsType();
        }
        return myProperties;
    }

    /**
     * forceUpdate rebuilds the whole scope even when it is cached; the id may still be null when
     * the body has no id assignment.
     */
    public synchronized @Nullable SmartPsiElementPointer<PsiElement> getId(boolean forceUpdate) {
        if (myProperties == null || forceUpdate) {
            updatePropertiesAndJsType();
        }
        return myId;
    }
}
