/*
 * Keeps an ordered list of data sources, one storage per application and one per project, and
 * reports additions and removals on its owner's message bus. The list is copy-on-write, so readers
 * get a snapshot without locking.
 */
package com.intellij.database.dataSource;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The data sources kept by the application (global ones) or by one project; changes go to the owner's message bus.
@Service({Service.Level.APP, Service.Level.PROJECT})
public final class DataSourceStorage {
  public static final Topic<Listener> TOPIC = new Topic<>("data source storage", Listener.class);

  private final ComponentManager myOwner;
  private final CopyOnWriteArrayList<LocalDataSource> myDataSources = new CopyOnWriteArrayList<>();

  public DataSourceStorage(ComponentManager owner) { myOwner = owner; }

  public static DataSourceStorage getStorage() {
    return ApplicationManager.getApplication().getService(DataSourceStorage.class);
  }

  public static DataSourceStorage getProjectStorage(Project project) {
    return project.getService(DataSourceStorage.class);
  }

  // Returns an unmodifiable copy; later changes do not show in it.
  public List<LocalDataSource> getDataSources() { return List.copyOf(myDataSources); }

  public void addDataSource(LocalDataSource dataSource) {
    // A duplicate, judged by equals, is not added and raises no event.
    if (myDataSources.addIfAbsent(dataSource)) myOwner.getMessageBus().syncPublisher(TOPIC).dataSourceAdded(dataSource);
  }

  public void removeDataSource(LocalDataSource dataSource) {
    // Removing an absent data source raises no event.
    if (myDataSources.remove(dataSource)) myOwner.getMessageBus().syncPublisher(TOPIC).dataSourceRemoved(dataSource);
  }

  // syncPublisher delivers these events synchronously to the subscribers on the owner's bus.
  public interface Listener {
    void dataSourceAdded(LocalDataSource dataSource);

    // A null data source means an unspecified change.
    void dataSourceChanged(LocalDataSource dataSource);

    void dataSourceRemoved(LocalDataSource dataSource);
  }
}
