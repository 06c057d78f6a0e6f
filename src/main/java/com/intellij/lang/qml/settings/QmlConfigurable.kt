/*
 * Builds a per-profile QML settings page in which edits go into a buffer of pending state
 * (myNotAppliedState) instead of straight into QtSettings and QmlSettings. createComponent has to
 * run first. It fills the buffer, builds the profile combo box and every widget field, and later
 * methods dereference those fields with !!. Switching the profile copies that profile's buffered
 * values into the widgets while myDisableListeners is set, so the widgets' own listeners do not
 * write them back. After each edit the checkboxes are re-enabled or disabled according to whether
 * qmlformat or the language server is found for the resolved Qt bin directory. apply writes every
 * buffered profile and then calls reset to reload.
 */
package com.intellij.lang.qml.settings

import com.intellij.ide.util.BrowseFilesListener
import com.intellij.lang.qml.QmlBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.observable.util.whenTextChanged
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.io.FileUtil
import com.intellij.qt.common.settings.QtSettings
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.fields.ExpandableTextField
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.whenTextChangedFromUi
import com.intellij.ui.layout.selected
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import javax.swing.JEditorPane
import kotlin.Pair

/**
 * The settings objects are fetched once per project at construction, and all reads and writes in
 * this page go through them.
 */
class QmlConfigurable(project: Project) : SearchableConfigurable {
  private val myQtSettings: QtSettings = QtSettings.getInstance(project)
  private val myQmlSettings: QmlSettings = QmlSettings.getInstance(project)

  /**
   * Keyed by profile name; first holds Qt paths (custom and detected), second holds QML toggles
   * and extra paths. Holds a single "" entry when the project has no profiles. Its keys are the
   * profile names read from QtSettings.profilesList at the last rebuild.
   */
  private val myNotAppliedState = hashMapOf<String, Pair<QtSettings.StoredState.PerProfileState, QmlSettings.StoredState.PerProfileState>>()

  private var myCurrentConfigCombobox: ComboBox<String>? = null
  private var myQmlFolderTextField: ExtendableTextField? = null
  private var myQtBinTextField: ExtendableTextField? = null
  private var myQmlExtraFoldersField: ExpandableTextField? = null
  private var myQmlExtraFoldersFieldComment: JEditorPane? = null
  private var myQmlFormatCheckBox: JBCheckBox? = null
  private var myQmlFormatComment: JEditorPane? = null
  private var myLSPCheckBox: JBCheckBox? = null
  private var myLSPComment: JEditorPane? = null
  private var myLSPCompletionCheckBox: JBCheckBox? = null

  /**
   * Set while code fills widgets itself, so that the change listeners skip writing those values
   * into the buffer and do not rerun the enable logic midway.
   */
  private var myDisableListeners = false

  /**
   * Resolves in order: custom path, then the profile's detected path, then the global detected Qt
   * path. For example, an empty custom path with a non-empty profile path yields the profile path.
   * The result is "" if nothing is found or the path does not exist on disk.
   */
  private val qtBinDir: String
    get() {
      if (myCurrentConfigCombobox!!.item == null) {
        return ""
      }
      // Assumes the selected combo item has a buffer entry; the combo items and the map keys are
      // filled from the same profiles list.
      val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
      var qtBinPath = state.first.myCustomQtBinPath
      if (qtBinPath.isEmpty()) {
        qtBinPath = state.first.myQtBinPath
      }
      if (qtBinPath.isEmpty()) {
        qtBinPath = myQtSettings.detectedQtPath
      }
      return if (qtBinPath.isNotEmpty() && FileUtil.exists(qtBinPath)) qtBinPath else ""
    }

  /**
   * Both tool checks depend on qtBinDir, so they change whenever the Qt bin path fields change.
   */
  private fun qmlLanguageServerExists(): Boolean = QmlSettings.findQmlLanguageServerPath(qtBinDir).isNotEmpty()

  private fun qmlFormatExists(): Boolean = QmlSettings.findQmlFormatPath(qtBinDir).isNotEmpty()

  /**
   * Needs a selected combo item, since it reads that profile's buffered custom QML path as the
   * field's initial text.
   */
  private fun Row.qmlFolderTextField(): Cell<TextFieldWithBrowseButton> {
    val state = myNotAppliedState[myCurrentConfigCombobox!!.item!!]!!
    myQmlFolderTextField = ExtendableTextField(state.first.myCustomQmlPath, 30)

    val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle(QmlBundle.message("configurable.qml.custom.path"))
    val browseFolderListener = BrowseFilesListener(myQmlFolderTextField, descriptor)

    // The placeholder shows the detected path, so an empty field makes clear which path is in
    // effect.
    myQmlFolderTextField!!.emptyText.text = qmlEmptyText()
    myQmlFolderTextField!!.whenTextChanged {
      // Ignores programmatic updates and the no-selection case; otherwise every typed character is
      // stored in the selected profile's buffer.
      if (myCurrentConfigCombobox!!.item == null || myDisableListeners) {
        return@whenTextChanged
      }
      val state = myNotAppliedState[myCurrentConfigCombobox!!.item!!]!!
      state.first.myCustomQmlPath = myQmlFolderTextField!!.text
      enableOrDisableCheckboxes()
    }

    return cell(TextFieldWithBrowseButton(myQmlFolderTextField, browseFolderListener))
  }

  /**
   * Prefers the profile's own detected QML path, then falls back to the global detected Qt path,
   * and otherwise shows the not-detected message.
   */
  private fun qmlEmptyText(): String {
    if (myCurrentConfigCombobox!!.item == null) {
      return ""
    }
    val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
    if (state.first.myQmlPath.isNotEmpty()) {
      return QmlBundle.message("configurable.autodetected.path") + " " + state.first.myQmlPath
    }
    val detectedPath = myQtSettings.detectedQtPath
    return if (detectedPath.isEmpty()) QmlBundle.message("configurable.not.autodetected.path")
    else QmlBundle.message("configurable.autodetected.path") + " " + detectedPath
  }

  /**
   * Same pattern as the QML folder field, but bound to the custom Qt bin path.
   */
  private fun Row.qtBinTextField(): Cell<TextFieldWithBrowseButton> {
    val profileName = myCurrentConfigCombobox!!.item!!
    val state = myNotAppliedState[profileName]!!
    myQtBinTextField = ExtendableTextField(state.first.myCustomQtBinPath, 30)

    val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle(QmlBundle.message("configurable.qt.bin.custom.path"))
    val browseFolderListener = BrowseFilesListener(myQtBinTextField, descriptor)

    myQtBinTextField!!.emptyText.text = qtBinEmptyText()
    myQtBinTextField!!.whenTextChanged {
      if (myCurrentConfigCombobox!!.item == null || myDisableListeners) {
        return@whenTextChanged
      }
      val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
      state.first.myCustomQtBinPath = myQtBinTextField!!.text
      // A new bin path changes qtBinDir, so tool availability and the checkbox states must be
      // recomputed.
      enableOrDisableCheckboxes()
    }

    return cell(TextFieldWithBrowseButton(myQtBinTextField, browseFolderListener))
  }

  /**
   * Follows the same fallback order as qmlEmptyText, using the profile's detected Qt bin path.
   */
  private fun qtBinEmptyText(): String {
    if (myCurrentConfigCombobox!!.item == null) {
      return ""
    }
    val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
    if (state.first.myQtBinPath.isNotEmpty()) {
      return QmlBundle.message("configurable.autodetected.path") + " " + state.first.myQtBinPath
    }
    val detectedPath = myQtSettings.detectedQtPath
    return if (detectedPath.isEmpty()) QmlBundle.message("configurable.not.autodetected.path")
    else QmlBundle.message("configurable.autodetected.path") + " " + detectedPath
  }

  /**
   * Rebuilds the buffer from stored settings and discards any pending edits. It is called before
   * the widgets are built and again in reset.
   */
  private fun updateNotAppliedState() {
    myNotAppliedState.clear()

    if (myQtSettings.profilesList.isEmpty()) {
      // The default states under "" let combo item "" resolve to an entry when no profiles exist.
      myNotAppliedState[""] = Pair(QtSettings.StoredState.PerProfileState(), QmlSettings.StoredState.PerProfileState())
      return
    }

    for (profile in myQtSettings.profilesList) {
      val curState = Pair(QtSettings.StoredState.PerProfileState(), QmlSettings.StoredState.PerProfileState())

      // The detected paths are copied as well, though the page never edits them; the empty-text
      // helpers and qtBinDir read them.
      curState.first.myCustomQmlPath = myQtSettings.getCustomQmlPath(profile)
      curState.first.myCustomQtBinPath = myQtSettings.getCustomQtBinPath(profile)
      curState.first.myQmlPath = myQtSettings.getQmlPath(profile)
      curState.first.myQtBinPath = myQtSettings.getQtBinPath(profile)

      curState.second.myLSPEnabled = myQmlSettings.getLSPEnabled(profile)
      curState.second.myQmlFormatEnabled = myQmlSettings.getQmlFormatEnabled(profile)
      curState.second.myLSPCompletionEnabled = myQmlSettings.getLSPCompletionEnabled(profile)
      curState.second.myExtraQmlPaths = myQmlSettings.getExtraQmlPaths(profile)

      myNotAppliedState[profile] = curState
    }
  }

  /**
   * A semicolon-separated field; the comment under it changes to the invalid-paths message when a
   * listed path does not exist.
   */
  private fun Row.qmlExtraFoldersField(): Cell<ExpandableTextField> {
    val cellBuilder = expandableTextField()
      .comment(QmlBundle.message("configurable.qml.extra.paths.comment"))
    myQmlExtraFoldersField = cellBuilder.component
    myQmlExtraFoldersFieldComment = cellBuilder.comment

    cellBuilder.whenTextChangedFromUi {
      // Empty pieces are dropped, so "a;;b;" becomes [a, b].
      val paths = it.split(';').filter { path -> path.isNotEmpty() }
      myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myExtraQmlPaths = paths
      enableOrDisableCheckboxes()
    }
    return cellBuilder
  }

  /**
   * updateNotAppliedState must come before panel building, because each field builder reads the
   * buffer for the selected profile.
   */
  override fun createComponent(): JComponent {
    updateNotAppliedState()

    val profilesList = myQtSettings.profilesList

    return panel {
      row(QmlBundle.message("configurable.qml.cmake.profile")) {
        myCurrentConfigCombobox = comboBox(DefaultComboBoxModel<String>()).component
        if (profilesList.isEmpty()) {
          myCurrentConfigCombobox!!.addItem("")
        }
        else {
          for (profile in profilesList) {
            // With several profiles, an empty-named profile is hidden; a lone profile is shown
            // even if its name is empty.
            if (profilesList.size != 1 && profile.isEmpty()) {
              continue
            }

            myCurrentConfigCombobox!!.addItem(profile)
          }
        }
        myCurrentConfigCombobox!!.item = myQtSettings.currentProfile

        // Loads the buffered values of the newly chosen profile into every widget; the buffer
        // keeps edits per profile across switches until apply or reset.
        myCurrentConfigCombobox!!.addItemListener {
          if (it.item == null || myDisableListeners) {
            return@addItemListener
          }
          val itemName = it.item.toString()

          // A name without a buffer entry leaves the widgets unchanged.
          val state = myNotAppliedState[itemName] ?: return@addItemListener

          // The finally block restores the flag even if a widget update throws, so the listeners
          // do not stay muted.
          try {
            myDisableListeners = true

            myQmlFolderTextField!!.text = state.first.myCustomQmlPath
            myQmlFolderTextField!!.emptyText.text = qmlEmptyText()

            myQtBinTextField!!.text = state.first.myCustomQtBinPath
            myQtBinTextField!!.emptyText.text = qtBinEmptyText()

            myQmlFormatCheckBox!!.isSelected = state.second.myQmlFormatEnabled
            myLSPCheckBox!!.isSelected = state.second.myLSPEnabled
            myLSPCompletionCheckBox!!.isSelected = state.second.myLSPCompletionEnabled
            myQmlExtraFoldersField!!.text = state.second.myExtraQmlPaths.joinToString(";")

            enableOrDisableCheckboxes()
          }
          finally {
            myDisableListeners = false
          }
        }

      }.visible(profilesList.size > 0 && profilesList.first().isNotEmpty())

      row(QmlBundle.message("configurable.qml.custom.path.label")) {
        qmlFolderTextField().align(AlignX.FILL)
      }

      row(QmlBundle.message("configurable.qt.bin.custom.path.label")) {
        qtBinTextField().align(AlignX.FILL)
      }

      row(QmlBundle.message("configurable.qml.extra.paths")) {
        qmlExtraFoldersField().align(AlignX.FILL)
      }

      row {
        myQmlFormatCheckBox = checkBox(QmlBundle.message("configurable.qml.enable.qmlformat.settings")).component
        // Initial values are read from stored settings rather than the buffer; the two match here
        // because the buffer was just rebuilt.
        myQmlFormatCheckBox!!.isSelected = myQmlSettings.getQmlFormatEnabled(myCurrentConfigCombobox!!.item!!)
        myQmlFormatCheckBox!!.isEnabled = qmlFormatExists()
        // The listener copies the checkbox state into the buffer; while myDisableListeners is set
        // it does nothing.
        myQmlFormatCheckBox!!.selected.addListener {
          if (myCurrentConfigCombobox!!.item == null || myDisableListeners) {
            return@addListener
          }
          myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myQmlFormatEnabled = myQmlFormatCheckBox!!.isSelected
        }
        myQmlFormatComment = comment(QmlBundle.message("configurable.qmlformat.is.missing")).component
        // The missing-tool comment is shown exactly when the checkbox is disabled.
        myQmlFormatComment!!.isVisible = !myQmlFormatCheckBox!!.isEnabled
      }

      row {
        myLSPCheckBox = checkBox(QmlBundle.message("configurable.qml.enable.qml.language.server")).component
        myLSPCheckBox!!.isSelected = myQmlSettings.getLSPEnabled(myCurrentConfigCombobox!!.item!!)
        myLSPCheckBox!!.isEnabled = qmlLanguageServerExists()
        myLSPCheckBox!!.selected.addListener {
          if (myCurrentConfigCombobox!!.item == null || myDisableListeners) {
            return@addListener
          }
          myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myLSPEnabled = myLSPCheckBox!!.isSelected
          // Completion depends on the language server, so toggling LSP immediately gates the
          // completion checkbox.
          myLSPCompletionCheckBox!!.isEnabled = myLSPCheckBox!!.isSelected
        }
        myLSPComment = comment(QmlBundle.message("configurable.qmlls.is.missing")).component
        myLSPComment!!.isVisible = !myLSPCheckBox!!.isEnabled
      }

      buttonsGroup(indent = true) {
        row {
          myLSPCompletionCheckBox = checkBox(QmlBundle.message("configurable.qml.language.server.completion")).component
          myLSPCompletionCheckBox!!.isSelected = myQmlSettings.getLSPCompletionEnabled(myCurrentConfigCombobox!!.item!!)
          // Enabled only when the language server is found and LSP is checked;
          // enableOrDisableCheckboxes keeps this same rule.
          myLSPCompletionCheckBox!!.isEnabled = qmlLanguageServerExists() && myLSPCheckBox!!.isSelected
          myLSPCompletionCheckBox!!.selected.addListener {
            if (myCurrentConfigCombobox!!.item == null || myDisableListeners) {
              return@addListener
            }
            myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myLSPCompletionEnabled = myLSPCompletionCheckBox!!.isSelected
          }
        }
      }
    }
  }

  /**
   * Compares each buffered profile with stored settings and returns true at the first difference.
   * Only the editable fields are compared; the detected paths are not.
   */
  override fun isModified(): Boolean {
    for ((key, value) in myNotAppliedState) {
      if (myQtSettings.getCustomQmlPath(key) != value.first.myCustomQmlPath ||
          myQtSettings.getCustomQtBinPath(key) != value.first.myCustomQtBinPath ||
          myQmlSettings.getQmlFormatEnabled(key) != value.second.myQmlFormatEnabled ||
          myQmlSettings.getLSPEnabled(key) != value.second.myLSPEnabled ||
          myQmlSettings.getLSPCompletionEnabled(key) != value.second.myLSPCompletionEnabled ||
          myQmlSettings.getExtraQmlPaths(key) != value.second.myExtraQmlPaths) {
        return true
      }
    }

    return false
  }

  /**
   * Writes every buffered profile, not just the selected one, inside a write action, then reloads
   * through reset so the buffer matches what was stored.
   */
  override fun apply() {
    ApplicationManager.getApplication().runWriteAction {
      for ((key, value) in myNotAppliedState) {
        myQtSettings.setCustomQmlPath(key, value.first.myCustomQmlPath)
        myQtSettings.setCustomQtBinPath(key, value.first.myCustomQtBinPath)
        myQmlSettings.setQmlFormatEnabled(key, value.second.myQmlFormatEnabled)
        myQmlSettings.setLSPEnabled(key, value.second.myLSPEnabled)
        myQmlSettings.setLSPCompletionEnabled(key, value.second.myLSPCompletionEnabled)
        myQmlSettings.setExtraQmlPaths(key, value.second.myExtraQmlPaths)
      }
    }

    reset()
  }

  /**
   * Returns true when the selected profile has no buffer entry; all on an empty list is also true.
   */
  private fun extraQmlPathsValid(): Boolean = (myNotAppliedState[myCurrentConfigCombobox!!.item] ?: return true).second.myExtraQmlPaths.all { FileUtil.exists(it) }

  /**
   * Changes only enabled state and comment visibility, never the selection, so a checked box stays
   * checked in the buffer even when its tool is missing.
   */
  private fun enableOrDisableCheckboxes() {
    myQmlFormatCheckBox!!.isEnabled = qmlFormatExists()
    myQmlFormatComment!!.isVisible = !myQmlFormatCheckBox!!.isEnabled

    myLSPCheckBox!!.isEnabled = qmlLanguageServerExists()
    myLSPComment!!.isVisible = !myLSPCheckBox!!.isEnabled

    myLSPCompletionCheckBox!!.isEnabled = qmlLanguageServerExists() && myLSPCheckBox!!.isSelected

    myQmlExtraFoldersFieldComment!!.text =
      if (extraQmlPathsValid()) QmlBundle.message("configurable.qml.extra.paths.comment")
      else QmlBundle.message("configurable.qml.extra.paths.comment.invalid.paths")
  }

  /**
   * Rebuilds the combo items and the buffer from stored settings, keeping the previous selection
   * if that profile still exists. Listeners are muted so that removing and adding items does not
   * write stale values.
   */
  override fun reset() {
    ApplicationManager.getApplication().runReadAction {
      try {
        myDisableListeners = true

        val lastItem= myCurrentConfigCombobox!!.item
        val profilesList = myQtSettings.profilesList

        myDisableListeners = true
        myCurrentConfigCombobox!!.removeAllItems()
        if (profilesList.isEmpty()) {
          myCurrentConfigCombobox!!.addItem("")
        }
        else {
          for (profile in profilesList) {
            if (profilesList.size != 1 && profile.isEmpty()) {
              continue
            }

            myCurrentConfigCombobox!!.addItem(profile)
          }
        }

        updateNotAppliedState()

        // A null or vanished previous selection falls back to the settings' current profile.
        if (lastItem in myNotAppliedState) {
          myCurrentConfigCombobox!!.item = lastItem
        }
        else {
          myCurrentConfigCombobox!!.item = myQtSettings.currentProfile
        }

        val state = myNotAppliedState[myCurrentConfigCombobox!!.item]

        // Assumes the selected item has a buffer entry; the text and checkbox updates below run
        // without their listeners.
        myQmlFolderTextField!!.text = state!!.first.myCustomQmlPath
        myQtBinTextField!!.text = state.first.myCustomQtBinPath

        myQmlFormatCheckBox!!.isSelected = state.second.myQmlFormatEnabled
        myLSPCheckBox!!.isSelected = state.second.myLSPEnabled
        myLSPCompletionCheckBox!!.isSelected = state.second.myLSPCompletionEnabled
        myQmlExtraFoldersField!!.text = state.second.myExtraQmlPaths.joinToString(";")

        enableOrDisableCheckboxes()
      }
      finally {
        myDisableListeners = false
      }
    }
  }

  override fun getDisplayName(): String = QmlBundle.message("language.qml.configurable.name")

  /**
   * The same string serves as the configurable id and the help topic.
   */
  override fun getId(): String = "language.qml"

  override fun getHelpTopic(): String? = "language.qml"
}
