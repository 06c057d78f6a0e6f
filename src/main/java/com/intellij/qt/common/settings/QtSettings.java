package com.intellij.qt.common.settings;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class QtSettings {
  private final Project myProject;
  private final Map<String, String> myQmlPaths = new LinkedHashMap<>();
  private final Map<String, String> myQtBinPaths = new LinkedHashMap<>();
  private String myCurrentProfile = "";

  public QtSettings(@NotNull Project project) {
    myProject = project;
  }

  public static QtSettings getInstance(@NotNull Project project) {
    return project.getService(QtSettings.class);
  }

  public @NotNull String getCurrentProfile() {
    return myCurrentProfile;
  }

  public void setCurrentProfile(@NotNull String profile) {
    myCurrentProfile = profile;
    myProject.getMessageBus().syncPublisher(QtSettingsListener.TOPIC).onCurrentProfileChanged(profile);
  }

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

  public void setQtBinPath(@NotNull String profile, @NotNull String path) {
    myQtBinPaths.put(profile, path);
  }

  public @NotNull String getResultingQmlDir() {
    return myQmlPaths.getOrDefault(myCurrentProfile, "");
  }

  public @NotNull String getResultingQtBinDir() {
    return myQtBinPaths.getOrDefault(myCurrentProfile, "");
  }
}
