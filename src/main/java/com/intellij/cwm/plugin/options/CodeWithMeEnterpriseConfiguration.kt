package com.intellij.cwm.plugin.options

import com.intellij.openapi.components.Service

// The enterprise lobby's configuration: the company name it sets, none for the public lobby
@Service(Service.Level.APP)
class CodeWithMeEnterpriseConfiguration {
  var companyName: String? = null
}
