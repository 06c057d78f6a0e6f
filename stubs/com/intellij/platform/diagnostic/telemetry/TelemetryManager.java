// Stand-in for the platform's telemetry manager: tracers of the global OpenTelemetry instance.
package com.intellij.platform.diagnostic.telemetry;

import io.opentelemetry.api.GlobalOpenTelemetry;

public final class TelemetryManager {
  private static final TelemetryManager INSTANCE = new TelemetryManager();

  public static TelemetryManager getInstance() { return INSTANCE; }

  /** Looks the global instance up on each span, so one installed later is used. */
  public IJTracer getTracer(Scope scope) {
    return name -> GlobalOpenTelemetry.getTracer(scope.name()).spanBuilder(name);
  }
}
