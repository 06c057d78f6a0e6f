// Stand-in for the platform's notification kind.
package com.intellij.notification

enum class NotificationType { INFORMATION, WARNING, ERROR }
