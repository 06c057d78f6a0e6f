// Stand-in for the VCS API's diff preview provider.
package com.intellij.openapi.vcs.changes;

public interface DiffPreviewProvider {
}
