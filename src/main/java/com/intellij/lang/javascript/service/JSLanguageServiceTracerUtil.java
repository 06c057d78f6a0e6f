/*
 * Wraps JS language service work in OpenTelemetry spans named after the calling class, all created
 * by one shared tracer. Every helper goes through traceSpanBuilder, which sets the name and
 * optionally an explicit parent. The synchronous variants delegate span lifetime to TraceUtil. The
 * future-based variants start the span themselves and end it only when the returned future
 * completes.
 */
package com.intellij.lang.javascript.service;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.diagnostic.telemetry.IJTracer;
import com.intellij.platform.diagnostic.telemetry.Scope;
import com.intellij.platform.diagnostic.telemetry.TelemetryManager;
import com.intellij.platform.diagnostic.telemetry.helpers.TraceUtil;
import com.intellij.util.ThrowableRunnable;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.context.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLanguageServiceTracerUtil {
  /**
   * Read once at class load; only the exact string "true" enables lifecycle spans, so an absent or
   * differently cased property leaves them off.
   */
  private static final boolean CREATE_SERVER_LIFECYCLE_SPAN = "true".equals(
    System.getProperty("idea.diagnostic.opentelemetry.js-server-lifecycle-span"));

  public static final IJTracer JS_LANG_SERVICE_TRACER = TelemetryManager.getInstance().getTracer(new Scope("JS Language Service", null, true));

  /**
   * Returns null when the flag is off, so callers must null-check. The span starts a fresh trace
   * with no parent and stays open until the caller ends it.
   */
  public static @Nullable Span createServerLifecycleSpanIfNeeded(@NotNull Class<?> clazz, @NotNull String name) {
    return CREATE_SERVER_LIFECYCLE_SPAN ? traceSpanBuilder(clazz, name).setNoParent().startSpan() : null;
  }

  /**
   * Generates a {@link SpanBuilder} with name in the form of <code>className: spanBaseName</code>, where
   * className is the name of clazz with `Impl` removed from the end if present.
   * <br/>
   * The builder will have the {@link JSLanguageServiceTracerUtil#JS_LANG_SERVICE_TRACER} set as it's tracer.
   */
  public static SpanBuilder traceSpanBuilder(@NotNull Class<?> clazz, @NotNull String spanBaseName) {
    var className = clazz.getSimpleName();
    // For example, a class named FooImpl yields "FooImpl" trimmed to "Foo", giving a span named
    // "Foo: spanBaseName". Names without the suffix are kept unchanged.
    className = StringUtil.trimEnd(className, "Impl");
    return JS_LANG_SERVICE_TRACER.spanBuilder(className + ": " + spanBaseName);
  }

  public static SpanBuilder traceSpanBuilder(@NotNull Class<?> clazz,
                                             @NotNull String method,
                                             @Nullable Span parent) {
    // A non-null parent is attached on top of the current context. With null, the builder keeps
    // OpenTelemetry's default of parenting to whatever span is current.
    return parent != null
           ? traceSpanBuilder(clazz, method).setParent(Context.current().with(parent))
           : traceSpanBuilder(clazz, method);
  }

  public static <E extends Throwable> void withTraceSpan(@NotNull Class<?> clazz,
                                                         @NotNull String spanMethodName,
                                                         @NotNull ThrowableRunnable<E> runnable) throws E {
    withTraceSpan(clazz, spanMethodName, null, runnable);
  }

  public static <E extends Throwable> void withTraceSpan(@NotNull Class<?> clazz,
                                                         @NotNull String spanMethodName,
                                                         @Nullable Span parent,
                                                         @NotNull ThrowableRunnable<E> runnable) throws E {
    var spanBuilder = traceSpanBuilder(clazz, spanMethodName, parent);

    // The span argument s is ignored; any E thrown by the runnable propagates to the caller.
    TraceUtil.runWithSpanThrows(spanBuilder, (s) -> runnable.run());
  }

  public static <R, T extends CompletableFuture<R>, E extends Throwable> T futureWithTraceSpan(@NotNull Class<?> clazz,
                                                                                               @NotNull String spanMethodName,
                                                                                               @Nullable Span parent,
                                                                                               @NotNull ThrowableComputable<T, E> action)
    throws E {
    var spanBuilder = traceSpanBuilder(clazz, spanMethodName, parent);

    // Started by hand rather than through TraceUtil because the span must stay open past this
    // method until the future finishes.
    var span = spanBuilder.startSpan();
    try {
      // The scope closes before returning, so only the synchronous part of compute runs with the
      // span current, not later stages of the future.
      try (var ignored = span.makeCurrent()) {
        var future = action.compute();
        // Ends the span on both normal and exceptional completion; a future that never completes
        // leaves the span open.
        future.whenComplete((r, t) -> {
          span.end();
        });
        return future;
      }
    }
    catch (Throwable throwable) {
      span.end();
      throw throwable;
    }
  }

  public static <T, E extends Throwable> T withTraceSpan(@NotNull Class<?> clazz,
                                                         @NotNull String spanMethodName,
                                                         @NotNull ThrowableComputable<T, E> action) throws E {
    return withTraceSpan(clazz, spanMethodName, null, action);
  }

  public static <T, E extends Throwable> T withTraceSpan(@NotNull Class<?> clazz,
                                                         @NotNull String spanMethodName,
                                                         @Nullable Span parent,
                                                         @NotNull ThrowableComputable<T, E> action) throws E {
    var spanBuilder = traceSpanBuilder(clazz, spanMethodName, parent);

    // Ref carries the value out of the lambda, which cannot assign a local; a null result is
    // returned as null.
    var result = new Ref<T>();
    TraceUtil.runWithSpanThrows(spanBuilder, (s) -> result.set(action.compute()));

    return result.get();
  }

  /**
   * Supplies the value asynchronously by calling the supplier using the provided executor and ends the span when the
   * future completes, handling the span context propagation for the async execution.
   */
  public static @NotNull <T> CompletableFuture<T> supplyAsyncAndEndSpanOnComplete(@NotNull Span actionSpan,
                                                                                  @NotNull Supplier<T> supplier,
                                                                                  @NotNull Executor executor) {
    try {
      var future = CompletableFuture.supplyAsync(() -> {
        // Makes the span current on the executor thread, because the caller's context is not
        // carried to that thread automatically.
        try (var ignore = actionSpan.makeCurrent()) {
          return supplier.get();
        }
      }, executor);

      // Ends the span whether the supplier returns or throws.
      future.whenComplete((r, ex) -> actionSpan.end());

      return future;
    }
    catch (Throwable error) {
      // Covers failures raised while scheduling, such as the executor rejecting the task, so the
      // span is still ended.
      actionSpan.end();
      throw error;
    }
  }

  private JSLanguageServiceTracerUtil() {
  }
}
