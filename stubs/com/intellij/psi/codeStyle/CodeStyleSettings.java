// Stand-in for the platform's code style settings: common settings per language and custom settings per class.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

public class CodeStyleSettings implements Cloneable {
  private Map<String, CommonCodeStyleSettings> myCommonSettings = new HashMap<>();
  private Map<Class<?>, Object> myCustomSettings = new HashMap<>();

  public CommonCodeStyleSettings getCommonSettings(Language language) {
    return myCommonSettings.computeIfAbsent(language == null ? "" : language.getID(), id -> new CommonCodeStyleSettings());
  }

  public <T> T getCustomSettings(Class<T> settingsClass) {
    return settingsClass.cast(myCustomSettings.computeIfAbsent(settingsClass, cls -> {
      try {
        // Creates any class that has such a constructor on request, without the platform's
        // registration of custom settings through providers.
        return cls.getConstructor(CodeStyleSettings.class).newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  /** A deep copy: the settings objects are copied field by field. */
  @Override
  public CodeStyleSettings clone() {
    try {
      CodeStyleSettings copy = (CodeStyleSettings)super.clone();
      copy.myCommonSettings = new HashMap<>();
      myCommonSettings.forEach((id, common) -> copy.myCommonSettings.put(id, copyFields(common, new CommonCodeStyleSettings())));
      copy.myCustomSettings = new HashMap<>();
      myCustomSettings.forEach((cls, custom) -> copy.myCustomSettings.put(cls, copyFields(custom, copy.getCustomSettings(cls))));
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  private static <T> T copyFields(Object from, T to) {
    for (java.lang.reflect.Field field : from.getClass().getFields()) {
      try {
        if (!java.lang.reflect.Modifier.isFinal(field.getModifiers())) field.set(to, field.get(from));
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return to;
  }
}
