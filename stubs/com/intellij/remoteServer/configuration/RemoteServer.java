// Stand-in for the platform's configured remote server.
package com.intellij.remoteServer.configuration;

public interface RemoteServer<C> {
  String getName();
  C getConfiguration();
}
