// Stand-in for the platform's alarm: delayed requests on the Swing thread.
package com.intellij.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public class Alarm implements Disposable {
  private final List<Timer> myRequests = new ArrayList<>();
  private boolean myDisposed;

  public synchronized void addRequest(Runnable request, int delayMillis) {
    if (myDisposed) return;
    Timer timer = new Timer(delayMillis, null);
    timer.addActionListener(e -> {
      synchronized (this) { myRequests.remove(timer); }
      request.run();
    });
    timer.setRepeats(false);
    myRequests.add(timer);
    timer.start();
  }

  public synchronized int cancelAllRequests() {
    int count = myRequests.size();
    myRequests.forEach(Timer::stop);
    myRequests.clear();
    return count;
  }

  public synchronized int getActiveRequestCount() { return myRequests.size(); }

  @Override
  public void dispose() {
    cancelAllRequests();
    myDisposed = true;
  }
}
