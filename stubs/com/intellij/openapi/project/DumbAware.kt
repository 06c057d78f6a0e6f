// Stand-in for the platform's dumb-mode marker.
package com.intellij.openapi.project

interface DumbAware
