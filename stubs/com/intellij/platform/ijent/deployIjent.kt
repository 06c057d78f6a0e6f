// Stand-in for deploying the remote agent: no binary is deployed; the API only names the strategy it came from.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelApi

suspend fun deployIjent(strategy: IjentDeployingStrategy): EelApi = DeployedIjentApi(strategy)
