// Stand-in for the rd library's reactive helper functions.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlin.reflect.KProperty

fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<in T>) = advise(lifetime) { target.value = it }

fun <T, R> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<in R>, converter: (T) -> R) =
  advise(lifetime) { target.value = converter(it) }

fun <T> ISource<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var prev: Maybe<T> = Maybe.None
  advise(lifetime) { cur -> handler(prev, cur); prev = Maybe.Just(cur) }
}

fun <T> ISource<T>.adviseOnce(lifetime: Lifetime, handler: (T) -> Unit) {
  val nested = lifetime.createNested()
  advise(nested) { nested.terminate(); handler(it) }
}

fun <T : Any> ISource<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) = advise(lifetime) { if (it != null) handler(it) }

fun IPropertyView<Boolean>.whenFalse(lifetime: Lifetime, action: (Lifetime) -> Unit) =
  view(lifetime) { lt, v -> if (!v) action(lt) }

fun IPropertyView<Boolean>.whenTrue(lifetime: Lifetime, action: (Lifetime) -> Unit) =
  view(lifetime) { lt, v -> if (v) action(lt) }

operator fun <T> IProperty<T>.setValue(thisRef: Any?, property: KProperty<*>, newValue: T) { value = newValue }

fun <T : Any, R : Any> IViewableList<T>.flowInto(lifetime: Lifetime, target: MutableList<R>, converter: (T) -> R) =
  view(lifetime) { lt, _, v -> target.addUnique(lt, converter(v)) }

fun <K : Any, V : Any, R : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: MutableMap<K, R>, converter: (V) -> R) =
  view(lifetime) { lt: Lifetime, k: K, v: V ->
    val r = converter(v)
    target[k] = r
    lt.onTermination { if (target[k] === r) target.remove(k) }
  }

/** Sets the value for as long as the lifetime lives, then clears it. */
fun <T : Any> IProperty<T?>.setValue(lifetime: Lifetime, newValue: T?) {
  value = newValue
  lifetime.onTermination { if (value == newValue) value = null }
}
