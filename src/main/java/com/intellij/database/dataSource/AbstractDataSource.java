/*
 * Holds a data source's mutable name and loaded model; replacing the model with a different
 * instance publishes an event on the application message bus.
 */
package com.intellij.database.dataSource;

import com.intellij.database.model.RawDataSource;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public abstract class AbstractDataSource implements RawDataSource {
  public static final Topic<Listener> TOPIC = new Topic<>("data source model changes", Listener.class);

  private String myName;
  private BasicModel myModel;

  protected AbstractDataSource(String name) { myName = name; }

  @Override
  public String getName() { return myName; }

  public void setName(String name) { myName = name; }

  @Override
  public BasicModel getModel() { return myModel; }

  // Replacing the model tells the application's listeners which model went and which came.
  public void setModel(BasicModel model) {
    BasicModel old = myModel;
    myModel = model;
    // Compared by reference, so setting the same model again is silent; the field is updated
    // first, so listeners that call getModel see the new model.
    if (old != model) ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).onModelReplaced(this, old, model);
  }

  @Override
  public String toString() { return myName; }

  public interface Listener {
    void onModelReplaced(RawDataSource dataSource, BasicModel oldModel, BasicModel newModel);
  }
}
