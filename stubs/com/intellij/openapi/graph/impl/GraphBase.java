// Stand-in for the platform graph API's wrapper of graph-library objects.
package com.intellij.openapi.graph.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GraphBase {
  /** Wraps a library object into the platform interface; calls go to the same-named method of the object. */
  public static Object wrap(Object object, Class<?> type) {
    if (object == null || type.isInstance(object)) return object;
    InvocationHandler handler = new Target(object);
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
  }

  public static Object unwrap(Object wrapper) {
    if (wrapper != null && Proxy.isProxyClass(wrapper.getClass()) && Proxy.getInvocationHandler(wrapper) instanceof Target target) {
      return target.object;
    }
    return wrapper;
  }

  private record Target(Object object) implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method.getDeclaringClass() == Object.class && method.getName().equals("equals")) return unwrap(args[0]) == object;
      return object.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(object, args);
    }
  }
}
