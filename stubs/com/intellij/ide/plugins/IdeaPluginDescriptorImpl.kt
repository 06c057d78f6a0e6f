// Stand-in for the platform's plug-in descriptor: reads services, extensions, listeners and actions of plugin.xml.
package com.intellij.ide.plugins

import org.w3c.dom.Element
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Reads only the extensions, listeners and actions of the one file it is given, following no
 * xi:include or depends files as the platform does.
 */
class IdeaPluginDescriptorImpl(root: Element) {
  /** interface or implementation class name to implementation class name */
  val appServices = LinkedHashMap<String, String>()
  val projectServices = LinkedHashMap<String, String>()
  /** extension point name ("com.intellij.tag") to the attributes of each extension, in order */
  val extensions = LinkedHashMap<String, MutableList<Map<String, String>>>()
  val appListeners = ArrayList<Pair<String, String>>()
  val projectListeners = ArrayList<Pair<String, String>>()
  /** action id to its element's attributes (class, text, description, ...) */
  val actions = LinkedHashMap<String, Map<String, String>>()

  init {
    for (ext in root.children("extensions")) {
      val ns = ext.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" }
      for (e in ext.children(null)) {
        val attrs = e.attrs()
        val impl = attrs["serviceImplementation"]
        when (e.tagName) {
          "applicationService" -> appServices[attrs["serviceInterface"] ?: impl!!] = impl!!
          "projectService" -> projectServices[attrs["serviceInterface"] ?: impl!!] = impl!!
          else -> extensions.getOrPut("$ns.${e.tagName}") { mutableListOf() }.add(attrs)
        }
      }
    }
    for ((tag, list) in listOf("applicationListeners" to appListeners, "projectListeners" to projectListeners)) {
      for (l in root.children(tag).flatMap { it.children("listener") }) list.add(l.getAttribute("topic") to l.getAttribute("class"))
    }
    fun collect(e: Element) {
      for (c in e.children(null)) {
        if (c.tagName == "action" || c.tagName == "group") c.attrs()["id"]?.let { actions[it] = c.attrs() }
        collect(c)
      }
    }
    root.children("actions").forEach(::collect)
  }

  companion object {
    @JvmStatic
    fun load(url: URL): IdeaPluginDescriptorImpl = url.openStream().use {
      IdeaPluginDescriptorImpl(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement)
    }

    private fun Element.children(tag: String?): List<Element> {
      val nodes = childNodes
      return (0 until nodes.length).map { nodes.item(it) }.filterIsInstance<Element>().filter { tag == null || it.tagName == tag }
    }

    private fun Element.attrs(): Map<String, String> =
      (0 until attributes.length).associate { attributes.item(it).nodeName to attributes.item(it).nodeValue }
  }
}
