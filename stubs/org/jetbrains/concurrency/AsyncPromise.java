// Stand-in for the platform's promise settled later: handlers run when it settles, or at once if it has.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> myFuture = new CompletableFuture<>();

  public boolean setResult(T result) { return myFuture.complete(result); }

  public boolean setError(String error) { return myFuture.completeExceptionally(new RuntimeException(error)); }

  public boolean isDone() { return myFuture.isDone(); }

  @Override
  public State getState() {
    if (!myFuture.isDone()) return State.PENDING;
    return myFuture.isCompletedExceptionally() ? State.REJECTED : State.SUCCEEDED;
  }

  @Override
  public T blockingGet(int timeout) {
    try {
      return myFuture.get(timeout, TimeUnit.MILLISECONDS);
    }
    catch (ExecutionException e) {
      throw new RuntimeException(e.getCause());
    }
    catch (InterruptedException | TimeoutException e) {
      // A timeout or interrupt gives null in this stub, whereas the platform's promise throws
      // TimeoutException when the wait runs out.
      return null;
    }
  }

  @Override
  public Promise<T> onSuccess(Function1<? super T, Unit> handler) {
    myFuture.thenAccept(handler::invoke);
    return this;
  }

  @Override
  public Promise<T> onError(Function1<? super Throwable, Unit> handler) {
    myFuture.exceptionally(e -> { handler.invoke(e); return null; });
    return this;
  }
}
