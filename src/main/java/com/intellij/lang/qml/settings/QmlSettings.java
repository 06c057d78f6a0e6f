/*
 * Holds per-project QML settings, stored per Qt profile, plus in-memory caches of component
 * templates and resolved types keyed by import name. Qt path or profile changes, and any real
 * change to a profile's extra QML paths, clear both caches, publish onResetImports, and then
 * reinit and reparse open editors on the UI thread so highlighting catches up. Getters fall back
 * to a fresh default state for unknown profiles. Setters first register the profile so that their
 * writes land in the persisted map. Tool lookups look for qmlls and qmlformat in the resolved Qt
 * bin directory and return "" when the tool is absent.
 */
package com.intellij.lang.qml.settings;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.qml.formatter.QmlFormatModificationTracker;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.qt.common.settings.QtSettings;
import com.intellij.qt.common.settings.QtSettingsListener;
import com.intellij.util.FileContentUtilCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class contains the per-project settings for the QML plugin.
 */
@State(name = "QmlSettings", storages = @Storage("qmlSettings.xml"))
public class QmlSettings implements PersistentStateComponent<QmlSettings.StoredState> {
  private final Project myProject;

  /**
   * Outer key is the import name; the inner map is stored as given by putComponents and is not
   * altered here.
   */
  private final HashMap<String, HashMap<String, QmlImportDeclarationImpl.QmlComponentTemplate>> myAllComponents;
  private final HashMap<String, HashMap<String, Ref<JSType>>> myAllTypesCache;

  /**
   * Persisted state: loadState adopts the incoming per-profile map, and getState hands out a copy
   * of it.
   */
  @NotNull
  private final StoredState myState;

  public QmlSettings(@NotNull Project project) {
    myAllComponents = new HashMap<>();
    myAllTypesCache = new HashMap<>();

    myState = new StoredState();

    myProject = project;

    // Both Qt settings events lead to the same cache reset, because cached imports depend on the
    // QML path and the active profile.
    var connection = myProject.getMessageBus().connect();
    connection.subscribe(QtSettingsListener.TOPIC, new QtSettingsListener() {
      @Override
      public void onLastQmlPathChanged(String path) {
        resetCaches();
      }

      @Override
      public void onCurrentProfileChanged(String profile) {
        resetCaches();
      }
    });
  }

  /**
   * Only the clearing is guarded by the instance lock; the publish and the scheduled refresh
   * happen after it, though setExtraQmlPaths calls this while already holding the lock.
   */
  private void resetCaches() {
    synchronized (this) {
      myAllComponents.clear();
      myAllTypesCache.clear();
    }

    myProject.getMessageBus().syncPublisher(QmlSettingsListener.TOPIC).onResetImports();

    // Editor settings reinit and reparsing are deferred to the UI thread via invokeLater, so they
    // run after the caller returns.
    ApplicationManager.getApplication().invokeLater(() -> {
      var editors = FileEditorManager.getInstance(myProject).getAllEditors();
      for (var fileEditor : editors) {
        if (fileEditor instanceof TextEditor textEditor) {
          var curEditor = textEditor.getEditor();
          // Only EditorImpl-backed text editors are reinitialized and reparsed; other editors are
          // left as they are.
          if (curEditor instanceof EditorImpl editorImpl) {
            editorImpl.reinitSettings();
            // Force-reparse to update the highlighting.
            FileContentUtilCore.reparseFiles(textEditor.getFile());
          }
        }
      }
    });
  }

  @Override
  public @Nullable QmlSettings.StoredState getState() {
    // The map is rebuilt and each profile entry copied, but copy uses the shallow Object.clone, so
    // the extra-paths lists are the same objects as in the live state.
    return new StoredState(myState);
  }

  @Nullable
  public synchronized HashMap<String, QmlImportDeclarationImpl.QmlComponentTemplate> getComponents(@NotNull String importName) {
    // Null means nothing is cached for this import yet, which is also the case right after
    // resetCaches.
    return myAllComponents.get(importName);
  }

  @Nullable
  public synchronized HashMap<String, Ref<JSType>> getTypesCache(@NotNull String importName) {
    return myAllTypesCache.get(importName);
  }

  public synchronized void putComponents(@NotNull String importName,
                                         @NotNull HashMap<String, QmlImportDeclarationImpl.QmlComponentTemplate> components) {
    // Replaces any earlier entry for the same import name.
    myAllComponents.put(importName, components);
  }

  public synchronized void putTypesCache(@NotNull String importName, HashMap<String, Ref<JSType>> typesCache) {
    myAllTypesCache.put(importName, typesCache);
  }

  @NotNull
  public static String findQmlLanguageServerPath(@NotNull String binDir) {
    // An empty bin dir yields "" without touching the file system.
    if (binDir.isEmpty()) return "";

    // For binDir "/opt/qt/bin" this gives "/opt/qt/bin/qmlls" on non-Windows systems; on Windows
    // "qmlls.exe" is tried first, then the bare name.
    var qmllsPath = binDir + "/qmlls" + (SystemInfo.isWindows ? ".exe" : "");
    if (!FileUtil.exists(qmllsPath) && SystemInfo.isWindows) {
      // Fall back to the name without extension
      qmllsPath = binDir + "/qmlls";
    }

    // The empty string is the not-found marker that callers test with isEmpty.
    return FileUtil.exists(qmllsPath) ? qmllsPath : "";
  }

  @NotNull
  public String findQmlLanguageServerPath() {
    var qtSettings = QtSettings.getInstance(myProject);
    return findQmlLanguageServerPath(qtSettings.getResultingQtBinDir());
  }

  @NotNull
  public static String findQmlFormatPath(@NotNull String binDir) {
    if (binDir.isEmpty()) return "";

    // Same lookup as for qmlls: on Windows ".exe" is tried first, then the name without it.
    var qmlformatPath = binDir + "/qmlformat" + (SystemInfo.isWindows ? ".exe" : "");
    if (!FileUtil.exists(qmlformatPath) && SystemInfo.isWindows) {
      // Fall back to the name without extension
      qmlformatPath = binDir + "/qmlformat";
    }

    return FileUtil.exists(qmlformatPath) ? qmlformatPath : "";
  }

  @NotNull
  public String findQmlFormatPath() {
    var qtSettings = QtSettings.getInstance(myProject);
    return findQmlFormatPath(qtSettings.getResultingQtBinDir());
  }

  public boolean isQmlFormatEnabledAndExists(@NotNull String profileName) {
    // The flag is read for the given profile, but the bin dir comes from QtSettings' resolved
    // directory rather than from profileName.
    return getPerProfileState(profileName).myQmlFormatEnabled && !findQmlFormatPath().isEmpty();
  }

  public boolean isQmlLSEnabledAndExists(@NotNull String profileName) {
    return getPerProfileState(profileName).myLSPEnabled && !findQmlLanguageServerPath().isEmpty();
  }

  @Override
  public void loadState(@NotNull StoredState state) {
    // The map is adopted by reference rather than copied.
    myState.mySettingsPerProfile = state.mySettingsPerProfile;
  }

  private StoredState.PerProfileState getPerProfileState(@NotNull String profileName)
  {
    // For an unknown profile the default object is not stored, so writes to it are lost; this is
    // why every setter calls checkForProfileAndAddWhenNeeded first.
    var state = myState.mySettingsPerProfile.get(profileName);
    return state != null ? state : new StoredState.PerProfileState();
  }

  @NotNull
  public synchronized @NlsSafe List<String> getExtraQmlPaths(@NotNull String profileName) {
    // Returns the stored list itself, so a caller that mutates it changes the persisted state
    // without a cache reset.
    return getPerProfileState(profileName).myExtraQmlPaths;
  }

  public synchronized void setExtraQmlPaths(@NotNull String profileName, @NotNull @NlsSafe List<String> paths)
  {
    checkForProfileAndAddWhenNeeded(profileName);

    var state = getPerProfileState(profileName);
    // List equality decides: setting the same paths in the same order neither replaces the list
    // nor triggers the costly reset and reparse.
    if (!state.myExtraQmlPaths.equals(paths)) {
      state.myExtraQmlPaths = paths;

      resetCaches();
    }
  }

  public synchronized boolean getAutomocJson(@NotNull String profileName)
  {
    return getPerProfileState(profileName).myAddAutomocJsonFlag;
  }

  public synchronized void setAutomocJson(@NotNull String profileName, boolean enableAutomocJson)
  {
    checkForProfileAndAddWhenNeeded(profileName);

    // Unlike the extra paths, this flag changes without any cache reset or event.
    getPerProfileState(profileName).myAddAutomocJsonFlag = enableAutomocJson;
  }

  public synchronized boolean getLSPEnabled(@NotNull String profileName)
  {
    return getPerProfileState(profileName).myLSPEnabled;
  }

  public synchronized boolean getLSPCompletionEnabled(@NotNull String profileName)
  {
    return getPerProfileState(profileName).myLSPCompletionEnabled;
  }

  public synchronized boolean getQmlFormatEnabled(@NotNull String profileName)
  {
    return getPerProfileState(profileName).myQmlFormatEnabled;
  }

  private synchronized void checkForProfileAndAddWhenNeeded(@NotNull String profileName)
  {
    if (!myState.mySettingsPerProfile.containsKey(profileName)) {
      // QtSettings is asked to handle the profile name too, before an entry with every flag false
      // and no extra paths is stored here.
      QtSettings.getInstance(myProject).checkForDefaultProfileAndAddWhenNeeded(profileName);

      myState.mySettingsPerProfile.put(profileName, new StoredState.PerProfileState());
    }
  }

  public synchronized void setLSPEnabled(@NotNull String profileName, boolean enableQmlLS)
  {
    checkForProfileAndAddWhenNeeded(profileName);

    if (!myState.mySettingsPerProfile.containsKey(profileName)) {
      return;
    }

    StoredState.PerProfileState profileState = getPerProfileState(profileName);
    var oldFlag = profileState.myLSPEnabled;
    profileState.myLSPEnabled = enableQmlLS;

    // The event fires only on a real change to the current profile, e.g. enabling the server for a
    // non-current profile is stored silently.
    if (oldFlag != enableQmlLS && QtSettings.getInstance(myProject).getCurrentProfile().equals(profileName)) {
      myProject.getMessageBus().syncPublisher(QmlSettingsListener.TOPIC).onLSPEnabledChanged(enableQmlLS);
    }
  }

  public synchronized void setLSPCompletionEnabled(@NotNull String profileName, boolean enableQmlLSCompletion)
  {
    checkForProfileAndAddWhenNeeded(profileName);

    // No event is published for the completion flag.
    getPerProfileState(profileName).myLSPCompletionEnabled = enableQmlLSCompletion;
  }

  private void forceUiUpdate()
  {
    // Bumping the format modification count and firing a code-style change makes dependents of the
    // formatter recompute.
    QmlFormatModificationTracker.getInstance().incModificationCount();
    CodeStyleSettingsManager.getInstance(myProject).fireCodeStyleSettingsChanged();
  }

  public synchronized void setQmlFormatEnabled(@NotNull String profileName, boolean enableQmlFormat)
  {
    checkForProfileAndAddWhenNeeded(profileName);

    getPerProfileState(profileName).myQmlFormatEnabled = enableQmlFormat;

    // The UI update runs even when the flag already had this value.
    forceUiUpdate();
  }

  /**
   * The settings are a project-level service, so there is one instance per project.
   */
  public static QmlSettings getInstance(@NotNull Project project) {
    return project.getService(QmlSettings.class);
  }

  static class StoredState {
    /**
     * Keyed by profile name; this map is what gets serialized to qmlSettings.xml.
     */
    public @NotNull @NlsSafe HashMap<String, PerProfileState> mySettingsPerProfile;

    StoredState() {
      mySettingsPerProfile = new HashMap<>();
    }

    StoredState(@NotNull StoredState other) {
      mySettingsPerProfile = new HashMap<>();

      // Each profile entry is copied individually, so replacing flags in the copy does not affect
      // the source.
      other.mySettingsPerProfile.forEach((name, state) -> mySettingsPerProfile.put(name, state.copy()));
    }

    static class PerProfileState implements Cloneable {
      public @NotNull @NlsSafe List<String> myExtraQmlPaths = new ArrayList<>();
      public boolean myLSPEnabled = false;
      public boolean myLSPCompletionEnabled = false;
      public boolean myQmlFormatEnabled = false;
      public boolean myAddAutomocJsonFlag = false;

      /**
       * Object.clone copies fields shallowly, so the copy shares myExtraQmlPaths with the
       * original; because the class implements Cloneable, the catch branch only satisfies the
       * checked exception.
       */
      PerProfileState copy() {
        try {
          return (PerProfileState)clone();
        }
        catch (CloneNotSupportedException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }
}
