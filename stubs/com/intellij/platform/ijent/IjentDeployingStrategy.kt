// Stand-in for the remote agent's deploying strategy type.
package com.intellij.platform.ijent

interface IjentDeployingStrategy
