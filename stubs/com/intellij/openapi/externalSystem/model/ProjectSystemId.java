// Stand-in for the platform's id of an external build system.
package com.intellij.openapi.externalSystem.model;

public record ProjectSystemId(String id) { }
