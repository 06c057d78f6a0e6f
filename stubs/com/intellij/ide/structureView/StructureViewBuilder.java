// Stand-in for the platform's structure-view builder.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
