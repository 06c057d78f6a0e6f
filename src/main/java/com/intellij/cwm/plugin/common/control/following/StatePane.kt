/*
 * Builds small Swing panes, one for each following state, each showing a label and optionally one
 * button. The base class lays out the label and builds the button from a message key, while
 * subclasses only set the label text from a user or a list of followers. The resume panes add
 * their own button listener so that a click can pass on the user last given to setUser.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

// The small pane in the corner of the marked component telling the following state
abstract class StatePane(buttonKey: String?, onClick: () -> Unit) {
  protected val label = JLabel()
  val view: JComponent = JPanel(FlowLayout(FlowLayout.LEFT, 4, 2)).apply {
    add(label)
    if (buttonKey != null) add(JButton(CodeWithMeCommonBundle.message(buttonKey)).apply { addActionListener { onClick() } })
  }
}

open class FollowingPane(onStop: () -> Unit) : StatePane("cwm.state.stop", onStop) {
  fun setUser(user: RdUserModel?) {
    label.text = user?.let { CodeWithMeCommonBundle.message("cwm.state.following", it.name) } ?: ""
  }
}

class FullSyncPane(onStop: () -> Unit) : FollowingPane(onStop)

/**
 * No button key is given, so this pane shows only the label.
 */
class FollowedByPane : StatePane(null, {}) {
  fun setFollowers(followers: List<RdUserModel>) {
    label.text = CodeWithMeCommonBundle.message("cwm.state.followed.by", followers.joinToString { it.name })
  }
}

abstract class ResumePane(private val textKey: String, onResume: (RdUserModel) -> Unit) : StatePane("cwm.state.resume", {}) {
  private var user: RdUserModel? = null

  // Index 1 is the button the base class added after the label; a click before any user is set
  // does nothing.
  init {
    (view.getComponent(1) as JButton).addActionListener { user?.let(onResume) }
  }

  fun setUser(user: RdUserModel?) {
    this.user = user
    label.text = user?.let { CodeWithMeCommonBundle.message(textKey, it.name) } ?: ""
  }
}

class FollowingStoppedPane(onResume: (RdUserModel) -> Unit) : ResumePane("cwm.state.following.stopped", onResume)

class FullSyncStoppedPane(onResume: (RdUserModel) -> Unit) : ResumePane("cwm.state.full.sync.stopped", onResume)
