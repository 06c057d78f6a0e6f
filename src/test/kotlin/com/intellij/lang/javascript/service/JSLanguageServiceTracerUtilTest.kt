/*
 * Checks the tracing helpers of the JS language service against an in-memory exporter, installed
 * once as the global OpenTelemetry SDK. A span name is the class's simple name with an Impl suffix
 * removed, then a colon and the operation, so FooImpl and compute give Foo: compute. Nested calls
 * become child spans. A span ends when its block returns or throws, or when the returned future or
 * async result completes. The lifecycle span is created only when its system property is set.
 */
package com.intellij.lang.javascript.service

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.sdk.OpenTelemetrySdk
import io.opentelemetry.sdk.testing.exporter.InMemorySpanExporter
import io.opentelemetry.sdk.trace.SdkTracerProvider
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture

class JSLanguageServiceTracerUtilTest {
  class FooImpl
  class Bar

  companion object {
    /**
     * Shared by every test, so each test resets it before running.
     */
    val exporter: InMemorySpanExporter = InMemorySpanExporter.create()

    @JvmStatic
    @BeforeAll
    fun installSdk() {
      // Clears any global instance, since set throws if one was already installed.
      GlobalOpenTelemetry.resetForTest()
      // SimpleSpanProcessor exports each span as soon as it ends, so names() sees it immediately.
      GlobalOpenTelemetry.set(OpenTelemetrySdk.builder()
                                .setTracerProvider(SdkTracerProvider.builder().addSpanProcessor(SimpleSpanProcessor.create(exporter)).build())
                                .build())
    }
  }

  private fun names() = exporter.finishedSpanItems.map { it.name }

  @Test
  fun spansAreNamedAfterClassAndNestUnderParent() {
    exporter.reset()
    val value = JSLanguageServiceTracerUtil.withTraceSpan<Int, RuntimeException>(FooImpl::class.java, "compute") {
      JSLanguageServiceTracerUtil.withTraceSpan<RuntimeException>(Bar::class.java, "run") {}
      42
    }
    assertEquals(42, value)
    // The inner span ends first, so it is exported before the outer one.
    assertEquals(listOf("Bar: run", "Foo: compute"), names())
    val (inner, outer) = exporter.finishedSpanItems
    assertEquals(outer.spanId, inner.parentSpanId)
  }

  @Test
  fun failingRunEndsSpanAndRethrows() {
    exporter.reset()
    assertThrows(IllegalStateException::class.java) {
      JSLanguageServiceTracerUtil.withTraceSpan<IllegalStateException>(Bar::class.java, "fail") { throw IllegalStateException() }
    }
    // The span is ended and exported even though the block threw, and the exception still reaches
    // the caller.
    assertEquals(listOf("Bar: fail"), names())
  }

  @Test
  fun futureSpanEndsOnlyWhenFutureCompletes() {
    exporter.reset()
    val future = CompletableFuture<String>()
    val returned = JSLanguageServiceTracerUtil.futureWithTraceSpan<String, CompletableFuture<String>, RuntimeException>(
      FooImpl::class.java, "future", null) { future }
    assertSame(future, returned)
    // Nothing is exported while the future is pending; completing it ends the span.
    assertTrue(names().isEmpty())
    future.complete("x")
    assertEquals(listOf("Foo: future"), names())
  }

  @Test
  fun asyncSupplierEndsGivenSpan() {
    exporter.reset()
    val span = JSLanguageServiceTracerUtil.traceSpanBuilder(Bar::class.java, "async").startSpan()
    // The executor runs the supplier on the calling thread, so the result and the ended span exist
    // before get returns.
    val result = JSLanguageServiceTracerUtil.supplyAsyncAndEndSpanOnComplete(span, { "done" }) { it.run() }
    assertEquals("done", result.get())
    assertEquals(listOf("Bar: async"), names())
  }

  @Test
  fun lifecycleSpanIsOffWithoutProperty() {
    // The test depends on the property being unset in this JVM.
    assertNull(System.getProperty("idea.diagnostic.opentelemetry.js-server-lifecycle-span"))
    assertNull(JSLanguageServiceTracerUtil.createServerLifecycleSpanIfNeeded(Bar::class.java, "server"))
  }
}
