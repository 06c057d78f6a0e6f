// Stand-in for a deployed remote agent's API: names the strategy that deployed it.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelApi

class DeployedIjentApi(val strategy: IjentDeployingStrategy) : EelApi
