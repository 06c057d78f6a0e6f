// Stand-in for the platform's span helpers.
package com.intellij.platform.diagnostic.telemetry.helpers;

import com.intellij.util.ThrowableConsumer;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.StatusCode;

public final class TraceUtil {
  public static <E extends Throwable> void runWithSpanThrows(SpanBuilder spanBuilder, ThrowableConsumer<Span, E> operation) throws E {
    Span span = spanBuilder.startSpan();
    try (var ignored = span.makeCurrent()) {
      operation.consume(span);
    }
    catch (Throwable e) {
      span.recordException(e);
      span.setStatus(StatusCode.ERROR);
      throw e;
    }
    finally {
      span.end();
    }
  }
}
