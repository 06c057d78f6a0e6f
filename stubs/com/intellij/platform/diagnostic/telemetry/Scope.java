// Stand-in for the platform's telemetry scope (instrumentation name).
package com.intellij.platform.diagnostic.telemetry;

public record Scope(String name, Scope parent, boolean verbose) {
}
