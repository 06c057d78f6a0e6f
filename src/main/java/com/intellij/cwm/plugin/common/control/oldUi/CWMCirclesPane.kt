/*
 * Rebuilds the toolbar row of user circles from the user manager on each update. It clears the
 * panel, picks the users to show, makes a circle for each with click, popup and tooltip callbacks,
 * and marks the followed user. Users left over are counted in a label after a separator.
 */
package com.intellij.cwm.plugin.common.control.oldUi

import com.intellij.cwm.plugin.common.control.Circle
import com.intellij.cwm.plugin.common.control.IRdUserCircle
import com.intellij.cwm.plugin.common.control.RdNewUiUserCircle
import com.intellij.cwm.plugin.common.control.circleShowUserGroupPopup
import com.intellij.cwm.plugin.common.control.createMoreUsersIconText
import com.intellij.cwm.plugin.common.control.getCircleTooltipText
import com.intellij.cwm.plugin.common.control.getUserCountForUserPane
import com.intellij.cwm.plugin.common.control.getUsersForCirclePanel
import com.intellij.cwm.plugin.common.control.toggleCircleFollowState
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.FlowLayout
import javax.swing.JLabel
import javax.swing.JPanel

// The users' circles of the toolbar and the count of the users that find no place
class CWMCirclesPane : JPanel(FlowLayout(FlowLayout.LEFT, 2, 0)) {
  var circles: List<IRdUserCircle> = emptyList()
    private set
  var moreUsersLabel: JLabel? = null
    private set

  fun update(userManager: UserManager?, lifetime: Lifetime) {
    removeAll()
    moreUsersLabel = null
    // Without a manager the pane stays empty.
    if (userManager == null) {
      circles = emptyList()
      return
    }
    val project = userManager.project
    // The users of the previous circles go into the choice along with the manager.
    val users = getUsersForCirclePanel(circles.mapNotNull { it.userModel }, userManager)
    circles = users.map { user ->
      RdNewUiUserCircle({ u, _ -> toggleCircleFollowState(project, u) },
                        { u -> circleShowUserGroupPopup(project, u, RelativePoint(this)) },
                        { u -> getCircleTooltipText(userManager.lead.value, u) }).apply {
        update(user, project, userManager.getUserProperties(user), lifetime)
        // Only the followed user gets a state other than NORMAL, and it is FULL_SYNC when full
        // sync with that user is on.
        state = when {
          userManager.lead.value != user -> Circle.CircleState.NORMAL
          userManager.isFullSyncWith(user) -> Circle.CircleState.FULL_SYNC
          else -> Circle.CircleState.FOLLOWED
        }
      }
    }
    circles.forEach { add(it.view) }
    // For example, 7 users counted for the pane with 5 circles gives a label for 2; zero or fewer
    // adds nothing.
    val moreUsers = getUserCountForUserPane(userManager) - users.size
    if (moreUsers > 0) {
      add(CWMCirclesPaneSeparator())
      moreUsersLabel = JLabel(createMoreUsersIconText(moreUsers)).also { add(it) }
    }
    revalidate()
    repaint()
  }
}
