/*
 * Checks the dispatch chain of CronExpVisitor. Both visitRange and visitId pass the node on to
 * visitPsiElement, which passes it to visitElement, and each of these entry points rejects a null
 * node with a message that names that method.
 */
package com.intellij.microservices.cron.psi

import com.intellij.psi.PsiElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

class CronExpVisitorTest {
  /**
   * Creates a dynamic proxy of interface T whose every call returns null. That is enough for
   * visitors that only hand the node on.
   */
  private inline fun <reified T : PsiElement> element(): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

  @Test
  fun `every node kind reaches visitElement through visitPsiElement`() {
    val seen = mutableListOf<String>()
    val visitor = object : CronExpVisitor() {
      override fun visitPsiElement(o: PsiElement) { seen += "psi"; super.visitPsiElement(o) }
      override fun visitElement(element: PsiElement) { seen += "element" }
      override fun visitRange(o: CronExpRange) { seen += "range"; super.visitRange(o) }
    }
    visitor.visitRange(element())
    visitor.visitId(element())
    // Each entry point is expected to run through visitPsiElement and then visitElement, and the
    // override of visitRange adds its own mark first.
    assertEquals(listOf("range", "psi", "element", "psi", "element"), seen)
  }

  @Test
  fun `a null node names the method it was passed to`() {
    val visitor = CronExpVisitor()
    for ((name, type) in listOf("visitRange" to CronExpRange::class.java, "visitId" to CronExpId::class.java,
                                "visitPsiElement" to PsiElement::class.java)) {
      // Reflection gets past Kotlin's own null checks, so the visitor's parameter check is what
      // throws, and invoke wraps the error in InvocationTargetException.
      val e = assertThrows<InvocationTargetException> { CronExpVisitor::class.java.getMethod(name, type).invoke(visitor, null) }
      assertEquals("Argument for @NotNull parameter 'o' of com/intellij/microservices/cron/psi/CronExpVisitor.$name must not be null",
                   e.targetException.message)
    }
  }
}
