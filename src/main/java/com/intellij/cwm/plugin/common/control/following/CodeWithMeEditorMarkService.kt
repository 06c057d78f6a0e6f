/*
 * Tracks the local user's collaboration state (none, following, full sync, followed by others, or
 * a stopped variant) from the user manager's users, lead and followers, and marks the matching
 * editor or tool window component with a state pane. checkState derives the state. While the state
 * is not NONE, active is true and a 200 ms Swing timer keeps choosing markedComponent again, and
 * each non-stopped state starts the pane controller on it. Losing a lead gives a stopped state
 * that lasts until a 5 s timeout, removal of the component, a new lead, or the former lead
 * leaving.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ComponentUtil
import com.intellij.ui.tabs.impl.JBEditorTabs
import com.intellij.ui.tabs.impl.JBTabsImpl
import com.intellij.util.ui.JBUI
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.focus.UserFocusManager
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev

import javax.swing.JComponent
import javax.swing.Timer
import javax.swing.event.AncestorEvent
import javax.swing.event.AncestorListener

@Service(Service.Level.PROJECT)
class CodeWithMeEditorMarkService(project: Project) {
  companion object {
    /**
     * One instance per project, resolved through the project's service container.
     */
    fun getInstance(project: Project): CodeWithMeEditorMarkService = project.service()
  }

  private val userFocusManager = UserFocusManager.getInstance(project)
  private val toolWindowManager = ToolWindowManager.getInstance(project)
  private val userManager = UserManager.getInstance(project)
  private val cwmUserFocusHost = CWMUserFocusHost.getInstance(project)
  /**
   * The cast is needed because splitters, used for the pane border width, belongs to the
   * implementation class.
   */
  private val fileEditorManager = FileEditorManager.getInstance(project) as FileEditorManagerImpl
  private val state = Property(State.NONE)
  /**
   * Kept equal to state != NONE by checkState, and drives the component polling timer.
   */
  private val active = Property(false)
  private var activeComponentUpdater: Timer? = null
  /**
   * Null while inactive. Views on it start the pane for the current component and end it when the
   * value changes.
   */
  private val markedComponent = Property<JComponent?>(null)

  private val statePaneController: StatePaneController

  init {
    // All tracking below lives in the lifetime of hasUsers being true, so when the last user
    // leaves, every subscription and timer is terminated.
    val hasUsers = Property(false)
    val lifetime = project.lifetime
    userManager.users.advise(lifetime) {
      hasUsers.set(!userManager.users.isEmpty())
    }
    // The former lead whose session may be resumed while following is stopped
    val userForResume = Property<RdUserModel?>(null)
    // The border width comes from the current editor window's tabs; if there is no window, or the
    // tabs are not JBTabsImpl, it falls back to a scaled width of 1.
    statePaneController = StatePaneController(userManager, state, {
      fileEditorManager.splitters.currentWindow?.tabbedPane?.tabs?.let {
        if (it is JBTabsImpl) it.borderThickness else JBUI.scale(1)
      } ?: JBUI.scale(1)
    }, userForResume)
    hasUsers.view(lifetime) { lt, value ->
      if (value) {
        // This call passes no clear flag, so a follower change never overrides a stopped state.
        userManager.followers.advise(lt) {
          checkState()
        }
        // Each lead change calls next(), which ends the previous stopped-state lifetime, so a new
        // lead cancels any pending resume.
        val leadSLT = SequentialLifetimes(lt)
        userManager.lead.adviseWithPrev(lt) { prev: Maybe<RdUserModel?>, user: RdUserModel? ->
          val nextLT = leadSLT.next()
          val prevUser = prev.asNullable
          // A lead exists, or there was none before: there is nothing to resume, so the state is
          // recomputed.
          if (user != null || prevUser == null) {
            checkState(true)
          } else {
            if (prevUser in userManager.users) {
              val currentComponent = markedComponent.value
              if (currentComponent != null) {
                // A former lead that is also a follower was in full sync, so the stopped state
                // records which kind of session can be resumed.
                if (prevUser in userManager.followers) {
                  state.set(State.FULL_SYNC_STOPPED)
                } else {
                  state.set(State.FOLLOWING_STOPPED)
                }
                userForResume.set(prevUser)
                // After 5 s the stopped lifetime ends and the state is recomputed.
                val resumeTimer = Timer(5000) {
                  leadSLT.terminateCurrent()
                }
                // If the marked component leaves the Swing hierarchy, the pane has nowhere to
                // show, so the stopped state ends.
                val ancestorListener = object : AncestorListener {
                  override fun ancestorAdded(event: AncestorEvent) {}

                  override fun ancestorRemoved(event: AncestorEvent) {
                    leadSLT.terminateCurrent()
                  }

                  override fun ancestorMoved(event: AncestorEvent) {}
                }
                currentComponent.addAncestorListener(ancestorListener)
                // One cleanup serves all three exits (timeout, removal, lead leaving): it
                // recomputes with clear=true and drops the resume candidate.
                nextLT.onTermination {
                  currentComponent.removeAncestorListener(ancestorListener)
                  resumeTimer.stop()
                  checkState(true)
                  userForResume.set(null)
                }
                statePaneController.start(currentComponent, nextLT)
                resumeTimer.start()

                // If the former lead disconnects, resuming is impossible, so the stopped state
                // ends at once.
                userManager.users.adviseAddRemove(nextLT) { addOrRemove: AddRemove, _: Int, removedUser: RdUserModel ->
                  if (addOrRemove == AddRemove.Remove && removedUser == prevUser) {
                    leadSLT.terminateCurrent()
                  }
                }
              } else {
                checkState(true)
              }
            } else {
              checkState(true)
            }
          }

        }

        active.view(lt) { activeLT, activeValue ->
          if (activeValue) {
            activeComponentUpdater = Timer(200) {
              checkMarkedComponent()
              activeComponentUpdater?.start()
            }
            activeComponentUpdater?.start()
            // onTerminationIfAlive registers the cleanup only while activeLT is still alive.
            activeLT.onTerminationIfAlive {
              activeComponentUpdater?.stop()
              activeComponentUpdater = null
              markedComponent.set(null)
            }
          }
          // Stopped states are skipped here because the lead handler above starts the pane for
          // them on its own lifetime.
          markedComponent.view(activeLT) { compLT, comp ->
            comp ?: return@view
            state.view(compLT) { stateLT, value ->
              when (value) {
                State.NONE, State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED -> Unit
                State.FULL_SYNC, State.FOLLOWING, State.FOLLOWED_BY -> {
                  statePaneController.start(comp, stateLT)
                }
              }
            }
          }
        }
      }
    }
  }

  private fun checkMarkedComponent() {
    // A tool window for the current state takes priority over an editor.
    markedComponent.set(getToolWindowComponent() ?: getEditorComponent())
  }


  private fun getEditorComponent(): JComponent? {
    // When the local selection is relevant, the selected text editor is used. Otherwise the
    // selection is kept only if it is the lead's editor, else the first open lead editor is
    // searched for.
    val editor = (fileEditorManager.selectedEditor as? TextEditor)?.editor.let {
      if (isSelectedEditorActive()) it else {
        it?.let { selected ->
          if (cwmUserFocusHost.isLeadEditor(selected)) selected
          else fileEditorManager.allEditors.mapNotNull { (it as? TextEditor)?.editor }.firstOrNull { cwmUserFocusHost.isLeadEditor(it) }
        }
      }
    } as? EditorEx
    // The mark is placed on the parent of the editor tabs that contain the editor's scroll pane,
    // not on the editor itself.
    val tabs = editor?.let {
             ComponentUtil.getParentOfType(JBEditorTabs::class.java, it.scrollPane)
    } ?: return null
    return tabs.parent as? JComponent
  }

  /**
   * True when the local user's own selection matters (being followed, or a paused session). While
   * following, the lead's editor is used instead.
   */
  private fun isSelectedEditorActive() = when (state.value) {
    State.NONE -> false
    State.FULL_SYNC -> false
    State.FOLLOWING -> false
    State.FOLLOWED_BY -> true
    State.FOLLOWING_STOPPED -> true
    State.FULL_SYNC_STOPPED -> true
  }

  private fun getToolWindowComponent(): JComponent? {
    // Following uses the lead's active tool window; being followed or stopped uses the local one;
    // NONE gives no component.
    val id = when (state.value) {
      State.FULL_SYNC, State.FOLLOWING -> cwmUserFocusHost.leadActiveToolWindowId
      State.FOLLOWED_BY, State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED -> userFocusManager.getCurrentActiveToolWindowId()
      else -> null
    } ?: return null
    val window = toolWindowManager.getToolWindow(id)?.also {
      if (!it.isVisible) {
        // Only following states open a hidden tool window automatically, through the cookie's
        // autoOpen wrapper.
        if (state.value == State.FOLLOWING) {
          CodeWithMeToolWindowCookie.autoOpen {
            it.show()
          }
        }
        if (state.value == State.FULL_SYNC) {
          CodeWithMeToolWindowCookie.autoOpen {
            it.show()
          }
        }
      }
    }?: return null
    // The decorator around the tool window content is what gets marked; any other parent type
    // yields null.
    val decorator = window.component.parent
    return decorator as? InternalDecoratorImpl
  }

  // Stopped states are kept unless explicitly cleared
  private fun checkState(clear: Boolean = false) {
    // Stopped states are left alone unless clear is true.
    if (state.value in listOf(State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED) && !clear) return
    val newState = if (userManager.users.size <= 0) {
      State.NONE
    } else {
      val lead = userManager.lead.value
      // With no lead, the state depends on followers: for example, users present, lead null and
      // one follower gives FOLLOWED_BY.
      if (lead == null) {
        if (userManager.followers.isEmpty()) State.NONE else State.FOLLOWED_BY
      } else {
        if (userManager.isFullSyncWith(lead)) State.FULL_SYNC else State.FOLLOWING
      }
    }
    state.set(newState)
    // The check reads state.value after setting it, so active follows the state that was just
    // stored.
    active.set(state.value != State.NONE)
  }
}
