/*
 * Gives access to the model an element belongs to.
 */
package com.intellij.database.model.basic;

public interface BasicElement {
  BasicModel getModel();
}
