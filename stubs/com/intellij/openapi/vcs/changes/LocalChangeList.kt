// Stand-in for the VCS API's named list of local changes.
package com.intellij.openapi.vcs.changes

class LocalChangeList(val name: String, val changes: Collection<Change>)
