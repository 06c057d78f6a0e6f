/*
 * Marks a model type; it declares no members.
 */
package com.intellij.database.model.basic;

public interface BasicModel {
}
