/*
 * Registers the JavaScript file stub serializer for the QML file type, so QML files get stubs
 * built like JavaScript files.
 */
package com.intellij.lang.qml

import com.intellij.lang.javascript.stubs.serializers.JSFileStubSerializer
import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.stubs.StubRegistryExtension

class QmlStubRegistryExtension : StubRegistryExtension {
  override fun register(registry: StubRegistry) {
    val qmlFileType = QmlParserDefinition.QML_FILE!!
    registry.registerStubSerializer(qmlFileType, JSFileStubSerializer(qmlFileType))
  }
}
