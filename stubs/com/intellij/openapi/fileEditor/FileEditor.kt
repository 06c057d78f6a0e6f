// Stand-in for the platform's file editor.
package com.intellij.openapi.fileEditor

interface FileEditor
