/*
 * Tests how QML imports are read from module folders (qmldir, .qml files, qmltypes) into
 * components and record types, how those results are cached and read again, and how references,
 * ids and aliases get their types. The helper `module` lays out a module folder. `open` creates
 * the project on the first call of a test and only adds files on later calls, so sibling files
 * written through it belong to the same project. Each test opens its files first and sets the QML
 * path afterwards; the asserted types are read after that, from the path then set.
 */
package com.intellij.lang.qml

import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSRecordType.TypeMember
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl.QmlRecordType
import com.intellij.lang.qml.psi.impl.QmlLocalImplicitElementImpl
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.ResolveState
import com.intellij.qt.common.settings.QtSettings
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlModelTest {
  /**
   * Set by the first `open` of a test; JUnit 5 creates a new instance per test method, so each
   * test starts without a project.
   */
  private lateinit var project: Project

  /**
   * Creates any missing parent folders, writes the text and returns the same path.
   */
  private fun write(path: Path, text: String): Path = path.also { Files.createDirectories(it.parent); Files.writeString(it, text) }

  private fun open(dir: Path, name: String, text: String): PsiFile {
    ApplicationImpl.boot()
    // Only the first call opens a project on the folder; later calls reuse it, so later files land
    // in the same project.
    if (!::project.isInitialized) project = ProjectManagerImpl.open(dir)
    val vf = LocalFileSystem.getInstance().findFileByNioFile(write(dir.resolve(name), text))!!
    return PsiManager.getInstance(project).findFile(vf)!!
  }

  private fun all(e: PsiElement): List<PsiElement> = listOf(e) + e.children.flatMap(::all)

  private fun refs(file: PsiFile) = all(file).filterIsInstance<QmlElementReferenceExpressionImpl>()

  /**
   * Casts every member to a property signature, so any other member kind makes the test fail with
   * a ClassCastException.
   */
  private fun List<TypeMember>.names() = map { (it as JSRecordType.PropertySignature).memberName }

  private fun names(type: JSType?) = (type as JSRecordType).typeMembers.names()

  /**
   * Lays out a module in `MyModule.2`, the folder named after major version 2 of `import MyModule
   * 2.0`. Its qmldir maps Button to Button.qml, and its qmltypes declares QObject, exported as
   * QtObject, and QQuickItem, whose prototype is QObject. QQuickItem is exported under the given
   * name, so one test can export it as Item and another as Slider.
   */
  private fun module(root: Path, component: String) {
    write(root.resolve("MyModule.2/qmldir"), "module MyModule\nButton 1.0 Button.qml\n")
    write(root.resolve("MyModule.2/Button.qml"), "Item {\n property int count: 0\n}")
    write(root.resolve("MyModule.2/plugins.qmltypes"), """
      Module {
        Component {
          name: "QObject"
          exports: ["MyModule/QtObject 1.0"]
          Property { name: "objectName"; type: "QString" }
          Signal { name: "destroyed" }
        }
        Component {
          name: "QQuickItem"
          exports: ["MyModule/$component 1.0"]
          prototype: "QObject"
          Property { name: "width"; type: "double" }
          Method { name: "grab"; type: "bool"; Parameter { name: "x"; type: "int" } }
          Enum { name: "Mode"; values: ["Fast", "Slow"] }
        }
      }""".trimIndent())
  }

  @Test
  fun `import reads the module folder, caches it per import and reads again after a reset`(@TempDir dir: Path) {
    module(dir.resolve("qml"), "Item")
    // A second QtObject 1.0 export, from QtQml rather than MyModule, so the test sees whether the
    // same name and version is listed once.
    write(dir.resolve("qml/builtins.qmltypes"), "Module {\n Component {\n  name: \"QObject\"\n  exports: [\"QtQml/QtObject 1.0\"]\n }\n}")
    val file = open(dir, "Main.qml", "import MyModule 2.0\nItem {}")
    // The path is set after the file is open; the import is read only when the assertions below
    // ask for it.
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    val imp = file.children.filterIsInstance<QmlImportDeclarationImpl>().single()
    // the folder of the major version; QtObject 1.0 of the builtins and of the module is taken once
    assertEquals(listOf("Button", "Component", "Item", "QtObject"), imp.allComponents.map { it.relatedElement.name }.sorted())
    // prototype members are inherited, the module's enum and the Qt object are types of the import
    val item = imp.getComponent("Item").jsType as QmlRecordType
    // `width` is the component's own property and `onWidthChanged` its derived handler;
    // `objectName` comes through the prototype QObject.
    assertTrue(item.allProperties.names().containsAll(listOf("width", "onWidthChanged", "objectName")))
    // `grab` is the only method, `destroyed` (from the prototype) the only signal, and Fast and
    // Slow the values of the enum Mode.
    assertEquals(listOf("grab"), item.allMethods.names())
    assertEquals(listOf("destroyed"), item.allSignals.names())
    assertEquals(listOf("Fast", "Slow"), item.allEnumValues.names())
    assertNotNull(imp.getType("Mode"))
    // Members of the Qt object keyed by name; the one checked is the function `size`, whose return
    // type prints as "size".
    val qt = (imp.getType("Qt") as JSRecordType).typeMembers.associateBy { (it as JSRecordType.PropertySignature).memberName }
    assertEquals("size", ((qt["size"] as JSRecordType.PropertySignature).jsType as JSFunctionType).returnType.typeText)
    assertNotNull(imp.getComponent("Button").jsType)
    val settings = QmlSettings.getInstance(project)
    // The settings keep the components read for a module name, which the next steps use to show
    // when the cache is dropped.
    assertNotNull(settings.getComponents("MyModule"))

    // the main folder loses the module, an extra path has another one: the caches are dropped and read again
    Files.createDirectories(dir.resolve("empty"))
    // The extra module exports its QQuickItem as Slider, so the list below shows which folder was
    // read.
    module(dir.resolve("extra"), "Slider")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("empty").toString())
    // Pointing the QML path at an empty folder drops the cached components of MyModule.
    assertNull(settings.getComponents("MyModule"))
    settings.setExtraQmlPaths("", listOf(dir.resolve("extra").toString()))
    // After the extra path is added, the same import lists Slider in place of Item, so it was read
    // again rather than served from its old cache.
    assertEquals(listOf("Button", "Component", "QtObject", "Slider"), imp.allComponents.map { it.relatedElement.name }.sorted())
  }

  @Test
  fun `references are typed by imported components, ids, ids of sibling files and JavaScript import aliases`(@TempDir dir: Path) {
    module(dir.resolve("qml"), "Item")
    // Opened first, so Other.qml is in the project and its id `other` can be found from Main.qml.
    open(dir, "Other.qml", "import MyModule 2.0\nItem {\n id: other\n property Item box\n}")
    write(dir.resolve("lib.js"), "function add(a, b) { return a + b }\nvar version = 2\n")
    val file = open(dir, "Main.qml", "import MyModule 2.0\nimport \"lib.js\" as Lib\nItem {\n id: root\n property int count: 1\n" +
                                     " Item { width: root.count; height: other.box; x: Lib.add(1, 2) }\n}")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    val refs = refs(file)
    // a component name evaluates to its enum values only
    val types = mutableListOf<JSType>()
    // `evaluate` hands each type to the callback and returns true; a component name yields a
    // single type.
    assertTrue(refs.first { it.text == "Item" }.evaluate(JSEvaluateContext(null)) { t, _ -> types += t })
    assertEquals(listOf("Fast", "Slow"), names(types.single()))
    // an id gives the element's own and inherited properties
    val root = refs.first { it.text == "root" && it.parent is QmlElementReferenceExpressionImpl }
    // Through the id: `count`, its handler `onCountChanged`, and `width`, which comes from the
    // imported Item's qmltypes.
    assertTrue(names(root.jsType).containsAll(listOf("count", "onCountChanged", "width")))
    // a property without initializer of an id declared in a sibling file
    assertEquals("Item", refs.single { it.text == "other.box" }.jsType?.typeText)
    // a JavaScript import alias: the functions and variables of the .js file
    assertEquals(listOf("add", "version"), names(refs.single { it.text == "Lib" }.jsType))
  }

  @Test
  fun `a script import before a module import adds no types, an id in a child of an element without one is found`(@TempDir dir: Path) {
    module(dir.resolve("qml"), "Item")
    write(dir.resolve("lib.js"), "var version = 2\n")
    // `inner` is declared two levels down inside an Item that has no id of its own, and is used
    // from the outer Item.
    val file = open(dir, "Main.qml", "import \"lib.js\" as Lib\nimport MyModule 2.0\nItem {\n Item {\n  Item { id: inner; property int n: 1 }\n }\n width: inner.n\n}")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    // Index 1 is the module import, which follows the script import and still provides Item.
    assertNotNull(file.children.filterIsInstance<QmlImportDeclarationImpl>()[1].getComponent("Item"))
    assertTrue("n" in names(refs(file).single { it.text == "inner" && it.parent is QmlElementReferenceExpressionImpl }.jsType))
  }

  @Test
  fun `rename sets the new name of a reference and of an implicit element`(@TempDir dir: Path) {
    val file = open(dir, "Main.qml", "Item {\n id: root\n property int count: 1\n width: root.count\n}")
    // the member after the dot is a reference of its own
    val ref = refs(file).single { it.text == "count" && it.parent is QmlElementReferenceExpressionImpl }
    // Renaming a reference changes it in place and returns the same element, and the file text
    // follows.
    assertSame(ref, ref.setName("total"))
    assertEquals("root.total", ref.parent.text)
    assertEquals("total", ref.name)
    assertTrue(file.text.contains("width: root.total"))
    // An implicit element whose parent is the reference; the element returned by `setName` has the
    // new name and keeps that parent.
    val implicit = QmlLocalImplicitElementImpl("count", null, ref, null)
    val renamed = implicit.setName("total") as QmlLocalImplicitElementImpl
    assertEquals("total", renamed.name)
    assertSame(ref, renamed.parent)
  }

  @Test
  fun `an enum declares its type with its values`(@TempDir dir: Path) {
    val file = open(dir, "Main.qml", "Item {\n enum Mode { Fast, Slow }\n}")
    // The enum shows up among the element's implicit properties as an element named after it.
    val mode = (all(file)[1] as QmlElementDeclarationImpl).properties!!.map { it.element as QmlLocalImplicitElementImpl }.single { it.name == "Mode" }
    assertEquals(listOf("Fast", "Slow"), names(mode.jsType))
  }

  @Test
  fun `qualified id members, alias types and sibling files resolve`(@TempDir dir: Path) {
    module(dir.resolve("qml"), "Item")
    open(dir, "Other.qml", "Item {}")
    val file = open(dir, "Main.qml", "import MyModule 2.0 as Q\nItem {\n id: root\n property int count: 1\n Q.Item { width: root.count; height: Q.Button }\n}")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    // In pre-order, index 0 is the outer Item and index 1 the `Q.Item` inside it.
    val elements = all(file).filterIsInstance<QmlElementDeclarationImpl>()
    // Collects the names that an element declaration offers at a place, passing its last child as
    // the last parent, as a walk up from inside the element would; it defaults to the inner
    // element.
    fun names(place: PsiElement, element: QmlElementDeclarationImpl = elements[1]) = mutableListOf<String>().also { names ->
      element.processDeclarations({ e, _ -> (e as? PsiNamedElement)?.name?.let { names += it }; true }, ResolveState.initial(), element.lastChild, place)
    }
    val refs = refs(file)
    // after the dot of an id: the members of the element with that id; after an import alias: the module's components
    assertTrue("count" in names(refs.single { it.text == "count" && it.parent.text == "root.count" }))
    // After the alias `Q.`, the module's components are offered: Button from qmldir, Item and
    // QtObject from the qmltypes.
    assertTrue(names(refs.single { it.text == "Button" }).containsAll(listOf("Button", "Item", "QtObject")))
    // the root element offers the other files of its folder
    assertTrue("Other" in names(refs.first { it.text == "root" }, elements[0]))
  }

  @Test
  fun `an import alias types the components read from a qmltypes file`(@TempDir dir: Path) {
    module(dir.resolve("qml"), "Item")
    val file = open(dir, "Main.qml", "import MyModule 2.0 as Q\nItem {\n width: Q.Item\n}")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    // The alias's type is a record with one property per component of the module.
    val members = (refs(file).single { it.text == "Q" }.jsType as JSRecordType).typeMembers.map { it as JSRecordType.PropertySignature }
    assertNotNull(members.single { it.memberName == "Item" }.jsType)
  }

  @Test
  fun `a type further down a prototype chain inherits each member once`(@TempDir dir: Path) {
    // Six components A to F, each with prototype the previous letter; for A that is the character
    // '@' ('A' - 1), which no component declares, so the chain ends there.
    write(dir.resolve("qml/Chain/plugins.qmltypes"), "Module {\n" + ('A'..'F').joinToString("\n") {
      "Component { name: \"$it\"; exports: [\"Chain/$it 1.0\"]; prototype: \"${it - 1}\"; Property { name: \"p$it\"; type: \"int\" } }"
    } + "\n}")
    val file = open(dir, "Main.qml", "import Chain 1.0\nItem {}")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    val imp = file.children.filterIsInstance<QmlImportDeclarationImpl>().single()
    // E inherits from D down to A, and each property is listed once, from E's own outwards; pF
    // does not appear because F extends E, not the other way round.
    assertEquals(listOf("pE", "pD", "pC", "pB", "pA"), (imp.getComponent("E").jsType as QmlRecordType).allProperties.names().filter { it.startsWith("p") })
  }

  @Test
  fun `a versioned import falls back to the qmldir of the unversioned folder`(@TempDir dir: Path) {
    // The folder has no version suffix (no `Tools.2`), so a 2.0 import can only find Knob through
    // this unversioned qmldir.
    write(dir.resolve("qml/Acme/Tools/qmldir"), "module Acme.Tools\nKnob 2.0 Knob.qml\n")
    write(dir.resolve("qml/Acme/Tools/Knob.qml"), "Item {}")
    val file = open(dir, "Main.qml", "import Acme.Tools 2.0\nItem {}")
    QtSettings.getInstance(project).setQmlPath("", dir.resolve("qml").toString())
    assertNotNull(file.children.filterIsInstance<QmlImportDeclarationImpl>().single().getComponent("Knob"))
  }
}
