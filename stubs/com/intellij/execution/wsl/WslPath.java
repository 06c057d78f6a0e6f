// Stand-in for the platform's WSL path: a Windows UNC path into a WSL distribution (\\wsl$\<name>\... or \\wsl.localhost\<name>\...).
package com.intellij.execution.wsl;

public final class WslPath {
  private final WSLDistribution myDistribution;
  private final String myLinuxPath;

  private WslPath(WSLDistribution distribution, String linuxPath) {
    myDistribution = distribution;
    myLinuxPath = linuxPath;
  }

  public static WslPath parseWindowsUncPath(String windowsUncPath) {
    String path = windowsUncPath.replace('/', '\\');
    for (String prefix : new String[]{"\\\\wsl$\\", "\\\\wsl.localhost\\"}) {
      if (path.regionMatches(true, 0, prefix, 0, prefix.length())) {
        String rest = path.substring(prefix.length());
        int slash = rest.indexOf('\\');
        if (slash <= 0) return null;
        return new WslPath(new WSLDistribution(rest.substring(0, slash)), rest.substring(slash).replace('\\', '/'));
      }
    }
    return null;
  }

  public WSLDistribution getDistribution() { return myDistribution; }
  public String getLinuxPath() { return myLinuxPath; }
}
