// Stand-in for the platform's OpenTelemetry tracer wrapper.
package com.intellij.platform.diagnostic.telemetry;

import io.opentelemetry.api.trace.Tracer;

public interface IJTracer extends Tracer {
}
