/*
 * Base for the session popup panel: it keeps a list of the session's users in step with the user
 * manager and lets subclasses supply the middle and bottom panes. On creation it subscribes to the
 * enabled flag, the user list and the lead, all for its own lifetime, and renders each user with a
 * follow state. showPopup assembles the panes only when beforeShow agrees, and dispose ends the
 * lifetime and with it every subscription.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.ui.popup.ListSeparator
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.DefaultListModel
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JSeparator

// The session popup: company name, the middle pane, then the bottom pane (the users with their states)
abstract class CWMNewStartSessionPopup(event: AnActionEvent) : JPanel(BorderLayout()) {
  protected val lifetime = LifetimeDefinition()
  /**
   * The event must carry a project; without one the constructor throws.
   */
  protected val userManager: UserManager = UserManager.getInstance(event.project!!)
  protected val sessionEnabledProperty = AtomicBooleanProperty(userManager.sessionEnabled.value)
  protected val myUserList = JList(DefaultListModel<RdUserActionGroup>())

  init {
    // Keeps the local property in step with the manager for as long as the lifetime lasts.
    userManager.sessionEnabled.advise(lifetime) { sessionEnabledProperty.set(it) }
    userManager.users.advise(lifetime) { refreshUsers() }
    // A change of lead rebuilds the list too, since the state text depends on it.
    userManager.lead.advise(lifetime) { refreshUsers() }
    myUserList.cellRenderer = object : DefaultListCellRenderer() {
      override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focused: Boolean): Component {
        val action = value as RdUserActionGroup
        val (state, icon) = getUserState(action)
        // The row text is the name with the state in parentheses as plain text; an empty state
        // gives just the name.
        return super.getListCellRendererComponent(list, CodeWithMeUsersGroup.getNameWithInfo(action.user, state, false), index, selected, focused)
          .also { (it as JLabel).icon = icon }
      }
    }
  }

  private fun refreshUsers() {
    val model = myUserList.model as DefaultListModel<RdUserActionGroup>
    // The list is cleared and refilled wholesale, with a fresh action group for each user.
    model.clear()
    userManager.users.forEach { model.addElement(userManager.createActionGroup(it)) }
  }

  protected open fun beforeShow(): Boolean = true

  protected abstract fun createMiddlePane(): JComponent

  protected abstract fun createBottomPane(): JComponent

  protected open fun getCompanyName(): String? = null

  // Whom this user follows or is followed by, or empty
  open fun getUserState(action: RdUserActionGroup): Pair<String, Icon?> {
    val user = action.user
    // The lead is checked first, so a user who is both lead and follower shows the following text.
    val state = when {
      userManager.lead.value == user -> CodeWithMeCommonBundle.message("cwm.state.following", user.name)
      user in userManager.followers -> CodeWithMeCommonBundle.message("cwm.state.followed.by", user.name)
      else -> ""
    }
    return state to null
  }

  fun showPopup(): Boolean {
    // When beforeShow refuses, nothing is added and false is returned.
    if (!beforeShow()) return false
    getCompanyName()?.let { add(JLabel(it), BorderLayout.NORTH) }
    add(createMiddlePane(), BorderLayout.CENTER)
    add(createBottomPane(), BorderLayout.SOUTH)
    isVisible = true
    return true
  }

  fun pack(width: Boolean, height: Boolean) {
    revalidate()
  }

  fun dispose() = lifetime.terminate()

  protected fun createSeparator(separator: ListSeparator, hideLine: Boolean): JComponent =
    JSeparator().also { it.isVisible = !hideLine }

  protected fun createRedButton(row: Row, text: String, action: () -> Unit): Cell<JButton> =
    row.button(text) { action() }.applyToComponent { foreground = Color.RED }
}
