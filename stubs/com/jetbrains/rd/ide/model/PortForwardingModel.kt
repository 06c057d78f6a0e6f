// Stand-in for the remote-development protocol's port-forwarding model of a run.
package com.jetbrains.rd.ide.model

class PortForwardingModel
