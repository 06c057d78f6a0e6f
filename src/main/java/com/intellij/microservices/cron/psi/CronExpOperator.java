/*
 * Marker interface for cron operator tree elements; it declares no members.
 */
package com.intellij.microservices.cron.psi;

import com.intellij.psi.PsiElement;

public interface CronExpOperator extends PsiElement {
}
