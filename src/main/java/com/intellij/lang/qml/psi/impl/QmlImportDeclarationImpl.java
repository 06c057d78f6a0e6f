/*
 * Implements the PSI element for a QML import statement and turns it into the components and types
 * that names in the file can resolve to. For a module or directory import,
 * readQmlTypesWhenRequired finds qmltypes and qmldir files under the configured QML directory, the
 * extra profile paths or the imported folder. It parses component declarations into QmlMember
 * lists and prototype links, then setUpComponents and getOrCreateType build QmlRecordType objects
 * for them. The results go into myComponents and myTypesCache, which are seeded from the static
 * builtin types and shared per import name through QmlSettings. Every getter and
 * processDeclarations runs readQmlTypesWhenRequired first, so callers never need to load
 * explicitly.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.ecmascript6.types.JSTypeHashCodeUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSIntType;
import com.intellij.lang.javascript.psi.types.recordImpl.CallSignatureCommonImpl;
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.lang.qml.QmlFileType;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.lang.qml.settings.QmlSettingsListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.qt.common.settings.QtSettings;
import com.intellij.util.PathUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.UniqueNameGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Most instance methods that touch myComponents or myTypesCache are synchronized on this element,
 * and the settings listener locks the same monitor before clearing them, so a reset cannot
 * interleave with a rebuild.
 */
public class QmlImportDeclarationImpl extends JSElementImpl {
  /**
   * Prefix for generated names of components that declare no exports;
   * processDeclarationsWithoutAliasCheck skips any component whose element name starts with it, so
   * such components are reached only as prototypes of others.
   */
  public static final String RESERVED_NAME = "jetbrainsReserved";

  /**
   * Used both to build file names such as "B.qmltypes" and to pick which loaded PSI files are
   * parsed by readQmlTypes.
   */
  private static final String QMLTYPES_SUFFIX = ".qmltypes";
  /**
   * Tried before the folder-named qmltypes file in every candidate directory.
   */
  private static final String PLUGINS_QMLTYPES = "plugins.qmltypes";
  private static final String QMLDIR = "qmldir";
  /**
   * The trailing space is part of the prefix, so the module name starts right after it when a
   * qmldir line is cut.
   */
  private static final String DEFAULT_IMPORT = "default import ";

  /**
   * Import name the current caches were built for, either the dotted reference text or the quoted
   * path; an unchanged name, an unchanged alias and non-null components let
   * readQmlTypesWhenRequired return early.
   */
  private String myName = "";
  /**
   * Alias text seen at the last rebuild, compared by aliasNameIsTheSame; it is written only when
   * an alias is present.
   */
  private String myAlias = "";
  /**
   * One-time guard so the settings subscription and the document listener are registered once per
   * element.
   */
  private boolean myNotSubscribed = true;
  /**
   * Null means not loaded yet, reset by settings, or an import with no components such as a JS
   * file. Keys are export name plus version, generated reserved names, COMPONENT_TYPE_NAME or a
   * QML file name.
   */
  private HashMap<String, QmlComponentTemplate> myComponents = null;
  /**
   * Values are Refs so a type can be handed out before it is built and filled in afterwards, which
   * lets recursive or mutually referring types share one object.
   */
  private HashMap<String, Ref<JSType>> myTypesCache = null;

  private static final String QT_OBJECT_TYPE_NAME = "QtObject";
  private static final String QSTRING_TYPE_NAME = "QString";
  private static final String COMPONENT_TYPE_NAME = "Component";
  private static final String DOUBLE_TYPE_NAME = "double";
  private static final String REAL_TYPE_NAME = "real";
  private static final String INT_TYPE_NAME = "int";
  private static final String BOOL_TYPE_NAME = "bool";
  private static final String URL_TYPE_NAME = "url";
  private static final String COLOR_TYPE_NAME = "color";
  private static final String DATE_TYPE_NAME = "date";
  private static final String POINT_TYPE_NAME = "point";
  private static final String RECT_TYPE_NAME = "rect";
  private static final String SIZE_TYPE_NAME = "size";
  private static final String LOCALE_TYPE_NAME = "Locale";

  /**
   * Built once at class load. Each import copies this map into its own cache with new HashMap, so
   * the map itself is never changed, while the Ref and type objects inside are shared by all
   * imports.
   */
  private static final @NotNull HashMap<String, Ref<JSType>> ourBuiltinTypes = createBuiltinTypes();

  public QmlImportDeclarationImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @Nullable PsiFile getContainingFile() {
    // Found through the AST node rather than the PSI parent chain.
    return SharedImplUtil.getContainingFile(this);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    // An import statement offers no references of its own; names are resolved through
    // processDeclarations instead.
    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Takes the text of the child string literal and removes one leading and one trailing double
   * quote, e.g. "\"../controls\"" gives ../controls. Returns null when the statement has no string
   * literal child, which marks a module import rather than a path import.
   */
  public @Nullable String getStringInQuotes() {
    Pair<@NotNull String, @NotNull PsiElement> pair = JSPsiImplUtils.getChildStringLiteralWithText(this);
    if (pair == null)
      return null;
    return StringUtil.trimEnd(StringUtil.trimStart(pair.first, "\""), "\"");
  }

  /**
   * True when the quoted path's extension, with a dot added in front, is one of
   * TypeScriptUtil.JAVASCRIPT_EXTENSIONS, e.g. "utils.js" gives ".js". Module imports without a
   * quoted string always give false.
   */
  public boolean isJSImport() {
    final @Nullable @NlsSafe String fileName = getStringInQuotes();
    if (fileName == null)
      return false;
    final @Nullable @NlsSafe String extension = "." + PathUtil.getFileExtension(fileName);
    return Arrays.stream(TypeScriptUtil.JAVASCRIPT_EXTENSIONS).toList().contains(extension);
  }

  /**
   * Splits a qmltypes export string into element name and version. For "Mod/Item 2.0" with
   * allowVersion true the result is ("Item", "2.0"). A string without a space comes back whole
   * with an empty version. With allowVersion false, any string containing a space gives two empty
   * strings, which callers treat as skip.
   */
  private static @NotNull Pair<@NotNull String, @NotNull String> extractName(@NotNull JSLiteralExpression expr, boolean allowVersion) {
    final String name = expr.getStringValue();
    if (name == null)
      return new Pair<>("", "");
    if (!name.contains(" ")) {
      return new Pair<>(name, "");
    }
    if (!allowVersion) {
      return new Pair<>("", "");
    }
    final String[] nameAndVersion = name.split(" ");
    return new Pair<>(nameAndVersion[0].split("/")[1], nameAndVersion[1]);
  }

  /**
   * Matches on the template's qmltypes type name, not on the map key, so it scans every value; the
   * first match in HashMap iteration order is returned.
   */
  private static synchronized @Nullable QmlComponentTemplate getComponentByType(String typeName, HashMap<String, QmlComponentTemplate> components) {
    for (QmlComponentTemplate component : components.values()) {
      if (component.getType().equals(typeName)) {
        return component;
      }
    }
    return null;
  }

  /**
   * Returns the cached Ref for typeName, or builds a QmlRecordType from the component whose
   * qmltypes type is typeName. Returns null when neither the cache nor any component knows the
   * name, and callers pick their own fallback. Types of properties and parameters are resolved
   * through this same method, recursively.
   */
  private static @Nullable Ref<JSType> getOrCreateType (String typeName, HashMap<String, QmlComponentTemplate> components, HashMap<String, Ref<JSType>> typesCache) {
    Ref<JSType> type = typesCache.get(typeName);
    if (type != null)
      return type;

    QmlComponentTemplate component = getComponentByType(typeName, components);
    if (component == null)
      return null;

    ArrayList<JSRecordType.TypeMember> curTypeMembers = new ArrayList<>();

    // The empty Ref is cached before any member is built, so a property whose type is this
    // component, or a cycle through other components, gets the same Ref and does not recurse
    // without end; it is filled at the end.
    type = new Ref<>();
    typesCache.put(typeName, type);

    // The type's source element is the qmltypes declaration of the component; it is null for
    // templates built without one, such as Component or QML files.
    @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(component.myBaseComponent, true);

    if (component.getProperties() != null) {
      for (QmlMember property : component.getProperties()) {

        Ref<JSType> typeRef = null;
        @NotNull JSTypeSource propertySrc = JSTypeSourceFactory.createTypeSource(property.baseElement, true);

        // An empty type string leaves typeRef null, so the member falls back to its default type.
        // A type name no component or cache entry knows still gets a QmlRecordType carrying that
        // name, so the member at least shows the declared type text.
        if (!property.type.isEmpty()) {
          typeRef = getOrCreateType(property.type, components, typesCache);
          if (typeRef == null) {
            typeRef = new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, property.type));
          }
        }

        // Method members resolve each parameter type the same way; an unknown parameter type
        // becomes a null type. An empty Ref stands in for a missing return type so
        // QmlMethodSignatureImpl always has a non-null Ref.
        if (property.kind == QmlMember.Kind.Method) {
          ArrayList<JSParameterTypeDecorator> parameters = new ArrayList<>();
          for (QmlMember param : property.parameters) {
            Ref<JSType> paramType = getOrCreateType(param.type, components, typesCache);
            parameters.add(new JSParameterTypeDecoratorImpl(param.name, paramType == null ? null : paramType.get(), false, false, false));
          }

          curTypeMembers.add(new QmlMethodSignatureImpl(property.name, propertySrc, parameters, typeRef == null ? new Ref<>() : typeRef));
        } else {
        curTypeMembers.add(new QmlPropertySignatureImpl(property.name, propertySrc, typeRef, property.kind));
        }

        // Every plain property also yields a change handler member with no type, e.g. "width"
        // gives "onWidthChanged" and the implicit "id" gives "onIdChanged". The name must be
        // non-empty for substring(0, 1); empty names are already dropped in readQmlTypesFromFile.
        if (property.kind == QmlMember.Kind.Property) {
          String eventName = "on" + StringUtil.capitalize(property.name.substring(0, 1)) + property.name.substring(1) + "Changed";
          curTypeMembers.add(new QmlPropertySignatureImpl(eventName, propertySrc, null, property.kind));
        }
      }
    }

    // myLastPrototype is set by setUpComponents to a type found at the end of the prototype chain,
    // such as a builtin QtObject. Its members are appended after the component's own and ancestor
    // members.
    if (component.myLastPrototype instanceof JSRecordTypeImpl && component.myLastPrototype instanceof QmlRecordType) {
      QmlRecordType qmlRecord = (QmlRecordType)component.myLastPrototype;

      curTypeMembers.addAll(qmlRecord.getTypeMembers());
    }

    // The type text is the related element's name, i.e. the export name or the generated reserved
    // name, not the qmltypes type.
    JSRecordTypeImpl curJSType = new QmlRecordType(typeSrc, curTypeMembers, component.getRelatedElement().getName());
    type.set(curJSType);

    return type;
  }

  /**
   * Walks the statement's AST children and takes the third node. When it is a reference expression
   * its text is split on dots, e.g. "A.B.C" gives [A, B, C]. A string literal at that place, which
   * is a path import, or any other node gives an empty list.
   */
  private List<String> getImportParts() {
    ASTNode node = this.getNode();
    node = node.getFirstChildNode();
    if (node == null)
      return Collections.emptyList();
    node = node.getTreeNext();
    if (node == null)
      return Collections.emptyList();
    node = node.getTreeNext();
    if (node == null)
      return Collections.emptyList();
    if (node instanceof JSLiteralExpression)
      return Collections.emptyList();
    if (node instanceof JSReferenceExpression) {
      String importText = node.getText();
      return new ArrayList<>(Arrays.asList(importText.split("\\.")));
    }
    else
      return Collections.emptyList();
  }

  /**
   * Builds the global "Qt" object type. Every lookup calls get() on entries of otherBuiltinTypes,
   * so QString, color, real, url, QtObject, Component, int, date, bool, Locale, point, rect and
   * size must already be in the map. The type is created with isInternal false, so
   * processDeclarationsWithoutAliasCheck offers it as a type element.
   */
  private static @NotNull Ref<JSType> createQtType(@NotNull JSTypeSource typeSrc, HashMap<String, Ref<JSType>> otherBuiltinTypes) {
    ArrayList<JSRecordType.TypeMember> curTypeMembers = new ArrayList<>();
    Ref<JSType> qtType = new Ref<>();
    // One empty parameter list is shared by fontFamilies and quit.
    ArrayList<JSParameterTypeDecorator> emptyParameters = new ArrayList<>();

    // These four properties have a null type Ref, so QmlPropertySignatureImpl.getJSType falls back
    // to the default property type.
    Stream.of("application",
              "inputMethod",
              "platform",
              "styleHints")
      .forEach(name -> curTypeMembers.add(new QmlPropertySignatureImpl(name, typeSrc, null, QmlMember.Kind.Property)));
    curTypeMembers.add(new QmlPropertySignatureImpl("uiLanguage", typeSrc, otherBuiltinTypes.get(QSTRING_TYPE_NAME), QmlMember.Kind.Property));

    ArrayList<JSParameterTypeDecorator> alphaParameters = new ArrayList<>();
    alphaParameters.add(new JSParameterTypeDecoratorImpl("baseColor", otherBuiltinTypes.get(COLOR_TYPE_NAME).get(), false, false, false));
    alphaParameters.add(new JSParameterTypeDecoratorImpl("value", otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("alpha", typeSrc, alphaParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> atobParameters = new ArrayList<>();
    // Parameters built with a null type carry no declared type, as with data, function, mode and
    // parent below.
    atobParameters.add(new JSParameterTypeDecoratorImpl("data", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("atob", typeSrc, atobParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> bindingParameters = new ArrayList<>();
    bindingParameters.add(new JSParameterTypeDecoratorImpl("function", null, false, false, false));
    // An empty Ref means the method has no known return type; QmlFunctionType then reports null.
    curTypeMembers.add(new QmlMethodSignatureImpl("binding", typeSrc, bindingParameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> btoaParameters = new ArrayList<>();
    btoaParameters.add(new JSParameterTypeDecoratorImpl("data", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("btoa", typeSrc, btoaParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> callLaterParameters = new ArrayList<>();
    callLaterParameters.add(new JSParameterTypeDecoratorImpl("function", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("callLater", typeSrc, callLaterParameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> colorParameters = new ArrayList<>();
    colorParameters.add(new JSParameterTypeDecoratorImpl("name", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("color", typeSrc, colorParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> colorEqualParameters = new ArrayList<>();
    colorEqualParameters.add(new JSParameterTypeDecoratorImpl("baseColor", otherBuiltinTypes.get(COLOR_TYPE_NAME).get(), false, false, false));
    colorEqualParameters.add(new JSParameterTypeDecoratorImpl("name", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("colorEqual", typeSrc, colorEqualParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> createComponentParameters = new ArrayList<>();
    createComponentParameters.add(new JSParameterTypeDecoratorImpl("url", otherBuiltinTypes.get(URL_TYPE_NAME).get(), false, false, false));
    createComponentParameters.add(new JSParameterTypeDecoratorImpl("mode", null, false, false, false));
    createComponentParameters.add(new JSParameterTypeDecoratorImpl("parent", otherBuiltinTypes.get(QT_OBJECT_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("createComponent", typeSrc, createComponentParameters, otherBuiltinTypes.get(COMPONENT_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> createQmlObjectParameters = new ArrayList<>();
    createQmlObjectParameters.add(new JSParameterTypeDecoratorImpl("qml", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    createQmlObjectParameters.add(new JSParameterTypeDecoratorImpl("parent", null, false, false, false));
    createQmlObjectParameters.add(new JSParameterTypeDecoratorImpl("filepath", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("createQmlObject", typeSrc, createQmlObjectParameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> darkerParameters = new ArrayList<>();
    darkerParameters.add(new JSParameterTypeDecoratorImpl("baseColor", otherBuiltinTypes.get(COLOR_TYPE_NAME).get(), false, false, false));
    darkerParameters.add(new JSParameterTypeDecoratorImpl("factor", otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("darker", typeSrc, darkerParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> exitParameters = new ArrayList<>();
    exitParameters.add(new JSParameterTypeDecoratorImpl("retCode", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("exit", typeSrc, exitParameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> fontParameters = new ArrayList<>();
    fontParameters.add(new JSParameterTypeDecoratorImpl("fontSpecifier", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("font", typeSrc, fontParameters, new Ref<>()));

    curTypeMembers.add(new QmlMethodSignatureImpl("fontFamilies", typeSrc, emptyParameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> formatDateParameters = new ArrayList<>();
    formatDateParameters.add(new JSParameterTypeDecoratorImpl("date", otherBuiltinTypes.get(DATE_TYPE_NAME).get(), false, false, false));
    formatDateParameters.add(new JSParameterTypeDecoratorImpl("format", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    formatDateParameters.add(new JSParameterTypeDecoratorImpl("localeFormatOption", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("formatDate", typeSrc, formatDateParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> formatDateTimeParameters = new ArrayList<>();
    formatDateTimeParameters.add(new JSParameterTypeDecoratorImpl("dateTime", otherBuiltinTypes.get(DATE_TYPE_NAME).get(), false, false, false));
    formatDateTimeParameters.add(new JSParameterTypeDecoratorImpl("format", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    formatDateTimeParameters.add(new JSParameterTypeDecoratorImpl("localeFormatOption", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("formatDateTime", typeSrc, formatDateTimeParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> formatTimeParameters = new ArrayList<>();
    formatTimeParameters.add(new JSParameterTypeDecoratorImpl("time", otherBuiltinTypes.get(DATE_TYPE_NAME).get(), false, false, false));
    formatTimeParameters.add(new JSParameterTypeDecoratorImpl("format", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    formatTimeParameters.add(new JSParameterTypeDecoratorImpl("localeFormatOption", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("formatTime", typeSrc, formatTimeParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> hslaParameters = new ArrayList<>();
    Stream.of("hue",
              "saturation",
              "lightness",
              "alpha")
      .forEach(name -> hslaParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("hsla", typeSrc, hslaParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> hsvaParameters = new ArrayList<>();
    Stream.of("hue",
              "saturation",
              "value",
              "alpha")
      .forEach(name -> hsvaParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("hsva", typeSrc, hsvaParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> isQtObjectParameters = new ArrayList<>();
    isQtObjectParameters.add(new JSParameterTypeDecoratorImpl("object", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("isQtObject", typeSrc, isQtObjectParameters, otherBuiltinTypes.get(BOOL_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> lighterParameters = new ArrayList<>();
    lighterParameters.add(new JSParameterTypeDecoratorImpl("baseColor", otherBuiltinTypes.get(COLOR_TYPE_NAME).get(), false, false, false));
    lighterParameters.add(new JSParameterTypeDecoratorImpl("factor", otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("lighter", typeSrc, lighterParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> localeParameters = new ArrayList<>();
    localeParameters.add(new JSParameterTypeDecoratorImpl("name", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("locale", typeSrc, localeParameters, otherBuiltinTypes.get(LOCALE_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> md5Parameters = new ArrayList<>();
    md5Parameters.add(new JSParameterTypeDecoratorImpl("data", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("md5", typeSrc, md5Parameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> matrix4x4Parameters = new ArrayList<>();
    // The sixteen matrix entries m11 to m44 are all typed real, in row-major order of their names.
    Stream.of("m11",
              "m12",
              "m13",
              "m14",
              "m21",
              "m22",
              "m23",
              "m24",
              "m31",
              "m32",
              "m33",
              "m34",
              "m41",
              "m42",
              "m43",
              "m44")
      .forEach(name -> matrix4x4Parameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("matrix4x4", typeSrc, matrix4x4Parameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> openUrlExternallyParameters = new ArrayList<>();
    openUrlExternallyParameters.add(new JSParameterTypeDecoratorImpl("target", otherBuiltinTypes.get(URL_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("openUrlExternally", typeSrc, openUrlExternallyParameters, otherBuiltinTypes.get(BOOL_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> pointParameters = new ArrayList<>();
    Stream.of("x",
              "y")
      .forEach(name -> pointParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("point", typeSrc, pointParameters, otherBuiltinTypes.get(POINT_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> qsTrParameters = new ArrayList<>();
    Stream.of("sourceText",
              "disambiguation")
      .forEach(name -> qsTrParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false)));
    qsTrParameters.add(new JSParameterTypeDecoratorImpl("n", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    // qsTr takes sourceText and disambiguation as strings plus an int n.
    curTypeMembers.add(new QmlMethodSignatureImpl("qsTr", typeSrc, qsTrParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    // qsTrNoOp reuses the very same parameter list object as qsTr, so both members show identical
    // parameters.
    curTypeMembers.add(new QmlMethodSignatureImpl("qsTrNoOp", typeSrc, qsTrParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> qsTrIdParameters = new ArrayList<>();
    qsTrIdParameters.add(new JSParameterTypeDecoratorImpl("id", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    qsTrIdParameters.add(new JSParameterTypeDecoratorImpl("n", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("qsTrId", typeSrc, qsTrIdParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> qsTrIdNoOpParameters = new ArrayList<>();
    qsTrIdNoOpParameters.add(new JSParameterTypeDecoratorImpl("id", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("qsTrIdNoOp", typeSrc, qsTrIdNoOpParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> qsTranslateNoOpParameters = new ArrayList<>();
    Stream.of("context",
              "sourceText",
              "disambiguation")
      .forEach(name -> qsTranslateNoOpParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("qsTranslateNoOp", typeSrc, qsTranslateNoOpParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> qsTranslateParameters = new ArrayList<>();
    Stream.of("context",
              "sourceText",
              "disambiguation")
      .forEach(name -> qsTranslateParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), false, false, false)));
    qsTranslateParameters.add(new JSParameterTypeDecoratorImpl("n", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("qsTranslate", typeSrc, qsTranslateParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> quaternionParameters = new ArrayList<>();
    Stream.of("scalar",
              "x",
              "y",
              "z")
      .forEach(name -> quaternionParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("quaternion", typeSrc, quaternionParameters, new Ref<>()));

    curTypeMembers.add(new QmlMethodSignatureImpl("quit", typeSrc, emptyParameters, new Ref<>()));

    ArrayList<JSParameterTypeDecorator> rectParameters = new ArrayList<>();
    Stream.of("x",
              "y",
              "width",
              "height")
      .forEach(name -> rectParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("rect", typeSrc, rectParameters, otherBuiltinTypes.get(RECT_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> resolvedUrlParameters = new ArrayList<>();
    resolvedUrlParameters.add(new JSParameterTypeDecoratorImpl("url", otherBuiltinTypes.get(URL_TYPE_NAME).get(), false, false, false));
    resolvedUrlParameters.add(new JSParameterTypeDecoratorImpl("context", null, false, false, false));
    // This resolvedUrl member takes a url and an untyped context.
    curTypeMembers.add(new QmlMethodSignatureImpl("resolvedUrl", typeSrc, resolvedUrlParameters, otherBuiltinTypes.get(URL_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> urlParameters = new ArrayList<>();
    urlParameters.add(new JSParameterTypeDecoratorImpl("url", otherBuiltinTypes.get(URL_TYPE_NAME).get(), false, false, false));
    // One list with a single url parameter backs a second resolvedUrl member and the url member,
    // so both expose the same one-parameter signature.
    curTypeMembers.add(new QmlMethodSignatureImpl("resolvedUrl", typeSrc, urlParameters, otherBuiltinTypes.get(URL_TYPE_NAME)));
    curTypeMembers.add(new QmlMethodSignatureImpl("url", typeSrc, urlParameters, otherBuiltinTypes.get(URL_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> rgbaParameters = new ArrayList<>();
    Stream.of("red",
              "green",
              "blue",
              "alpha")
      .forEach(name -> rgbaParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("rgba", typeSrc, rgbaParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> sizeParameters = new ArrayList<>();
    Stream.of("width",
              "height")
      .forEach(name -> sizeParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("size", typeSrc, sizeParameters, otherBuiltinTypes.get(SIZE_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> tintParameters = new ArrayList<>();
    Stream.of("baseColor",
              "tintColor")
      .forEach(name -> tintParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(COLOR_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("tint", typeSrc, tintParameters, otherBuiltinTypes.get(COLOR_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> vector2dParameters = new ArrayList<>();
    Stream.of("x",
              "y")
      .forEach(name -> vector2dParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("vector2d", typeSrc, vector2dParameters, otherBuiltinTypes.get(RECT_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> vector3dParameters = new ArrayList<>();
    Stream.of("x",
              "y",
              "z")
      .forEach(name -> vector3dParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("vector3d", typeSrc, vector3dParameters, otherBuiltinTypes.get(RECT_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> vector4dParameters = new ArrayList<>();
    Stream.of("x",
              "y",
              "z",
              "w")
      .forEach(name -> vector4dParameters.add(new JSParameterTypeDecoratorImpl(name, otherBuiltinTypes.get(REAL_TYPE_NAME).get(), false, false, false)));
    curTypeMembers.add(new QmlMethodSignatureImpl("vector4d", typeSrc, vector4dParameters, otherBuiltinTypes.get(RECT_TYPE_NAME)));

    // The member list gets the type text "Qt" and the isInternal flag false.
    qtType.set(new QmlRecordType(typeSrc, curTypeMembers, "Qt", false));
    return qtType;
  }

  /**
   * Order matters: each later entry looks up earlier ones with get(...).get(), so a type can only
   * refer to types put before it. Bool, int, double, real and QString come first, then value
   * types, QtObject, Component, Binding, Locale, Number, Date, and Qt last.
   */
  private static @NotNull HashMap<String, Ref<JSType>> createBuiltinTypes() {
    HashMap<String, Ref<JSType>> otherBuiltinTypes = new HashMap<>();
    // One type source with no source element is shared by every builtin type and member.
    @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(null, true);

    // Values of the QML bool type are modelled with a boolean literal type.
    otherBuiltinTypes.put(BOOL_TYPE_NAME, new Ref<>(new JSBooleanLiteralTypeImpl(true, true, typeSrc)));

    otherBuiltinTypes.put(INT_TYPE_NAME, new Ref<>(new JSIntType(true, typeSrc, JSTypeContext.INSTANCE)));

    // double and real share one Ref, so both names resolve to the same number type object.
    Ref<JSType> doubleType = new Ref<>(JSNamedTypeFactory.createNumberPrimitiveType(typeSrc));
    otherBuiltinTypes.put(DOUBLE_TYPE_NAME, doubleType);
    otherBuiltinTypes.put(REAL_TYPE_NAME, doubleType);

    Ref<JSType> stringType = new Ref<>(JSNamedTypeFactory.createStringPrimitiveType(typeSrc));
    otherBuiltinTypes.put(QSTRING_TYPE_NAME, stringType);

    ArrayList<JSParameterTypeDecorator> emptyParameters = new ArrayList<>();

    ArrayList<JSRecordType.TypeMember> curTypeMembers = new ArrayList<>();
    // These six value types get stringType as their convertable type, so
    // QmlRecordType.checkAlwaysAssignableType accepts any value assignable to a string, such as a
    // string literal given for a color.
    Stream.of(URL_TYPE_NAME,
              DATE_TYPE_NAME,
              POINT_TYPE_NAME,
              RECT_TYPE_NAME,
              SIZE_TYPE_NAME,
              COLOR_TYPE_NAME)
      .forEach(name -> otherBuiltinTypes.put(name, new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, name, false, stringType.get()))));

    // curTypeMembers is reused as scratch space: filled, handed to one QmlRecordType, then cleared
    // before the next type's members.
    curTypeMembers.add(new QmlPropertySignatureImpl("id", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("objectName", typeSrc, stringType, QmlMember.Kind.Property));
    otherBuiltinTypes.put(QT_OBJECT_TYPE_NAME, new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, QT_OBJECT_TYPE_NAME)));
    curTypeMembers.clear();

    curTypeMembers.add(new QmlPropertySignatureImpl("id", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("progress", typeSrc, otherBuiltinTypes.get(REAL_TYPE_NAME), QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("status", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("url", typeSrc, otherBuiltinTypes.get(URL_TYPE_NAME), QmlMember.Kind.Property));
    // Completion and destruction handlers are entered with kind Signal rather than Property, so
    // getAllSignals reports them.
    curTypeMembers.add(new QmlPropertySignatureImpl("onCompleted", typeSrc, null, QmlMember.Kind.Signal));
    curTypeMembers.add(new QmlPropertySignatureImpl("onDestruction", typeSrc, null, QmlMember.Kind.Signal));

    ArrayList<JSParameterTypeDecorator> createObjParameters = new ArrayList<>();
    createObjParameters.add(new JSParameterTypeDecoratorImpl("parent", otherBuiltinTypes.get(QT_OBJECT_TYPE_NAME).get(), false, false, false));
    // properties is the only createObject parameter built with the third flag set to true.
    createObjParameters.add(new JSParameterTypeDecoratorImpl("properties", null, true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("createObject", typeSrc, createObjParameters, otherBuiltinTypes.get(QT_OBJECT_TYPE_NAME)));

    curTypeMembers.add(new QmlMethodSignatureImpl("errorString", typeSrc, emptyParameters, otherBuiltinTypes.get(QSTRING_TYPE_NAME)));

    ArrayList<JSParameterTypeDecorator> incubateObjectParameters = new ArrayList<>();
    incubateObjectParameters.add(new JSParameterTypeDecoratorImpl("parent", otherBuiltinTypes.get(QT_OBJECT_TYPE_NAME).get(), false, false, false));
    incubateObjectParameters.add(new JSParameterTypeDecoratorImpl("properties", null, false, false, false));
    incubateObjectParameters.add(new JSParameterTypeDecoratorImpl("mode", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("incubateObject", typeSrc, incubateObjectParameters, new Ref<>()));

    otherBuiltinTypes.put(COMPONENT_TYPE_NAME, new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, COMPONENT_TYPE_NAME)));
    curTypeMembers.clear();

    curTypeMembers.add(new QmlPropertySignatureImpl("delayed", typeSrc, otherBuiltinTypes.get(BOOL_TYPE_NAME), QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("property", typeSrc, stringType, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("restoreMode", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("target", typeSrc, otherBuiltinTypes.get(QT_OBJECT_TYPE_NAME), QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("value", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("when", typeSrc, otherBuiltinTypes.get(BOOL_TYPE_NAME), QmlMember.Kind.Property));
    otherBuiltinTypes.put("Binding", new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, "Binding")));
    curTypeMembers.clear();

    // Twelve Locale properties, from amText to zeroDigit, are typed as strings; the six that
    // follow carry no type.
    Stream.of("amText",
              "decimalPoint",
              "exponential",
              "groupSeparator",
              "name",
              "nativeCountryName",
              "nativeLanguageName",
              "negativeSign",
              "percent",
              "pmText",
              "positiveSign",
              "zeroDigit")
      .forEach(name -> curTypeMembers.add(new QmlPropertySignatureImpl(name, typeSrc, stringType, QmlMember.Kind.Property)));
    curTypeMembers.add(new QmlPropertySignatureImpl("firstDayOfWeek", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("measurementSystem", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("numberOptions", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("textDirection", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("uiLanguages", typeSrc, null, QmlMember.Kind.Property));
    curTypeMembers.add(new QmlPropertySignatureImpl("weekDays", typeSrc, null, QmlMember.Kind.Property));

    ArrayList<JSParameterTypeDecorator> currencySymbolParameters = new ArrayList<>();
    currencySymbolParameters.add(new JSParameterTypeDecoratorImpl("format", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("currencySymbol", typeSrc, currencySymbolParameters, stringType));

    ArrayList<JSParameterTypeDecorator> dateTimeParameters = new ArrayList<>();
    dateTimeParameters.add(new JSParameterTypeDecoratorImpl("type", null, false, false, false));
    // dateFormat, dateTimeFormat and timeFormat share one parameter list with an untyped type
    // parameter.
    Stream.of("dateFormat",
              "dateTimeFormat",
              "timeFormat")
      .forEach(name -> curTypeMembers.add(new QmlMethodSignatureImpl(name, typeSrc, dateTimeParameters, stringType)));

    ArrayList<JSParameterTypeDecorator> dayTypeParameters = new ArrayList<>();
    dayTypeParameters.add(new JSParameterTypeDecoratorImpl("day", null, false, false, false));
    dayTypeParameters.add(new JSParameterTypeDecoratorImpl("type", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("dayName", typeSrc, dayTypeParameters, stringType));
    // dayName and standaloneDayName share one parameter list, as monthName and standaloneMonthName
    // do below.
    curTypeMembers.add(new QmlMethodSignatureImpl("standaloneDayName", typeSrc, dayTypeParameters, stringType));

    ArrayList<JSParameterTypeDecorator> formattedDataSizeParameters = new ArrayList<>();
    formattedDataSizeParameters.add(new JSParameterTypeDecoratorImpl("bytes", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    formattedDataSizeParameters.add(new JSParameterTypeDecoratorImpl("precision", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    formattedDataSizeParameters.add(new JSParameterTypeDecoratorImpl("format", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("formattedDataSize", typeSrc, formattedDataSizeParameters, stringType));

    ArrayList<JSParameterTypeDecorator> monthTypeParameters = new ArrayList<>();
    monthTypeParameters.add(new JSParameterTypeDecoratorImpl("month", null, false, false, false));
    monthTypeParameters.add(new JSParameterTypeDecoratorImpl("type", null, false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("monthName", typeSrc, monthTypeParameters, stringType));
    curTypeMembers.add(new QmlMethodSignatureImpl("standaloneMonthName", typeSrc, monthTypeParameters, stringType));
    otherBuiltinTypes.put(LOCALE_TYPE_NAME, new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, LOCALE_TYPE_NAME)));
    curTypeMembers.clear();

    ArrayList<JSParameterTypeDecorator> numberParameters = new ArrayList<>();
    numberParameters.add(new JSParameterTypeDecoratorImpl("value", doubleType.get(), true, false, false));
    // A call signature with no name makes the Number type callable with one value argument,
    // returning a string.
    curTypeMembers.add(new QmlCallSignatureImpl(typeSrc, numberParameters, stringType));

    ArrayList<JSParameterTypeDecorator> fromLocaleStringParameters = new ArrayList<>();
    // Locale must already be in the map here, which is why Number and Date are built after it.
    fromLocaleStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    fromLocaleStringParameters.add(new JSParameterTypeDecoratorImpl("number", otherBuiltinTypes.get(QSTRING_TYPE_NAME).get(), true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("fromLocaleString", typeSrc, fromLocaleStringParameters, stringType));

    ArrayList<JSParameterTypeDecorator> toLocaleCurrencyStringParameters = new ArrayList<>();
    toLocaleCurrencyStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    toLocaleCurrencyStringParameters.add(new JSParameterTypeDecoratorImpl("symbol", null, true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("toLocaleCurrencyString", typeSrc, toLocaleCurrencyStringParameters, stringType));

    ArrayList<JSParameterTypeDecorator> toLocaleStringParameters = new ArrayList<>();
    toLocaleStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    toLocaleStringParameters.add(new JSParameterTypeDecoratorImpl("format", null, true, false, false));
    toLocaleStringParameters.add(new JSParameterTypeDecoratorImpl("precision", otherBuiltinTypes.get(INT_TYPE_NAME).get(), false, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("toLocaleString", typeSrc, toLocaleStringParameters, stringType));

    otherBuiltinTypes.put("Number", new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, "Number")));
    curTypeMembers.clear();

    ArrayList<JSParameterTypeDecorator> fromLocaleDateStringParameters = new ArrayList<>();
    fromLocaleDateStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    fromLocaleDateStringParameters.add(new JSParameterTypeDecoratorImpl("dateString", stringType.get(), false, false, false));
    fromLocaleDateStringParameters.add(new JSParameterTypeDecoratorImpl("format", null, true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("fromLocaleDateString", typeSrc, fromLocaleDateStringParameters, stringType));

    ArrayList<JSParameterTypeDecorator> fromLocaleDateTimeStringParameters = new ArrayList<>();
    fromLocaleDateTimeStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    fromLocaleDateTimeStringParameters.add(new JSParameterTypeDecoratorImpl("dateTimeString", stringType.get(), false, false, false));
    fromLocaleDateTimeStringParameters.add(new JSParameterTypeDecoratorImpl("format", null, true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("fromLocaleString", typeSrc, fromLocaleDateTimeStringParameters, stringType));

    ArrayList<JSParameterTypeDecorator> fromLocaleTimeStringParameters = new ArrayList<>();
    fromLocaleTimeStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    fromLocaleTimeStringParameters.add(new JSParameterTypeDecoratorImpl("timeString", stringType.get(), false, false, false));
    fromLocaleTimeStringParameters.add(new JSParameterTypeDecoratorImpl("format", null, true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("fromLocaleTimeString", typeSrc, fromLocaleTimeStringParameters, stringType));

    // timeZoneUpdated takes no parameters and is given a string return type.
    curTypeMembers.add(new QmlMethodSignatureImpl("timeZoneUpdated", typeSrc, emptyParameters, stringType));

    ArrayList<JSParameterTypeDecorator> toLocaleDateStringParameters = new ArrayList<>();
    toLocaleDateStringParameters.add(new JSParameterTypeDecoratorImpl("locale", otherBuiltinTypes.get(LOCALE_TYPE_NAME).get(), true, false, false));
    toLocaleDateStringParameters.add(new JSParameterTypeDecoratorImpl("format", null, true, false, false));
    curTypeMembers.add(new QmlMethodSignatureImpl("toLocaleDateString", typeSrc, toLocaleDateStringParameters, stringType));
    // The date parameter list is shared by toLocaleDateString, toLocaleString and
    // toLocaleTimeString.
    curTypeMembers.add(new QmlMethodSignatureImpl("toLocaleString", typeSrc, toLocaleDateStringParameters, stringType));
    curTypeMembers.add(new QmlMethodSignatureImpl("toLocaleTimeString", typeSrc, toLocaleDateStringParameters, stringType));

    otherBuiltinTypes.put("Date", new Ref<>(new QmlRecordType(typeSrc, curTypeMembers, "Date")));

    // Qt is built last because its members refer to nearly every other builtin type.
    otherBuiltinTypes.put("Qt", createQtType(typeSrc, otherBuiltinTypes));

    return otherBuiltinTypes;
  }

  /**
   * Reads the node two steps after the import name node, e.g. the version text in a statement of
   * the form import A.B 2.15. Returns an empty string when the statement ends before that node.
   */
  private String getVersionStr() {
    ASTNode node = this.getNode().getFirstChildNode().getTreeNext().getTreeNext();
    node = node.getTreeNext();
    if (node == null)
      return "";
    node = node.getTreeNext();
    return node == null ? "" : node.getText();
  }

  /**
   * Looks first for <path>/plugins.qmltypes, then for <path>/<lastFolder>.qmltypes. For path
   * "A/B.6" and last folder "B" the candidates are "A/B.6/plugins.qmltypes" and
   * "A/B.6/B.qmltypes"; an empty path searches rootDir itself.
   */
  private static @Nullable VirtualFile getQmltypesFile(@NotNull VirtualFile rootDir, @NotNull String relativePath, @NotNull String lastFolder) {
    final String relativePathPrefix = relativePath.isEmpty() ? "" : relativePath + "/";
    @Nullable VirtualFile file = rootDir.findFileByRelativePath(relativePathPrefix + PLUGINS_QMLTYPES);
    if (file != null && file.exists())
      return file;
    file = rootDir.findFileByRelativePath(relativePathPrefix + lastFolder + QMLTYPES_SUFFIX);
    if (file != null && file.exists())
      return file;
    return null;
  }

  /**
   * Looks for a qmldir file directly in <path>, or in rootDir when the path is empty; null when it
   * is absent.
   */
  private static @Nullable VirtualFile getQmldirFile(@NotNull VirtualFile rootDir, @NotNull String relativePath) {
    final String relativePathPrefix = relativePath.isEmpty() ? "" : relativePath + "/";
    @Nullable VirtualFile file = rootDir.findFileByRelativePath(relativePathPrefix + QMLDIR);
    if (file != null && file.exists())
      return file;
    return null;
  }

  /**
   * Finds the files that define an import. Each directory in qmlDirs is tried in order, and the
   * first one holding a qmltypes or qmldir file for the import decides the result; later
   * directories are not read. Directories holding neither are skipped. Returns an empty list when
   * no directory matches.
   */
  protected List<VirtualFile> getImportFiles(@NotNull List<VirtualFile> qmlDirs,
                                             @NotNull List<String> parts,
                                             @NotNull String versionStr,
                                             boolean isDirectoryImportByPath) {
    final ArrayList<VirtualFile> files = new ArrayList<>();
    // A version with a major part above 1 is appended to the last name segment, e.g. parts [A, B]
    // with "6.2" become A/B.6, while 1.x and 0.x leave the path as it is.
    final Version version = versionStr.isEmpty() ? null : Version.parseVersion(versionStr);
    List<String> partsWithVersion = new ArrayList<>(parts);
    if (version != null) {
      if (version.major > 1) {
        partsWithVersion.set(parts.size() - 1, parts.get(parts.size() - 1) + "." + version.major);
      }
    }
    String mainPath = parts.isEmpty() ? "" : StringUtil.join(partsWithVersion, "/");
    for (VirtualFile qmlDir : qmlDirs) {
      mainPath = parts.isEmpty() ? "" : StringUtil.join(partsWithVersion, "/"); // each folder is tried with the version first
      // The qmltypes lookup uses the unversioned last segment as its folder name even under a
      // versioned path, e.g. "A/B.6/B.qmltypes".
      @Nullable VirtualFile file = getQmltypesFile(qmlDir, mainPath, parts.isEmpty() ? "" : parts.get(parts.size() - 1));
      @Nullable VirtualFile qmldirFile = getQmldirFile(qmlDir, mainPath);
      // Without a qmltypes file under the versioned path, the plain path A/B is tried; a qmldir
      // already found under the versioned path is kept.
      if (file == null && !parts.isEmpty()) {
        mainPath = StringUtil.join(parts, "/");
        file = getQmltypesFile(qmlDir, mainPath, parts.get(parts.size() - 1));
        if (qmldirFile == null) qmldirFile = getQmldirFile(qmlDir, mainPath);
      }
      if (file == null && qmldirFile == null) {
        // there is neither a qmltypes nor a qmldir file in this directory
        if (isDirectoryImportByPath) {
          // For a path import, qmlDirs holds only the imported folder, so every .qml child of that
          // folder becomes a component file and the search ends.
          for (VirtualFile child : qmlDir.getChildren()) {
            if ("qml".equals(child.getExtension())) {
              files.add(child);
            }
          }
          return files;
        }
        continue;
      }
      // exists() is checked again because a found VirtualFile may have been deleted since it was
      // looked up.
      if (file != null && file.exists()) {
        files.add(file);
      }
      if (qmldirFile != null && qmldirFile.exists()) {
        final ArrayList<VirtualFile> additionalFiles = new ArrayList<>();
        // Reads qmldir as UTF-8, line by line. Files listed there are gathered in additionalFiles
        // and appended after the qmltypes file, so qmltypes comes first in the result.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(qmldirFile.getInputStream(), StandardCharsets.UTF_8))) {
          String line;
          Set<String> uniqueNames = new HashSet<>();
          while ((line = reader.readLine()) != null) {
            // A line of the form "default import A.B.Impl 2.0" is cut to A.B.Impl and resolved
            // with a recursive call that uses the same directories and version. The call is made
            // only when the inner name has more segments than the current one, so a module naming
            // itself or a shorter name is never re-entered.
            if (line.startsWith(DEFAULT_IMPORT)) {
              line = line.substring(DEFAULT_IMPORT.length());
              int endIndex = line.indexOf(" ");
              if (endIndex != -1) {
                line = line.substring(0, endIndex);
              }
              ArrayList<String> innerParts = new ArrayList<>(Arrays.asList(line.split("\\.")));
              if (innerParts.size() > parts.size()) {
                additionalFiles.addAll(getImportFiles(qmlDirs, innerParts, versionStr, false));
              }
              continue;
            }
            // A component line keeps only its last space-separated token as the file name, e.g.
            // "Button 1.0 Button.qml" gives Button.qml. A name listed again under other versions
            // is added once, and names that do not resolve next to the qmldir are dropped.
            if (line.endsWith(".qml")) {
              int qmlFileNameIndex = line.lastIndexOf(' ') + 1;
              String qmlFileName = line.substring(qmlFileNameIndex);
              if (uniqueNames.contains(qmlFileName)) {
                continue;
              }
              uniqueNames.add(qmlFileName);
              @Nullable VirtualFile qmlFile = qmldirFile.getParent().findFileByRelativePath(qmlFileName);
              if (qmlFile != null) {
                additionalFiles.add(qmlFile);
              }
            }
          }
        }
        catch (IOException ignored) {
        }
        files.addAll(additionalFiles);
      }
      // Returns after the first directory that held a qmltypes or qmldir file, even when no files
      // were collected from it.
      return files;
    }
    return Collections.emptyList();
  }

  /**
   * Loads this import before returning its cache, so a later import can merge types from this one
   * even if it was never resolved on its own.
   */
  private synchronized HashMap<String, Ref<JSType>> getTypesCache() {
    readQmlTypesWhenRequired();
    return myTypesCache;
  }

  /**
   * With no alias in the tree, it matches only when no alias was recorded; otherwise the alias
   * text must equal the recorded one.
   */
  private boolean aliasNameIsTheSame() {
    QmlImportAliasExpressionImpl alias = getAlias();
    if (alias == null)
      return myAlias.isEmpty();
    return alias.getText().equals(myAlias);
  }

  /**
   * A protected hook for the check on the configured QML directory, overridable by subclasses.
   */
  protected boolean qmlDirExists(@Nullable VirtualFile qmlDir) {
    return qmlDir != null && qmlDir.exists();
  }

  /**
   * By default only the first import in a file, with no imports before it, reads
   * builtins.qmltypes, so those types enter the file once and reach later imports through cache
   * merging.
   */
  protected boolean shouldAddBuiltinTypes(@NotNull List<PsiElement> importsBeforeCurrent) {
    return importsBeforeCurrent.isEmpty();
  }

  /**
   * Rebuilds myComponents and myTypesCache when the import name or alias changed, or after a
   * reset. A detached element with no parent does nothing. Several paths return early after an
   * empty or partial build, and those paths never reach putComponents, so QmlSettings stores only
   * complete results.
   */
  public synchronized void readQmlTypesWhenRequired() {
    if (getParent() == null) {
      return;
    }
    Project project = getProject();
    // The subscription lives as long as the disposable; on onResetImports both caches go to null,
    // so the next call rebuilds from the settings cache or from disk.
    if (myNotSubscribed) {
      myNotSubscribed = false;
      Disposable disposable = Disposer.newDisposable();
      project.getMessageBus().connect(disposable).subscribe(QmlSettingsListener.TOPIC, new QmlSettingsListener() {
        @Override
        public void onResetImports() {
          synchronized (QmlImportDeclarationImpl.this) {
            myComponents = null;
            myTypesCache = null;
          }
        }
      });
      // a reparse replaces this element: release its listeners at the next edit
      EditorFactory.getInstance().getEventMulticaster().addDocumentListener(new DocumentListener() {
        @Override
        public void documentChanged(@NotNull DocumentEvent event) {
          // Every document change in the application checks this element; once it is invalid,
          // disposing the disposable closes the bus connection and removes this listener, which
          // was registered with the same parent.
          if (!isValid()) {
            Disposer.dispose(disposable);
          }
        }
      }, disposable);
    }
    PsiElement[] children = getNode().getPsi().getChildren();
    final List<PsiElement> importName = Arrays.stream(children).filter(elem -> elem instanceof QmlImportReferenceExpressionImpl).toList();
    final @Nullable String quotedString = getStringInQuotes();
    // With no module name, and with either no quoted string or a quoted JavaScript file, there are
    // no QML components to offer, so myComponents is set to null and later lookups defer to super.
    if (importName.isEmpty() && (quotedString == null || isJSImport())) {
      myComponents = null;
      return;
    }
    if (quotedString == null) {
      // Nothing to do when the module name and alias are unchanged and components are already
      // loaded; the quoted-path branch below applies the same test.
      if (myName.equals(importName.get(0).getText()) && aliasNameIsTheSame() && myComponents != null) {
        return;
      }
      myName = importName.get(0).getText();
    }
    else {
      if (myName.equals(quotedString) && aliasNameIsTheSame() && myComponents != null) {
        return;
      }
      myName = quotedString;
    }
    QmlImportAliasExpressionImpl alias = getAlias();
    if (alias != null) {
      myAlias = alias.getText();
    }
    @NotNull QmlSettings qmlSettings = QmlSettings.getInstance(project);
    // QmlSettings keeps results per import name, so a second import of the same module anywhere in
    // the project reuses them without reading any files.
    @Nullable HashMap<String, QmlComponentTemplate> components = qmlSettings.getComponents(myName);
    if (components != null) {
      myComponents = components;
      myTypesCache = qmlSettings.getTypesCache(myName);
      return;
    }
    // Reentrant: the method already holds this monitor, so this block adds no new lock.
    synchronized (this) {
      myComponents = new HashMap<>();
      // Each rebuild starts from a fresh copy of the builtin types, so types from a previous build
      // do not carry over.
      myTypesCache = new HashMap<>(ourBuiltinTypes);
      QtSettings settings = QtSettings.getInstance(project);
      @Nullable VirtualFile qmlMainDir = LocalFileSystem.getInstance().findFileByPath(settings.getResultingQmlDir());
      // A module import needs the configured QML directory; if it is missing, the caches keep only
      // the builtins and nothing is stored in settings. A path import goes on, because it resolves
      // against its own folder.
      if (quotedString == null && !qmlDirExists(qmlMainDir)) {
        return;
      }
      @Nullable PsiFile currentFile = getContainingFile();
      if (currentFile != null) {
        // For a non-physical copy of a file, the original file is used, so relative paths resolve
        // against the real file's folder.
        currentFile = currentFile.getOriginalFile();
      }
      @Nullable VirtualFile importedFolder = null;
      // A path import resolves relative to the importing file's folder, e.g. "../controls" names a
      // sibling folder. An unknown folder returns with only the builtins, and that folder becomes
      // the only search root.
      if (quotedString != null && !isJSImport() && currentFile != null && currentFile.getVirtualFile() != null) {
        VirtualFile parentFolder = currentFile.getVirtualFile().getParent();
        importedFolder = parentFolder.findFileByRelativePath(quotedString);
        if (importedFolder == null)
          return;

        qmlMainDir = importedFolder;
      }

      List<String> parts = getImportParts();
      // A module import whose name gives no segments has nothing to search for.
      if (parts.isEmpty() && importedFolder == null)
        return;
      ArrayList<VirtualFile> qmlDirs = new ArrayList<>();
      qmlDirs.add(qmlMainDir);
      // The configured QML directory comes first, so it wins over extra profile paths in
      // getImportFiles. Path imports search only their folder.
      if (importedFolder == null) {
        for (String path : qmlSettings.getExtraQmlPaths(settings.getCurrentProfile())) {
          @Nullable VirtualFile foundPath = LocalFileSystem.getInstance().findFileByPath(path);
          if (foundPath != null) {
            qmlDirs.add(foundPath);
          }
        }
      }
      final List<VirtualFile> importFiles = getImportFiles(qmlDirs, parts, getVersionStr(), importedFolder != null);
      // Imports that start earlier in the same file, taken from the file's direct children only.
      // Their caches are merged in document order over the builtins, so a name defined by several
      // earlier imports takes the type from the last of them. getTypesCache may build those
      // imports on demand.
      List<PsiElement> importsBeforeCurrent = ContainerUtil.filter(getNode().getPsi().getContainingFile().getChildren(),
                                                                   element -> element instanceof QmlImportDeclarationImpl &&
                                                                              (element.getNode().getStartOffset() <
                                                                               getNode().getStartOffset()));
      for (PsiElement importBefore : importsBeforeCurrent) {
        if (importBefore instanceof QmlImportDeclarationImpl) {
          QmlImportDeclarationImpl importImpl = (QmlImportDeclarationImpl)importBefore;
          HashMap<String, Ref<JSType>> typesBefore = importImpl.getTypesCache();
          if (typesBefore != null) {
            myTypesCache.putAll(typesBefore);
          }
        }
      }
      // A Component template is always registered. Its element points at the import name
      // reference, or at this statement for path imports.
      QmlLocalImplicitElementImpl componentElement = new QmlLocalImplicitElementImpl(COMPONENT_TYPE_NAME, null,
                                                                                     importName.isEmpty() ? this : importName.get(0),
                                                                                     JSImplicitElement.Type.Class);
      QmlComponentTemplate componentTemplate = new QmlComponentTemplate(componentElement, COMPONENT_TYPE_NAME, null);
      // Component is already in myTypesCache from the builtins copy, so this lookup returns that
      // Ref and the assertion holds.
      Ref<JSType> componentType = getOrCreateType(COMPONENT_TYPE_NAME, myComponents, myTypesCache);
      assert componentType != null;
      componentTemplate.setJSType(componentType.get());
      myComponents.put(COMPONENT_TYPE_NAME, componentTemplate);

      HashMap<String, ArrayList<QmlMember>> members = new HashMap<>();
      HashMap<String, String> prototypes = new HashMap<>();

      final ArrayList<@NotNull PsiFile> qmlPsiFiles = new ArrayList<>();
      // The builtins file is looked up only under the chosen search root, and only when
      // shouldAddBuiltinTypes allows it.
      if (shouldAddBuiltinTypes(importsBeforeCurrent) && qmlMainDir != null) {
        @Nullable PsiFile builtinsFile = readFile(qmlMainDir.findFileByRelativePath("builtins.qmltypes"));
        if (builtinsFile != null) {
          qmlPsiFiles.add(builtinsFile);
        }
      }
      for (VirtualFile importFile : importFiles) {
        @Nullable PsiFile qmlPsiFile = readFile(importFile);
        if (qmlPsiFile != null) {
          qmlPsiFiles.add(qmlPsiFile);
        }
      }
      // Inside a non-cancelable section, cancellation checks cannot abort the build midway, so
      // myComponents and myTypesCache are not left half-filled.
      ProgressManager.getInstance().executeNonCancelableSection(() -> {
        for (PsiFile file : qmlPsiFiles) {
          // Order matters: every qmltypes file is parsed first so that members and prototype links
          // from all files are known before setUpComponents builds any type.
          if (file.getName().endsWith(QMLTYPES_SUFFIX)) {
            readQmlTypes(file, members, prototypes);
          }
        }

        setUpComponents(myComponents, myTypesCache, members, prototypes);

        // QML files are added after setUpComponents, so they are not part of the prototype walk;
        // each takes its type from its own root element instead.
        for (PsiFile file : qmlPsiFiles) {
          if (file.getName().endsWith(".qml")) {
            @Nullable QmlLocalImplicitElementImpl item = createImplicitElementFromFile(file, true);
            if (item == null)
              continue;
            QmlComponentTemplate qmlFileTemplate = new QmlComponentTemplate(item, item.getName(), null);
            qmlFileTemplate.setJSType(item.getJSType());
            myComponents.put(item.getName(), qmlFileTemplate);
          }
        }
      });
    }
    // Only a full build reaches this point, and it publishes the maps themselves, so other imports
    // of the same name share these objects.
    qmlSettings.putComponents(myName, myComponents);
    qmlSettings.putTypesCache(myName, myTypesCache);
  }

  /**
   * First pass: for every component, copies its own members, then walks the prototype chain and
   * appends each ancestor's members except "id". A link with no members and no further prototype
   * ends the walk, and a cached type of that name becomes myLastPrototype. For A with prototype B
   * and B with prototype QtObject, A gets B's members and the builtin QtObject type as last
   * prototype.
   */
  private static void setUpComponents(HashMap<String, QmlComponentTemplate> allComponents,
                                      HashMap<String, Ref<JSType>> typesCache,
                                      HashMap<String, ArrayList<QmlMember>> members,
                                      HashMap<String, String> prototypes) {
    for (QmlComponentTemplate component : allComponents.values()) {
      // Components with no parsed members, such as Component or QML file templates, get null
      // properties, so getOrCreateType adds no members for them.
      ArrayList<QmlMember> itemProperties = members.containsKey(component.getType()) ? new ArrayList<>(members.get(component.getType())) : null;

      String qtPrototypeName = prototypes.get(component.getType());

      while (qtPrototypeName != null) {
        final ArrayList<QmlMember> curMembers = members.get(qtPrototypeName);
        if (curMembers != null) {
          List<QmlMember> currentProperties = curMembers.stream().filter(prop -> !prop.name.equals("id")).toList();
          itemProperties.addAll(currentProperties);
        }
        else {
          // A link without members that does have a prototype is skipped over, and the walk goes
          // on to its prototype.
          if (prototypes.get(qtPrototypeName) == null) {
            Ref<JSType> prototype = typesCache.get(qtPrototypeName);
            if (prototype != null) {
              component.myLastPrototype = prototype.get();
            }
            break;
          }
        }
        qtPrototypeName = prototypes.get(qtPrototypeName);
      }

      component.setProperties(itemProperties);
    }

    // will create types and add to the cache
    for (QmlComponentTemplate component : allComponents.values()) {
      // Types are built only after every component has its properties, because getOrCreateType
      // reads other components' properties when it resolves member types.
      Ref<JSType> jsType = getOrCreateType(component.getType(), allComponents, typesCache);
      if (jsType != null) {
        component.setJSType(jsType.get());
      }
    }
  }

  /**
   * Runs the same pipeline on one piece of qmltypes text: seed caches from the builtins, register
   * Component, parse the text, set up components. It returns all templates without touching
   * settings or the file system.
   */
  @TestOnly
  public static HashMap<String, QmlImportDeclarationImpl.QmlComponentTemplate>
  readQmlTypesTest(Project project, String fileText, PsiElement provider) { /* could be used only in tests!!! */
    HashMap<String, QmlImportDeclarationImpl.QmlComponentTemplate> allComponents = new HashMap<>();
    HashMap<String, Ref<JSType>> typesCache = new HashMap<>(ourBuiltinTypes);
    HashMap<String, ArrayList<QmlMember>> members = new HashMap<>();
    HashMap<String, String> prototypes = new HashMap<>();
    QmlLocalImplicitElementImpl componentElement = new QmlLocalImplicitElementImpl(COMPONENT_TYPE_NAME, null,
                                                                                   provider,
                                                                                   JSImplicitElement.Type.Class);
    QmlComponentTemplate componentTemplate = new QmlComponentTemplate(componentElement, COMPONENT_TYPE_NAME, null);
    Ref<JSType> componentType = getOrCreateType(COMPONENT_TYPE_NAME, allComponents, typesCache);
    assert componentType != null;
    componentTemplate.setJSType(componentType.get());
    allComponents.put(COMPONENT_TYPE_NAME, componentTemplate);

    // The text is parsed as a QML file named "dummy", so the resulting file has no VirtualFile and
    // generated names get no path suffix.
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("dummy", QmlFileType.INSTANCE, fileText);

    readQmlTypesFromFile(file, allComponents, typesCache, members, prototypes);

    setUpComponents(allComponents, typesCache, members, prototypes);

    return allComponents;
  }

  // destination format: Pair<item name, item qml type>
  private static @NotNull Pair<@NotNull String, @NotNull String> extractNameAndType(@NotNull PsiElement scope) {
    String name = "";
    String type = "";
    List<PsiElement> nameElem = ContainerUtil.filter(scope.getChildren(), element -> (element instanceof JSAssignmentExpression) &&
                                                                                    (element.getChildren().length > 1) &&
                                                                                    element.getChildren()[0].getText().equals("name"));
    List<PsiElement> typeElem = ContainerUtil.filter(scope.getChildren(), element -> (element instanceof JSAssignmentExpression) &&
                                                                                    (element.getChildren().length > 1) &&
                                                                                    element.getChildren()[0].getText().equals("type"));
    if (!nameElem.isEmpty()) {
      List<PsiElement> nameLiteral = ContainerUtil.filter(nameElem.get(0).getChildren(), element -> element instanceof JSLiteralExpression);
      if (!nameLiteral.isEmpty()) {
        String nameStr = ((JSLiteralExpression)nameLiteral.get(0)).getStringValue();
        if (nameStr != null && !nameStr.startsWith("_q_")) // names with the "_q_" prefix are skipped
          name = nameStr;
      }
    }
    if (!typeElem.isEmpty()) {
      List<PsiElement> typeLiteral = ContainerUtil.filter(typeElem.get(0).getChildren(), element -> element instanceof JSLiteralExpression);
      if (!typeLiteral.isEmpty()) {
        String typeStr = ((JSLiteralExpression)typeLiteral.get(0)).getStringValue();
        if (typeStr != null)
          type = typeStr;
      }
    }
    return new Pair<>(name, type);
  }

  // destination format: component name -> component members, just members without parents
  private static void readQmlTypesFromFile(@NotNull PsiFile file,
                                           HashMap<String, QmlComponentTemplate> allComponents,
                                           HashMap<String, Ref<JSType>> typesCache,
                                           HashMap<String, ArrayList<QmlMember>> members,
                                           HashMap<String, String> prototypes) {
    // Expects the first top-level element declaration to be the module, and reads its first block.
    // Only children whose first child text is Component are treated as components; the file is
    // ignored when either level is missing.
    Optional<PsiElement> optModuleElem = Arrays.stream(file.getChildren()).filter(element -> element instanceof QmlElementDeclarationImpl).findFirst();
    if (optModuleElem.isEmpty())
      return;

    List<PsiElement> moduleScope = Arrays.stream(optModuleElem.get().getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();
    if (moduleScope.isEmpty())
      return;

    // One generator per file, so components without exports get distinct names within a file; the
    // file path suffix keeps names from different files apart.
    final UniqueNameGenerator nameGenerator = new UniqueNameGenerator();
    final @NotNull List<PsiElement> components =
      ContainerUtil.filter(moduleScope.get(0).getChildren(), element -> element instanceof QmlElementDeclarationImpl &&
                                                                        element.getChildren().length > 0 &&
                                                                        element.getChildren()[0].getText().equals(COMPONENT_TYPE_NAME));
    for (PsiElement component : components) {
      List<PsiElement> componentScope = Arrays.stream(component.getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();
      if (componentScope.isEmpty())
        continue;

      List<PsiElement> exports = ContainerUtil.filter(componentScope.get(0).getChildren(), element -> (element instanceof JSAssignmentExpression) &&
                                                                                                      (element.getChildren().length > 1) &&
                                                                                                      element.getChildren()[0].getText().equals("exports"));
      List<PsiElement> componentName = ContainerUtil.filter(componentScope.get(0).getChildren(),
                                                            element -> (element instanceof JSAssignmentExpression) &&
                                                                       (element.getChildren().length > 1) &&
                                                                       element.getChildren()[0].getText().equals("name"));
      if (componentName.isEmpty())
        continue;

      List<PsiElement> componentNameLiteral = ContainerUtil.filter(componentName.get(0).getChildren(), element -> element instanceof JSLiteralExpression);
      if (componentNameLiteral.isEmpty())
        continue;
      // The qmltypes name must not contain a space; a name that does gives an empty type and the
      // component is skipped.
      String type = extractName((JSLiteralExpression)componentNameLiteral.get(0), false).first;
      if (type.isEmpty())
        continue;

      QmlLocalImplicitElementImpl item = null;
      String uniqueName = "";
      // A component with no exports is stored under a reserved name, which hides it from
      // resolution while still letting others use it as a prototype.
      if (exports.isEmpty()) {
        String suffix = file.getVirtualFile() != null ? file.getVirtualFile().getPath() : "";
        uniqueName = nameGenerator.generateUniqueName(RESERVED_NAME) + suffix;
        item = new QmlLocalImplicitElementImpl(uniqueName, null, component, JSImplicitElement.Type.Class);
      }
      else {
        List<PsiElement> exportsArray = ContainerUtil.filter(exports.get(0).getChildren(), element -> (element instanceof JSArrayLiteralExpression));
        if (!exportsArray.isEmpty()) {
          for (final JSExpression expr : ((JSArrayLiteralExpression)exportsArray.get(0)).getExpressions()) { // only the first array element
            // An export such as "Mod/Item 2.0" gives an element named Item stored under the key
            // Item2.0.
            Pair<@NotNull String, @NotNull String> nameAndVersion = extractName((JSLiteralExpression)expr, true);
            item = new QmlLocalImplicitElementImpl(nameAndVersion.first, null, component, JSImplicitElement.Type.Class);
            uniqueName = nameAndVersion.first + nameAndVersion.second;
            break;
          }
        }
      }
      // Skips components with no usable export and those whose bare element name is already a key,
      // such as the Component template added before parsing.
      if (item == null || allComponents.containsKey(item.getName())) {
        continue;
      }

      QmlComponentTemplate elementDeclaration = new QmlComponentTemplate(item, type, component);
      allComponents.put(uniqueName, elementDeclaration);

      ArrayList<QmlMember> currentMembers = new ArrayList<>();
      // Every component's own member list starts with an implicit "id" property; setUpComponents
      // drops "id" from ancestors so it appears once.
      currentMembers.add(new QmlMember(QmlMember.Kind.Property, "id"));

      // Children whose first child text is Property, Method or Signal are members; entries without
      // a block or without a name are skipped.
      for (PsiElement prop : ContainerUtil.filter(componentScope.get(0).getChildren(), element -> {
        if (element instanceof QmlElementDeclarationImpl && element.getChildren().length > 1) {
          String text = element.getChildren()[0].getText();
          return text.equals("Property") || text.equals("Method") || text.equals("Signal");
        }
        return false;
      })) {
        List<PsiElement> propScope = Arrays.stream(prop.getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();
        if (propScope.isEmpty())
          continue;

        final Pair<@NotNull String, @NotNull String> propNameAndType = extractNameAndType(propScope.get(0));
        if (propNameAndType.first.isEmpty())
          continue;

        QmlMember.Kind kind = QmlMember.Kind.Property;
        PsiElement propKind = prop.getChildren()[0];
        switch (propKind.getText()) {
          case "Method":
            kind = QmlMember.Kind.Method;
            break;
          case "Signal":
            kind = QmlMember.Kind.Signal;
            break;
        }
        // A method's Parameter children become parameter members; a parameter with no type is
        // dropped, so the parameter list may be shorter than the declaration.
        if (kind == QmlMember.Kind.Method) {
          ArrayList<QmlMember> parameters = new ArrayList<>();
          List<PsiElement> paramNodes = ContainerUtil.filter(propScope.get(0).getChildren(), element -> (element instanceof QmlElementDeclarationImpl)
                                                                                                         && element.getChildren()[0].getText().equals("Parameter"));

          for (PsiElement paramNode : paramNodes) {
            List<PsiElement> paramNodeScope = Arrays.stream(paramNode.getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();
            if (paramNodeScope.isEmpty())
              continue;

            Pair<@NotNull String, @NotNull String> paramNameAndType = extractNameAndType(paramNodeScope.get(0));
            if (paramNameAndType.second.isEmpty())
              continue;

            parameters.add(new QmlMember(QmlMember.Kind.Property, paramNameAndType.first, paramNameAndType.second, paramNode));
          }
          currentMembers.add(new QmlMember(propNameAndType.first, propNameAndType.second, parameters, prop));
        }
        else {
          currentMembers.add(new QmlMember(kind, propNameAndType.first, propNameAndType.second, prop));
        }
      }

      // Each enum value becomes both an EnumValue member of the component, typed by the enum's
      // name, and a member of a new enum record type. The values hold enumTypeRef before it is
      // set, so they point at the enum type that contains them.
      for (PsiElement currentEnum : ContainerUtil.filter(componentScope.get(0).getChildren(), element -> (element instanceof QmlElementDeclarationImpl) &&
                                                                                                      (element.getChildren().length > 1 &&
                                                                                                       element.getChildren()[0].getText().equals("Enum")))) {
        List<PsiElement> enumScope = Arrays.stream(currentEnum.getChildren()).filter(elem -> elem instanceof JSBlockStatement).toList();
        if (!enumScope.isEmpty()) {
          List<PsiElement> enumName = ContainerUtil.filter(enumScope.get(0).getChildren(),
                                                           element -> (element instanceof JSAssignmentExpression) &&
                                                                      (element.getChildren().length > 1) &&
                                                                      element.getChildren()[0].getText().equals("name"));
          if (!enumName.isEmpty()) {
            List<PsiElement> nameLiteral = ContainerUtil.filter(enumName.get(0).getChildren(), element -> element instanceof JSLiteralExpression);
            if (!nameLiteral.isEmpty()) {
              @Nullable String enumTypeName = ((JSLiteralExpression)nameLiteral.get(0)).getStringValue();
              @NotNull JSTypeSource typeSrc = JSTypeSourceFactory.createTypeSource(currentEnum, true);
              ArrayList<JSRecordType.TypeMember> enumTypeMembers = new ArrayList<>();

              final Ref<JSType> enumTypeRef = new Ref<>();
              List<PsiElement> values = ContainerUtil.filter(enumScope.get(0).getChildren(), element -> (element instanceof JSAssignmentExpression) &&
                                                                                                        (element.getChildren().length > 1) &&
                                                                                                        element.getChildren()[0].getText().equals("values"));
              if (!values.isEmpty()) {
                List<PsiElement> valuesArray =
                  ContainerUtil.filter(values.get(0).getChildren(), element -> element instanceof JSArrayLiteralExpression);
                if (!valuesArray.isEmpty()) {
                  JSExpression[] valueExprs = ((JSArrayLiteralExpression)valuesArray.get(0)).getExpressions();
                  for (JSExpression expr : valueExprs) {
                    if (expr instanceof JSLiteralExpression) {
                      String name = ((JSLiteralExpression)expr).getStringValue();
                      if (name != null) {
                        currentMembers.add(new QmlMember(QmlMember.Kind.EnumValue, name, enumTypeName, expr));
                        enumTypeMembers.add(new QmlPropertySignatureImpl(name, JSTypeSourceFactory.createTypeSource(expr, true),
                                                                         enumTypeRef,
                                                                         QmlMember.Kind.EnumValue));
                      }
                    }
                  }
                }
              }

              // Enum types are not internal, so they are offered to resolution; the Ref goes into
              // typesCache under the enum name and replaces any earlier type of that name.
              final JSRecordTypeImpl enumJSType = new QmlRecordType(typeSrc, enumTypeMembers, enumTypeName, false);
              enumTypeRef.set(enumJSType);
              typesCache.put(enumTypeName, enumTypeRef);
            }
          }
        }
      }
      // Members and prototype links are keyed by the qmltypes type name, which setUpComponents and
      // getOrCreateType look up through QmlComponentTemplate.getType.
      members.put(type, currentMembers);

      List<PsiElement> prototypeName = ContainerUtil.filter(componentScope.get(0).getChildren(), element -> (element instanceof JSAssignmentExpression) &&
                                                                                                            (element.getChildren().length > 1) &&
                                                                                                            element.getChildren()[0].getText().equals("prototype"));
      if (!prototypeName.isEmpty()) {
        List<PsiElement> prototypeNameLiteral =
          ContainerUtil.filter(prototypeName.get(0).getChildren(), element -> element instanceof JSLiteralExpression);
        if (!prototypeNameLiteral.isEmpty()) {
          // The prototype's string value is stored as it is and becomes the next link in
          // setUpComponents' walk.
          prototypes.put(type, ((JSLiteralExpression)prototypeNameLiteral.get(0)).getStringValue());
        }
      }
    }
  }

  /**
   * Goes through the file's Document, so unsaved editor changes are seen; returns null when
   * FileDocumentManager gives no document.
   */
  public static @Nullable PsiFile readQmlFile(@NotNull final VirtualFile vFile, @NotNull final Project project) {
    @Nullable Document document = FileDocumentManager.getInstance().getDocument(vFile);
    if (document == null)
      return null;

    return PsiDocumentManager.getInstance(project).getPsiFile(document);
  }

  public static @Nullable QmlLocalImplicitElementImpl createImplicitElementFromFile(@Nullable PsiFile qmlPsiFile, boolean needType) {
    // Starts with an empty visited set.
    return createImplicitElementFromFile(qmlPsiFile, needType, new HashSet<>());
  }

  /**
   * The element name is the file name minus ".qml", e.g. MyButton.qml gives MyButton. The type
   * comes from the file's root element declaration when needType is set, with visitedFiles passed
   * on; a file without that root element gives null.
   */
  public static @Nullable QmlLocalImplicitElementImpl createImplicitElementFromFile(@Nullable PsiFile qmlPsiFile,
                                                                                   boolean needType,
                                                                                   @NotNull HashSet<VirtualFile> visitedFiles) {
    if (qmlPsiFile == null)
      return null;

    @Nullable ASTNode parentElementDecl = qmlPsiFile.getNode().findChildByType(QmlElementTypes.QML_ELEMENT_DECLARATION);
    if (parentElementDecl == null)
      return null;
    PsiElement parentElementDeclPsi = parentElementDecl.getPsi();
    if (!(parentElementDeclPsi instanceof QmlElementDeclarationImpl))
      return null;

    QmlElementDeclarationImpl elemDecl = (QmlElementDeclarationImpl)parentElementDecl.getPsi();

    String name = qmlPsiFile.getName().substring(0, qmlPsiFile.getName().length() - "qml".length() - 1);
    @Nullable JSType jsType = needType ? elemDecl.getLastJsType(visitedFiles) : null;

    return new QmlLocalImplicitElementImpl(name, jsType, qmlPsiFile, JSImplicitElement.Type.Class);
  }

  /**
   * Overridable hook for turning a VirtualFile into a PSI file; null input gives null.
   */
  protected @Nullable
  PsiFile readFile(@Nullable VirtualFile file) {
    if (file == null)
      return null;
    return readQmlFile(file, getProject());
  }

  /**
   * Writes into this element's own maps, under this element's lock.
   */
  private synchronized void readQmlTypes(PsiFile file, HashMap<String, ArrayList<QmlMember>> members, HashMap<String, String> prototypes) {
    readQmlTypesFromFile(file, myComponents, myTypesCache, members, prototypes);
  }

  public QmlImportAliasExpressionImpl getAlias() {
    // The alias is recognized only as the statement's last child.
    return getLastChild() instanceof QmlImportAliasExpressionImpl ? (QmlImportAliasExpressionImpl)getLastChild() : null;
  }

  /**
   * With an alias, only a namespace element named after the alias is offered, and components are
   * reached through getComponent with the alias prefix. Without one, all components and types are
   * offered.
   */
  @Override
  public synchronized boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    QmlImportAliasExpressionImpl alias = getAlias();
    if (alias != null) {
      final QmlLocalImplicitElementImpl aliasElement =
        new QmlLocalImplicitElementImpl(alias.getText(), null, this, JSImplicitElement.Type.Namespace);
      processor.execute(aliasElement, state);
      return super.processDeclarations(processor, state, lastParent, place);
    }
    return processDeclarationsWithoutAliasCheck(processor, state, lastParent, place);
  }

  public synchronized boolean processDeclarationsWithoutAliasCheck(@NotNull PsiScopeProcessor processor,
                                                                   @NotNull ResolveState state,
                                                                   PsiElement lastParent,
                                                                   @NotNull PsiElement place) {
    // Loads the import first; a null component map or a detached file leaves resolution to super.
    readQmlTypesWhenRequired();
    if (myComponents == null || getContainingFile() == null) {
      return super.processDeclarations(processor, state, lastParent, place);
    }
    for (QmlComponentTemplate component : myComponents.values()) {
      QmlLocalImplicitElementImpl element = component.getRelatedElement();
      // Reserved-name components are skipped; their types still reach other components through
      // prototypes.
      if (element.getName().startsWith(RESERVED_NAME)) {
        continue;
      }
      processor.execute(element, state);
    }

    // Only non-internal QmlRecordTypes are offered here: builtins made with isInternal false, such
    // as Qt and the value types, and enum types. Component types use the three-argument
    // constructor, so they are internal and reach the processor through their component elements
    // instead.
    for (Ref<JSType> typeRef : myTypesCache.values()) {
      if (typeRef.get() instanceof QmlRecordType) {
        final QmlRecordType qmlRecord = (QmlRecordType)typeRef.get();
        if (qmlRecord.isInternal()) {
          continue;
        }
        @Nullable final PsiElement srcElement = typeRef.get().getSource().getSourceElement();
        // The element is named by the type text, which for QmlRecordType is its stored name; a
        // type with no source element is anchored on this statement.
        final QmlLocalImplicitElementImpl typeElement = new QmlLocalImplicitElementImpl(typeRef.get().getTypeText(), typeRef.get(),
                                                                                        srcElement == null ? this : srcElement,
                                                                                        JSImplicitElement.Type.Class);
        processor.execute(typeElement, state);
      }
    }

    List<String> parts = getImportParts();
    // Each segment of a dotted import name is also offered, e.g. A and B for A.B.
    for (String part : parts) {
      QmlLocalImplicitElementImpl importElement = new QmlLocalImplicitElementImpl(part, null, this, JSImplicitElement.Type.Class);
      processor.execute(importElement, state);
    }
    return super.processDeclarations(processor, state, lastParent, place);
  }

  /**
   * Returns a snapshot list of the loaded templates, or an empty list when the import has none.
   */
  public synchronized List<QmlComponentTemplate> getAllComponents() {
    readQmlTypesWhenRequired();
    if (myComponents == null)
      return Collections.emptyList();
    return myComponents.values().stream().toList();
  }

  /**
   * With an alias, the name must carry the alias prefix, e.g. alias Q turns Q.Item into Item, and
   * unprefixed names give null. Matching is by related element name, and the first match in
   * HashMap order wins.
   */
  public synchronized QmlComponentTemplate getComponent(String name) {
    readQmlTypesWhenRequired();
    if (myComponents == null)
      return null;

    QmlImportAliasExpressionImpl alias = getAlias();
    if (alias != null) {
      if (!name.startsWith(getLastChild().getText() + ".")) {
        return null;
      }
      name = name.substring(getLastChild().getText().length() + 1);
    }

    String finalName = name;
    Optional<QmlComponentTemplate> found = myComponents.values().stream().filter(component -> component.getRelatedElement().getName().equals(finalName)).findFirst();

    return found.orElse(null);
  }

  /**
   * Looks up any cached type by name, builtins and merged types from earlier imports included;
   * null when the import has no cache or no such name.
   */
  public synchronized JSType getType(String name) {
    readQmlTypesWhenRequired();
    if (myTypesCache == null)
      return null;
    Ref<JSType> typeRef = myTypesCache.get(name);
    return typeRef == null ? null : typeRef.get();
  }

  /**
   * A record type whose text is a fixed name. isInternal decides whether
   * processDeclarationsWithoutAliasCheck offers it, and an optional convertable type widens what
   * may be assigned to it.
   */
  public static class QmlRecordType extends JSRecordTypeImpl {
    private final String myTypeName;
    private final boolean myIsInternal;
    private final @Nullable JSType myConvertableFromType;

    /**
     * The three-argument constructor marks the type internal and the four-argument one leaves the
     * convertable type null.
     */
    public QmlRecordType(@NotNull JSTypeSource source,
                         @NotNull List<? extends TypeMember> typeMembers,
                         String typeName,
                         boolean isInternal,
                         @Nullable JSType convertableFromType) {
      super(source, typeMembers);
      myTypeName = typeName;
      myIsInternal = isInternal;
      myConvertableFromType = convertableFromType;
    }

    public QmlRecordType(@NotNull JSTypeSource source,
                         @NotNull List<? extends TypeMember> typeMembers,
                         String typeName,
                         boolean isInternal) {
      this(source, typeMembers, typeName, isInternal, null);
    }

    public QmlRecordType(@NotNull JSTypeSource source, @NotNull List<? extends TypeMember > typeMembers, String typeName) {
      this(source, typeMembers, typeName, true);
    }

    @Override
    protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
      // The type text is only the stored name, never the member list, e.g. "color" or "Locale".
      builder.append(myTypeName);
    }

    public boolean isInternal() {
      return myIsInternal;
    }

    @Override
    public @NotNull JSType transformTypeHierarchy(@NotNull JSRecursiveTypeTransformer transformation) {
      // The type is returned as it is, so recursive transformations never rebuild it or descend
      // into its members.
      return this;
    }

    public boolean isEquivalentToWithSameClass(@NotNull JSType type, ProcessingContext processingContext, boolean allowResolve) {
      return true;
    }

    @TestOnly
    public List<JSRecordType.TypeMember> getAllProperties() {
      // Keeps only QmlPropertySignatureImpl members of kind Property, so change handlers are
      // included but signals and enum values are not.
      return myAllTypeMembers.stream().filter(member -> (member instanceof QmlPropertySignatureImpl &&
                                                         ((QmlPropertySignatureImpl)member).myKind == QmlMember.Kind.Property)).toList();
    }

    @TestOnly
    public List<JSRecordType.TypeMember> getAllMethods() {
      // Every QmlMethodSignatureImpl member counts, whatever its name.
      return myAllTypeMembers.stream().filter(member -> (member instanceof QmlMethodSignatureImpl)).toList();
    }

    @TestOnly
    public List<JSRecordType.TypeMember> getAllEnumValues() {
      return myAllTypeMembers.stream().filter(member -> (member instanceof QmlPropertySignatureImpl &&
                                                         ((QmlPropertySignatureImpl)member).myKind == QmlMember.Kind.EnumValue)).toList();
    }

    @TestOnly
    public List<JSRecordType.TypeMember> getAllSignals() {
      return myAllTypeMembers.stream().filter(member -> (member instanceof QmlPropertySignatureImpl &&
                                                         ((QmlPropertySignatureImpl)member).myKind == QmlMember.Kind.Signal)).toList();
    }

    @Override
    protected boolean checkAlwaysAssignableType(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
      // An element is accepted when it is assignable to the convertable type, e.g. a string for
      // color; otherwise the normal record check decides.
      if (myConvertableFromType != null &&
          JSResolveUtil.isAssignableJSType(myConvertableFromType, elementType, processingContext)) {
        return true;
      }
      return super.checkAlwaysAssignableType(elementType, processingContext);
    }
  }

  /**
   * Links a resolvable element to its qmltypes type name. setUpComponents fills its properties and
   * last prototype, and the caller sets its JS type after building it.
   */
  public static class QmlComponentTemplate {
    private final @NotNull QmlLocalImplicitElementImpl myRelatedElement;
    private final @NotNull String myType;
    private ArrayList<QmlMember> myProperties = null;
    /**
     * Set by setUpComponents when a prototype walk ends at a type found only in the cache;
     * getOrCreateType appends that type's members.
     */
    private JSType myLastPrototype = null;
    private JSType myJSType = null;
    /**
     * The qmltypes Component declaration, used as the source element of the built type; null for
     * Component and QML file templates.
     */
    private final @Nullable PsiElement myBaseComponent;

    private QmlComponentTemplate(@NotNull QmlLocalImplicitElementImpl relatedElement, @NotNull String type, @Nullable PsiElement baseComponent) {
      myRelatedElement = relatedElement;
      myType = type;
      myBaseComponent = baseComponent;
    }

    public @NotNull QmlLocalImplicitElementImpl getRelatedElement() {
      return myRelatedElement;
    }

    public void setJSType(JSType jsType) {
      myJSType = jsType;
    }

    public JSType getJSType() {
      return myJSType;
    }

    public void setProperties(ArrayList<QmlMember> properties) {
      myProperties = properties;
    }

    public ArrayList<QmlMember> getProperties() {
      return myProperties;
    }

    public @NotNull String getType() {
      return myType;
    }
  }

  /**
   * Parsed description of one qmltypes member. type is the declared type name, empty when unknown;
   * parameters is set only by the Method constructor and stays null for other kinds.
   */
  public static class QmlMember {
    public enum Kind {
      Property,
      EnumValue,
      Signal,
      Method
    }

    public Kind kind;
    public String name;
    public String type;
    public List<QmlMember> parameters;
    public @Nullable PsiElement baseElement;

    public QmlMember(Kind kind, String name) {
      // Used for the implicit "id" property, which has no type and no source element.
      this(kind, name, "", null);
    }

    public QmlMember(Kind kind, String name, String type, @Nullable PsiElement baseElement) {
      this.kind = kind;
      this.name = name;
      this.type = type;
      this.baseElement = baseElement;
    }

    public QmlMember(String name, String type, List<QmlMember> parameters, @Nullable PsiElement baseElement) {
      this.kind = QmlMember.Kind.Method;
      this.name = name;
      this.type = type;
      this.parameters = parameters;
      this.baseElement = baseElement;
    }
  }

  /**
   * Function type whose return type is read from a Ref on each call, so it reflects types filled
   * in after the signature was made.
   */
  public static class QmlFunctionType extends JSFunctionTypeImpl {
    private final @NotNull Ref<JSType> myReturnTypeRef;

    public QmlFunctionType(@NotNull JSTypeSource source, @NotNull List<? extends JSParameterTypeDecorator> parameters,
                           @NotNull Ref<JSType> returnTypeRef) {
      super(source, parameters, null);
      myReturnTypeRef = returnTypeRef;
    }

    @Override
    protected int hashCodeImpl() {
      // The hash depends only on the class and the parameter names, not on parameter or return
      // types.
      int hash = Objects.hash(getClass());
      for (JSParameterTypeDecorator param : getParameters()) {
        hash = Objects.hash(hash, param.getName());
      }
      return hash;
    }

    @Override
    public @Nullable JSType getReturnType() {
      return myReturnTypeRef.get();
    }
  }

  /**
   * An unnamed call signature that lets a record type be called; each getFunctionType call builds
   * a new QmlFunctionType over the same parameters and return Ref.
   */
  public static class QmlCallSignatureImpl implements CallSignatureCommonImpl {
    private final @NotNull JSTypeSource mySource;
    private final @NotNull List<? extends JSParameterTypeDecorator> myParameters;
    private final @NotNull Ref<JSType> myReturnTypeRef;

    public QmlCallSignatureImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSParameterTypeDecorator> parameters,
                                @NotNull Ref<JSType> returnTypeRef) {
      mySource = source;
      myParameters = parameters;
      myReturnTypeRef = returnTypeRef;
    }

    @Override
    public boolean hasNew() {
      return false;
    }

    @Override
    public @NotNull JSFunctionType getFunctionType() {
      return new QmlFunctionType(mySource, myParameters, myReturnTypeRef);
    }

    @Override
    public @NotNull JSRecordType.MemberSource getMemberSource() {
      return JSRecordMemberSourceFactory.createSource(mySource.getSourceElement());
    }

    @Override
    public int getMemberHashCode() {
      // Every call signature of this class hashes the same, whatever its parameters.
      return Objects.hash(getClass());
    }
  }

  /**
   * A named method member. Its type is rebuilt as a QmlFunctionType on each getJSType call, so a
   * return Ref filled later shows through.
   */
  public static class QmlMethodSignatureImpl extends PropertySignatureImpl implements JSRecordType.FunctionMember {
    private final @NotNull JSTypeSource mySource;
    private final @NotNull List<? extends JSParameterTypeDecorator> myParameters;
    private final @NotNull Ref<JSType> myReturnTypeRef;

    public QmlMethodSignatureImpl(@NotNull String name,
                                  @NotNull JSTypeSource source,
                                  @NotNull List<? extends JSParameterTypeDecorator> parameters,
                                  @NotNull Ref<JSType> returnTypeRef) {
      super(name, null, false, false);
      mySource = source;
      myParameters = parameters;
      myReturnTypeRef = returnTypeRef;
    }

    @Override
    public @Nullable JSType getJSType() {
      return new QmlFunctionType(mySource, myParameters, myReturnTypeRef);
    }

    @Override
    public int getMemberHashCode() {
      // The hash combines class, name, optional flag and parameter names, so methods with the same
      // name but other parameter names hash differently.
      int hash = Objects.hash(getClass(), getMemberName(), isOptional());
      for (JSParameterTypeDecorator param : myParameters) {
        hash = Objects.hash(hash, param.getName());
      }
      return hash;
    }

    @Override
    public JSTypeSource getSource() {
      return mySource;
    }
  }

  /**
   * A named property, signal or enum value member whose type comes from a Ref that may be filled
   * after the member is made.
   */
  public static class QmlPropertySignatureImpl extends PropertySignatureImpl {
    private final @NotNull JSTypeSource mySource;
    private final Ref<JSType> myTypeRef;
    private final QmlMember.Kind myKind;

    public QmlPropertySignatureImpl(@NotNull String name,
                                    @NotNull JSTypeSource source,
                                    @Nullable Ref<JSType> typeRef,
                                    QmlMember.Kind kind) {
      super(name, null, false, false);
      mySource = source;
      myTypeRef = typeRef;
      myKind = kind;
    }

    @Override
    public @Nullable JSType getJSType() {
      // A null Ref, used for untyped members and change handlers, falls back to the default type
      // from the parent class.
      if (myTypeRef == null)
        return super.getJSType();
      return myTypeRef.get();
    }

    @Override
    public int getMemberHashCode() {
      // The hash uses the parent class's type rather than the Ref, so filling the Ref later does
      // not change it.
      return Objects.hash(getClass(), getMemberName(), JSTypeHashCodeUtil.getHashCodeSafe(super.getJSType()), isOptional());
    }

    public QmlMember.Kind getKind() {
      return myKind;
    }

    @Override
    public @NotNull JSTypeSource getSource() {
      return mySource;
    }
  }
}
