/*
 * Keeps per-project Qt paths keyed by profile name in four insertion-ordered maps: stored QML and
 * bin paths, and custom overrides of each. The resulting directories of the current profile prefer
 * a non-empty custom path over the stored one. Changes to the current profile, and to its QML
 * path, are published synchronously on QtSettingsListener.TOPIC.
 */
package com.intellij.qt.common.settings;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QtSettings {
  private final Project myProject;
  /**
   * Its keys form the profile list, in the order profiles were first added.
   */
  private final Map<String, String> myQmlPaths = new LinkedHashMap<>();
  private final Map<String, String> myQtBinPaths = new LinkedHashMap<>();
  private final Map<String, String> myCustomQmlPaths = new LinkedHashMap<>();
  private final Map<String, String> myCustomQtBinPaths = new LinkedHashMap<>();
  private String myCurrentProfile = "";

  public QtSettings(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Project-level service lookup: one QtSettings per project.
   */
  public static QtSettings getInstance(@NotNull Project project) {
    return project.getService(QtSettings.class);
  }

  public @NotNull String getCurrentProfile() {
    return myCurrentProfile;
  }

  public void setCurrentProfile(@NotNull String profile) {
    myCurrentProfile = profile;
    // Listeners run synchronously before this returns, even when the profile is unchanged.
    myProject.getMessageBus().syncPublisher(QtSettingsListener.TOPIC).onCurrentProfileChanged(profile);
  }

  /**
   * putIfAbsent keeps any existing paths and only adds empty entries, which makes the profile
   * appear in getProfilesList.
   */
  public void checkForDefaultProfileAndAddWhenNeeded(@NotNull String profile) {
    myQmlPaths.putIfAbsent(profile, "");
    myQtBinPaths.putIfAbsent(profile, "");
  }

  public void setQmlPath(@NotNull String profile, @NotNull String path) {
    myQmlPaths.put(profile, path);
    if (profile.equals(myCurrentProfile)) {
      myProject.getMessageBus().syncPublisher(QtSettingsListener.TOPIC).onLastQmlPathChanged(path);
    }
  }

  public @NotNull String getResultingQmlDir() {
    // A custom "" with a stored "/qt/qml" gives "/qt/qml", while a custom "/my/qml" wins over any
    // stored path.
    String custom = getCustomQmlPath(myCurrentProfile);
    return custom.isEmpty() ? myQmlPaths.getOrDefault(myCurrentProfile, "") : custom;
  }

  public @NotNull String getResultingQtBinDir() {
    String custom = getCustomQtBinPath(myCurrentProfile);
    return custom.isEmpty() ? myQtBinPaths.getOrDefault(myCurrentProfile, "") : custom;
  }

  /**
   * Returns a copy, so callers can change it without touching the settings.
   */
  public @NotNull List<String> getProfilesList() {
    return new ArrayList<>(myQmlPaths.keySet());
  }

  /** A Qt found outside the profiles; none is looked for. */
  public @NotNull String getDetectedQtPath() {
    return "";
  }

  public @NotNull String getQmlPath(@NotNull String profile) {
    return myQmlPaths.getOrDefault(profile, "");
  }

  public @NotNull String getQtBinPath(@NotNull String profile) {
    return myQtBinPaths.getOrDefault(profile, "");
  }

  /**
   * Registers the profile first, because the profile list only reads the QML map.
   */
  public void setQtBinPath(@NotNull String profile, @NotNull String path) {
    checkForDefaultProfileAndAddWhenNeeded(profile);
    myQtBinPaths.put(profile, path);
  }

  public @NotNull String getCustomQmlPath(@NotNull String profile) {
    return myCustomQmlPaths.getOrDefault(profile, "");
  }

  public void setCustomQmlPath(@NotNull String profile, @NotNull String path) {
    checkForDefaultProfileAndAddWhenNeeded(profile);
    // The old value is read before the put, so listeners hear only about a real change on the
    // current profile, and they get the resulting directory.
    String old = getCustomQmlPath(profile);
    myCustomQmlPaths.put(profile, path);
    if (!path.equals(old) && profile.equals(myCurrentProfile)) {
      myProject.getMessageBus().syncPublisher(QtSettingsListener.TOPIC).onLastQmlPathChanged(getResultingQmlDir());
    }
  }

  public @NotNull String getCustomQtBinPath(@NotNull String profile) {
    return myCustomQtBinPaths.getOrDefault(profile, "");
  }

  public void setCustomQtBinPath(@NotNull String profile, @NotNull String path) {
    checkForDefaultProfileAndAddWhenNeeded(profile);
    myCustomQtBinPaths.put(profile, path);
  }

  public static class StoredState {
    /**
     * One profile's four paths as public fields, each empty by default.
     */
    public static class PerProfileState {
      public @NotNull String myCustomQmlPath = "";
      public @NotNull String myCustomQtBinPath = "";
      public @NotNull String myQmlPath = "";
      public @NotNull String myQtBinPath = "";
    }
  }
}
