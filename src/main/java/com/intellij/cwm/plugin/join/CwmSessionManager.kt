/*
 * Defines a per-project service for guest sessions, which checks a concurrent guest limit and
 * disconnects a client with a termination reason.
 */
package com.intellij.cwm.plugin.join

import com.intellij.cwm.plugin.common.connection.GuestTerminationReasonsData
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.project.Project

interface CwmSessionManager {
    companion object {
        /**
         * Throws the platform's service-not-found error instead of returning null when the project
         * has no registered implementation.
         */
        fun getInstance(project: Project): CwmSessionManager =
            project.getService(CwmSessionManager::class.java)
                ?: throw serviceNotFoundError(project, CwmSessionManager::class.java)
    }

    fun isAtConcurrentGuestLimit(project: Project): Boolean
    fun disconnectClient(session: ClientSession, reason: GuestTerminationReasonsData)
}
