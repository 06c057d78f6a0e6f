/*
 * Checks the single registered JavaScript and TypeScript cloud completion kit after booting the
 * application. The default context collection strategy comes from the registry key read here. The
 * context collector comes from the stored language settings, and the supporters are TypeScript
 * ones. The key is reset to an empty string after each test so a value set in one test does not
 * carry into the next.
 */
package com.intellij.ml.llm.javascript.completion.cloud

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.js.JSDialectEnclosuresSupporter
import com.intellij.ml.inline.completion.js.correctness.TSDialectSuggestionEnricher
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.ml.llm.javascript.completion.cloud.context.JavaScriptCollectors
import com.intellij.ml.llm.javascript.completion.cloud.relevance.model.JSJetFilterModelService
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.util.registry.Registry
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class TSCloudCompletionKitTest {
  /**
   * Registry value that picks the default context collection strategy.
   */
  private val key = Registry.get("completion.cloud.context.strategy.javascript")

  private fun kit(): CloudCompletionLanguageKitBase {
    ApplicationImpl.boot()
    return CloudCompletionLanguageKitBase.EP_NAME.extensionList.single()
  }

  @AfterEach
  fun clearKey() = key.setValue("")

  @Test
  fun defaultSettingsFollowRegistryKey() {
    val kit = kit()
    assertEquals("JavaScript / TypeScript", kit.displayName)
    val defaults = kit.defaultLanguageSettings
    // With the key empty, the default strategy is Iou's id and the filter model state is
    // UseDefault.
    assertEquals(listOf(JavascriptLanguage.INSTANCE, true, JavaScriptCollectors.Iou.id, FilterModelState.UseDefault),
                 listOf(defaults.language, defaults.enabled, defaults.contextCollectionStrategyName, defaults.filterModelState))
    key.setValue("Recent")
    assertEquals(JavaScriptCollectors.Recent.id, kit.defaultLanguageSettings.contextCollectionStrategyName)
    // In the bracketed form, the entry marked with * is chosen, here CustomRag.
    key.setValue("[Rag|CustomRag*|Iou]")
    assertEquals(JavaScriptCollectors.CustomRag.id, kit.defaultLanguageSettings.contextCollectionStrategyName)
    // With no marked entry, the bracketed form falls back to Iou.
    key.setValue("[Rag|Iou]")
    assertEquals(JavaScriptCollectors.Iou.id, kit.defaultLanguageSettings.contextCollectionStrategyName)
    // Names are case sensitive: "recent" matches no collector and throws.
    key.setValue("recent")
    assertThrows(IllegalArgumentException::class.java) { kit.defaultLanguageSettings }
  }

  @Test
  fun contextCollectorFromSettingsByNameOrIdElseIou() {
    val kit = kit()
    assertSame(JavaScriptCollectors.Iou, kit.contextCollector)
    val defaults = kit.defaultLanguageSettings
    // The stored value may be a collector name such as CustomRag or a collector id. An unknown
    // value or null falls back to Iou.
    for ((stored, expected) in listOf("CustomRag" to JavaScriptCollectors.CustomRag, JavaScriptCollectors.Recent.id to JavaScriptCollectors.Recent,
                                      "unknown" to JavaScriptCollectors.Iou, null to JavaScriptCollectors.Iou)) {
      kit.languageSettings = defaults.copy(contextCollectionStrategyName = stored)
      assertSame(expected, kit.contextCollector, "$stored")
    }
  }

  @Test
  fun supportersAreTheTypeScriptOnesAndMadeOnce() {
    val kit = kit()
    assertTrue(kit.hideInSettings)
    assertTrue(kit.suggestionEnricher is TSDialectSuggestionEnricher)
    assertSame(DialectOptionHolder.TSX, (kit.enclosures as JSDialectEnclosuresSupporter).dialect)
    // Each read of enclosures returns the same instance.
    assertSame(kit.enclosures, kit.enclosures)
    // Setting Disabled in the language settings does not reach the filter service, which stays at
    // UseDefault and enabled.
    kit.languageSettings = kit.defaultLanguageSettings.copy(filterModelState = FilterModelState.Disabled)
    val filter = kit.filterModelService as JSJetFilterModelService
    assertEquals(FilterModelState.UseDefault, filter.state)
    assertTrue(filter.isEnabled)
  }
}
