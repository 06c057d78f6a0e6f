/*
 * Draws a state indicator over a component, and while following or in full sync also a colored
 * frame, by adding Swing components to the root's layered pane. start() finds that layered pane
 * and then watches the state property. For each state it picks one of five prebuilt panes and adds
 * it above the component. It then feeds the pane the lead, the followers or the user to resume,
 * and tracks the component's moves and resizes. When the state's lifetime ends, the listener and
 * the pane are removed again.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.toolbar.startFullSync
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.rd.fill2DRect
import com.intellij.ui.awt.RelativeRectangle
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * userForResume supplies the user shown by the two stopped panes, and state decides which pane is
 * visible.
 */
class StatePaneController(
  val userManager: UserManager,
  val state: IProperty<State>,
  val getTabThickness: () -> Int,
  private val userForResume: IProperty<RdUserModel?>,
) {
  private val statePane = Property<StatePane?>(null)
  private val layeredPane = Property<JLayeredPane?>(null)

  /**
   * Resuming goes through userManager only while the clicked user is still in userManager.users,
   * so a user who has since left is ignored.
   */
  private val followingStoppedPane = FollowingStoppedPane { user ->
    if (userManager.users.contains(user)) userManager.startFollowing(user)
  }

  private val fullSyncStoppedPane = FullSyncStoppedPane { user ->
    if (userManager.users.contains(user)) userManager.startFullSync(user)
  }

  private val followingPane = FollowingPane({ userManager.stopFollowingOrSync() })
  /**
   * The four frame lines are shared by both active states and are recolored with the lead each
   * time they are added.
   */
  private val top = createBorderLine()
  private val bottom = createBorderLine()
  private val left = createBorderLine()
  private val right = createBorderLine()
  private val fullSyncPane = FullSyncPane { userManager.stopFollowingOrSync() }
  private val followedByPane = FollowedByPane()
  /**
   * Frame thickness, scaled by JBUI for the display. It also offsets the indicator pane so that
   * the pane sits flush in the corner.
   */
  private val borderThickness = JBUI.scale(3)

  private fun createBorderLine(): JComponent {
    return object : JComponent() {
      /**
       * Fills the whole line with its background, which is set from the lead user before the line
       * is added.
       */
      override fun paint(g: Graphics) {
        super.paint(g)
        (g as Graphics2D).fill2DRect(Rectangle(0, 0, width, height), background)
      }
    }
  }

  fun start(
    component: JComponent,
    lifetime: Lifetime,
  ) {
    // The layered pane is reassigned only when the root pane's one differs.
    if (layeredPane.value != UIUtil.getRootPane(component)?.layeredPane) {
      layeredPane.set(UIUtil.getRootPane(component)?.layeredPane)
    }

    // Publishes the chosen pane into statePane on each state change. States outside the five
    // listed give null.
    state.view(lifetime) { stateLifetime, st ->
      val pane = when (st) {
        State.FULL_SYNC_STOPPED -> fullSyncStoppedPane
        State.FOLLOWING_STOPPED -> followingStoppedPane
        State.FOLLOWING -> followingPane
        State.FOLLOWED_BY -> followedByPane
        State.FULL_SYNC -> fullSyncPane
        else -> null
      }
      statePane.set(pane)
    }

    // Nothing below is attached while the layered pane is null.
    layeredPane.view(lifetime) { layeredPaneLifetime, layeredPane ->
      layeredPane?.let { pane ->
        state.view(lifetime) { stateLifetime, st ->
          val statePane = when (st) {
            // States without a pane leave the callback before anything is added.
            State.FULL_SYNC_STOPPED -> fullSyncStoppedPane
            State.FOLLOWING_STOPPED -> followingStoppedPane
            State.FULL_SYNC -> fullSyncPane
            State.FOLLOWING -> followingPane
            State.FOLLOWED_BY -> followedByPane
            else -> return@view
          }
          val paneComponent = statePane.view
          // keeps the pane and the border lines aligned with the component
          val componentListener = object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent) {
              updatePaneBounds(component, pane, paneComponent)
              updateBorderBounds(component, pane)
            }

            override fun componentMoved(e: ComponentEvent) {
              updatePaneBounds(component, pane, paneComponent)
              updateBorderBounds(component, pane)
            }
          }
          // The first block runs when the state becomes current and the second when its lifetime
          // ends, so one state's additions are undone before the next state's are made.
          stateLifetime.bracket({
                                  // layer index for the border lines and the state pane
                                  var index = 12
                                  when (st) {
                                    State.FULL_SYNC, State.FOLLOWING -> {
                                      // A null lead adds no frame. A lead change removes the old
                                      // lines through leadLifetime before they are recolored and
                                      // added again.
                                      userManager.lead.view(stateLifetime) { leadLifetime, leadUserModel ->
                                        if (leadUserModel == null) return@view
                                        top.background = leadUserModel.getBackgroundColor()
                                        bottom.background = leadUserModel.getBackgroundColor()
                                        left.background = leadUserModel.getBackgroundColor()
                                        right.background = leadUserModel.getBackgroundColor()
                                        // Post-increments put top and bottom both on layer 12,
                                        // left on 13 and right on 14, which leaves index at 15.
                                        pane.add(top, Integer(index))
                                        pane.add(bottom, Integer(index++))
                                        pane.add(left, Integer(index++))
                                        pane.add(right, Integer(index++))
                                        updateBorderBounds(component, pane)
                                        leadLifetime.onTermination {
                                          pane.remove(top)
                                          pane.remove(bottom)
                                          pane.remove(left)
                                          pane.remove(right)
                                        }
                                      }
                                    }
                                    else -> Unit
                                  }
                                  // If the lead callback has already run, the pane takes layer 15,
                                  // above the frame; otherwise it takes layer 12.
                                  pane.add(paneComponent, Integer(index++))

                                  // Each pane kind gets its own data source. Every change updates
                                  // the content and then re-places the pane, because its preferred
                                  // size may change with the content.
                                  when (statePane) {
                                    is FollowingPane -> {
                                      userManager.lead.advise(stateLifetime) {
                                        statePane.setUser(userManager.lead.value)
                                        updatePaneBounds(component, pane, paneComponent)
                                      }
                                    }
                                    is FollowedByPane -> {
                                      userManager.followers.advise(stateLifetime) {
                                        statePane.setFollowers(userManager.followers)
                                        updatePaneBounds(component, pane, paneComponent)
                                      }
                                    }
                                    is FollowingStoppedPane -> {
                                      userForResume.advise(stateLifetime) {
                                        statePane.setUser(it)
                                        updatePaneBounds(component, pane, paneComponent)
                                      }
                                    }
                                    is FullSyncStoppedPane -> {
                                      userForResume.advise(stateLifetime) {
                                        statePane.setUser(it)
                                        updatePaneBounds(component, pane, paneComponent)
                                      }
                                    }
                                  }
                                  component.addComponentListener(componentListener)
                                },
                                {
                                  component.removeComponentListener(componentListener)
                                  pane.remove(paneComponent)
                                  // The repaint clears the area the removed pane covered.
                                  pane.repaint()
                                })
        }
      }
    }
  }

  /**
   * Shrinking by borderThickness lets the right and bottom lines, placed at x + width and y +
   * height, end on the component's own edge. For example, a component at (10, 20) sized 100 by 50
   * gives (10, 20, 97, 47), so the right line spans x from 107 to 110.
   */
  private fun getBounds(component: JComponent, layeredPane: JLayeredPane): Rectangle {
    return RelativeRectangle(component).getRectangleOn(layeredPane).apply {
      width -= borderThickness
      height -= borderThickness
    }
  }

  private fun updatePaneBounds(
    component: JComponent,
    layeredPane: JLayeredPane,
    paneComponent: JComponent,
  ) {
    val relativeBounds = getBounds(component, layeredPane)
    val prefSize = paneComponent.preferredSize
    // Anchors the pane's bottom-right corner to the component's. With the bounds above and a
    // preferred size of 40 by 20, x = 107 - 40 + 3 = 70 and y = 67 - 20 + 3 = 50, so the pane
    // covers 70 to 110 horizontally and 50 to 70 vertically.
    paneComponent.bounds = Rectangle(
      (relativeBounds.maxX - prefSize.width + borderThickness).toInt(),
      (relativeBounds.maxY - prefSize.height + borderThickness).toInt(),
      prefSize.width, prefSize.height)
  }

  private fun updateBorderBounds(
    component: JComponent,
    layeredPane: JLayeredPane,
  ) {
    val relativeBounds = getBounds(component, layeredPane)
    // Top and left start at the component's corner, while bottom and right start just past the
    // shrunken rectangle, so all four lines stay inside the component's area.
    top.setBounds(relativeBounds.x, relativeBounds.y, relativeBounds.width, borderThickness)
    bottom.setBounds(relativeBounds.x, relativeBounds.y + relativeBounds.height, relativeBounds.width, borderThickness)
    left.setBounds(relativeBounds.x, relativeBounds.y, borderThickness, relativeBounds.height)
    right.setBounds(relativeBounds.x + relativeBounds.width, relativeBounds.y, borderThickness, relativeBounds.height)
  }
}
