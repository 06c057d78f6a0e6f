/*
 * An action group titled View Settings that shows as a popup.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.DefaultActionGroup

class ViewSettingsActionGroup : DefaultActionGroup("View Settings", true)
