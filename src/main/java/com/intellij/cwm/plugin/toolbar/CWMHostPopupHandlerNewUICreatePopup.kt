/*
 * Builds the host-side popup for a shared session. The middle pane holds a permissions combo box,
 * a start-or-copy-link button and a red stop button, and the bottom pane shows either the user
 * list or an info panel with a link, depending on `userManager.sessionEnabled`. Each user row
 * takes its icon from the permission mode of that user's session. The button moves through start,
 * starting, link copied and copy-link looks; each look sets its own text and icon and resets the
 * same style properties. Every label, URL and property key comes from `decode`, which reads
 * `encodedStrings` after the companion's `init` has filled it through `unpack`.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.toolbar.CWMNewStartSessionPopup
import com.intellij.cwm.plugin.common.toolbar.RdUserActionGroup
import com.intellij.cwm.plugin.common.users.getClientId
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.join.CopyJoinLinkAction
import com.intellij.cwm.plugin.join.ShutdownCodeWithMeAction
import com.intellij.cwm.plugin.options.CodeWithMeEnterpriseConfiguration
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.popup.ListSeparator
import com.intellij.ui.SpinningProgressIcon
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.components.panels.Wrapper
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.util.threading.coroutines.launch
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.SwingConstants
import kotlin.time.Duration.Companion.milliseconds

/**
 * `event` is reused to build the permissions combo box, and `project` scopes every permission,
 * session and join-link lookup.
 */
class CWMHostPopupHandlerNewUICreatePopup(
  private val event: AnActionEvent,
  private val project: Project
) : CWMNewStartSessionPopup(event) {

  /**
   * The listener is registered against the popup's `lifetime`, so its repaints of `myUserList`
   * after permission changes stay tied to this popup.
   */
  override fun beforeShow(): Boolean {
    CwmSharedPermissionManager.getInstance(project).addListener(lifetime, object : SharedPermissionManagerListener {
      override fun permissionsChanged() {
        myUserList.repaint()
      }
    })
    return super.beforeShow()
  }

  override fun createMiddlePane(): JComponent {
    return panel {
      // The combo box is created here so the same instance can be passed to the start button,
      // which disables it while a session is being created.
      val permissionsComboBox = CWMHostPopupHandlerNewUI.createPermissionsCombobox(event, project)
      row {
        cell(permissionsComboBox).align(AlignX.LEFT)
          .customize(UnscaledGaps(top = 6, right = 12, bottom = 6, left = 20))
          .applyToComponent {
            isOpaque = false
          }
        createStartLinkButton(this, permissionsComboBox)
          .customize(UnscaledGaps(top = 6, right = 20, bottom = 6, left = 0))
      }
      row {
        // `Long.toInt()` keeps only the low 32 bits, and that truncated value is the seed passed
        // to `decode`.
        val seed = 1100353751772L.toInt()
        createRedButton(this, CodeWithMeBackendBundle.message(decode(842125442, 842116315, seed))) {
          ShutdownCodeWithMeAction.terminateSession(project)
        }.customize(UnscaledGaps(top = 6, right = 20, bottom = 6, left = 20))
      }
      // Row to draw the separator between start/stop session and no session parts.
      row {
        // The separator is shown only while `sessionEnabledProperty` is true.
        cell(createSeparator(ListSeparator(), false))
          .align(Align.FILL)
          .customize(UnscaledGaps(top = 4, right = 0, bottom = 0, left = 0))
          .visibleIf(sessionEnabledProperty)
      }
    }.withMinimumWidth(280).also { panel ->
      panel.isOpaque = false
    }
  }

  override fun getCompanyName(): String? {
    // Read from an application-level service, so the value is shared by all projects and may be
    // null.
    return ApplicationManager.getApplication().service<CodeWithMeEnterpriseConfiguration>().companyName
  }

  override fun createBottomPane(): JComponent {
    val wrapper = Wrapper().also {
      // Each delivered value of `sessionEnabled` replaces the wrapper's content: an info panel is
      // built when the session is off, and the shared `myUserList` is shown when it is on.
      userManager.sessionEnabled.advise(lifetime) { enabled ->
        if (!enabled) {
          val panel = panel {
            row {
              val seed = 27375508694939L.toInt()
              val codeWithMeSettings = ApplicationManager.getApplication().service<CodeWithMeSystemSettings>()
              text(
                text = if (codeWithMeSettings.isCodeWithMeEnabled().value) {
                  CodeWithMeBackendBundle.message(decode(-612844081, 612832556, seed))
                }
                else {
                  CodeWithMeBackendBundle.message(decode(-612844084, 612836677, seed))
                },
                maxLineLength = 30
              ).applyToComponent {
                foreground = UIUtil.getLabelInfoForeground()
              }.customize(UnscaledGaps(top = 4, right = 20, bottom = 0, left = 20))
            }
            row {
              cell(
                LinkLabel<Unit>(
                  CodeWithMeCommonBundle.message(decode(-1528840435, 1528853362, 97176401192284L.toInt())),
                  AllIcons.Ide.External_link_arrow
                ) { _, _ ->
                  BrowserUtil.browse(CodeWithMeCommonBundle.message(decode(-1816136466, 1816138615, 71011173134008L.toInt())))
                }.apply {
                  horizontalTextPosition = SwingConstants.LEFT
                }
              ).customize(UnscaledGaps(top = 6, right = 20, bottom = 8, left = 20))
            }
          }.also {
            it.isOpaque = false
          }
          it.setContent(panel)
        }
        else {
          it.setContent(myUserList)
        }
        // The popup is re-packed only while it is showing, so it resizes to fit the new content.
        if (this.isVisible) {
          pack(true, true)
        }
      }
    }
    return wrapper
  }

  /**
   * Keeps the text from the base class and replaces only the icon with the one for the permission
   * mode of the user's session.
   */
  override fun getUserState(action: RdUserActionGroup): Pair<String, Icon?> {
    val permissionManager = CwmSharedPermissionManager.getInstance(project)
    val session = ClientSessionsManager.getProjectSession(project, action.user.getClientId())!!
    val permissions = permissionManager.getClientPermissionModel(session)
    return super.getUserState(action).first to with(CWMHostPopupHandlerNewUI) { permissions.toMode() }.icon
  }

  companion object {
    /**
     * Seven values, cycled by `index % 7` in `unmask`.
     */
    private val CHUNK_MASK = intArrayOf(49, 121, 113, 32, 63, 69, 90)

    /**
     * 256 entries, indexed by the low byte of an entry's first char to get the shift used in
     * `decode`.
     */
    private val KEY_TABLE = intArrayOf(
      213, 61, 9, 82, 30, 94, 180, 119, 60, 115,
      194, 192, 245, 219, 221, 89, 159, 132, 44, 249,
      32, 188, 52, 176, 11, 105, 53, 133, 111, 146,
      21, 240, 234, 227, 16, 199, 135, 232, 189, 222,
      144, 212, 145, 184, 143, 173, 75, 43, 246, 92,
      215, 134, 101, 147, 28, 152, 13, 186, 162, 202,
      122, 128, 125, 4, 84, 67, 78, 129, 130, 154,
      203, 195, 124, 65, 252, 36, 149, 73, 50, 58,
      55, 121, 174, 200, 1, 198, 139, 191, 158, 91,
      63, 54, 72, 99, 2, 80, 220, 18, 103, 242,
      126, 79, 172, 20, 153, 218, 123, 25, 76, 183,
      156, 71, 88, 150, 157, 66, 142, 108, 56, 247,
      41, 35, 100, 181, 136, 197, 204, 49, 182, 26,
      207, 107, 93, 131, 39, 116, 238, 110, 140, 244,
      15, 5, 31, 77, 59, 33, 205, 14, 3, 206,
      37, 237, 8, 85, 68, 47, 253, 241, 155, 104,
      138, 87, 169, 208, 106, 217, 243, 118, 178, 127,
      223, 27, 161, 235, 81, 57, 38, 170, 34, 231,
      248, 224, 177, 201, 19, 7, 48, 228, 185, 97,
      70, 166, 164, 95, 214, 148, 216, 179, 17, 190,
      141, 29, 117, 112, 10, 24, 196, 6, 137, 62,
      165, 151, 120, 64, 250, 255, 167, 22, 0, 226,
      236, 187, 86, 45, 74, 40, 168, 83, 193, 23,
      209, 113, 254, 102, 171, 225, 229, 109, 211, 160,
      233, 175, 210, 163, 46, 51, 98, 69, 239, 90,
      114, 251, 12, 42, 96, 230
    )

    /**
     * Both arrays use the same slot: `unpack` fills `encodedStrings`, and `decode` caches its
     * results in `decodedStrings`.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(32)
    private val decodedStrings: Array<String?> = arrayOfNulls(32)

    init {
      // `count` is passed from one `unpack` call to the next, so the second call writes after the
      // entries of the first.
      var count = 0
      count = unpack("", 10, 75, count)
      unpack("", 2, 3, count)
    }

    // Splits packed data into length-prefixed chunks and stores each unmasked chunk.
    private fun unpack(data: String, firstLength: Int, key: Int, start: Int): Int {
      if (data.isEmpty()) return start
      var count = start
      // `position` starts at -1 so that the `position++` in the loop both lands on index 0 first
      // and later skips each length char. For example, with firstLength 2 and data "ab" + char(3)
      // + "cde", the chunks are "ab" and "cde", and the call returns `start + 2`.
      var position = -1
      var length = firstLength
      while (true) {
        position++
        encodedStrings[count++] = unmask(data.substring(position, position + length), key)
        position += length
        if (position >= data.length) {
          return count
        }
        length = data[position].code
      }
    }

    private fun unmask(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        // Each char is xored with `key xor CHUNK_MASK[index % 7]`; for example, index 8 uses
        // `CHUNK_MASK[1]`, which is 121.
        chars[index] = (chars[index].code xor (key xor CHUNK_MASK[index % 7])).toChar()
        index++
      }
      while (index < chars.size)
      return String(chars).intern()
    }

    // Decodes a stored string constant once and caches the result.
    private fun decode(index: Int, key: Int, seed: Int): String {
      // The slot is `index xor seed xor 0x1a4d` kept to 16 bits; for example, index 0x1a4f with
      // seed 0 gives slot 2.
      val slot = (index xor seed xor 0x1a4d) and 0xffff
      if (decodedStrings[slot] == null) {
        // When no encoded entry exists, "" is returned and nothing is cached, so the same check
        // runs again on the next call.
        val chars = (encodedStrings[slot] ?: return "").toCharArray()
        // The shift is read from the first char before the loop overwrites it.
        val shift = KEY_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // The even key is the low byte of `key xor seed` minus the shift, wrapped into 0..255; for
        // example, 10 - 20 becomes 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd key is taken the same way from bits 8 to 15.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each char, its key is rotated
        // right by 3 within 8 bits and xored with the new char (for example, 1 rotates to 32), so
        // each char depends on all earlier chars at the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
  /**
   * A click copies the link when a session is running and starts a session otherwise. The button's
   * text is filled in by the state setters below.
   */
  private fun createStartLinkButton(row: Row, combobox: ComboBox<Any?>) = row.button(""){ e ->
    val buttonRef = e.source as JButton

    if (userManager.sessionEnabled.value) {
      CopyJoinLinkAction.copyLink(project)
      showLinkCopiedAnimation(buttonRef)
    }
    else {
      startSession(buttonRef, combobox)
    }
  }.align(AlignX.FILL).apply {
    applyToComponent {
      // The first look matches the current session state. Later, only the change to "off" is
      // handled here; the change to "on" is shown through the `startSession` callback.
      if (userManager.sessionEnabled.value) {
        setCopyLink(this@applyToComponent)
      } else {
        setStartSession(this@applyToComponent)
      }

      sessionEnabledProperty.afterChange { newValue ->
        if (!newValue) {
          setStartSession(this@applyToComponent)
        }
      }

      // Focus is turned off so the button does not take focus inside the popup.
      isFocusable = false
    }
  }

  private fun startSession(button: JButton, combobox: ComboBox<Any?>) {
    // The combo box stays disabled until `createJoinLink` calls back, so the permission mode
    // cannot change while the session is being created.
    combobox.isEnabled = false
    setSessionStarting(button)
    BackendJoinLinkManager.getInstance(project).createJoinLink {
      showLinkCopiedAnimation(button)
      combobox.isEnabled = true
    }
  }

  private fun showLinkCopiedAnimation(button: JButton) {
    setLinkCopied(button)
    // The revert to the copy-link look runs on the EDT after 800 ms and is launched in the popup's
    // `lifetime`.
    lifetime.launch(Dispatchers.EDT) {
      delay(800.milliseconds)
      setCopyLink(button)
    }
  }

  private fun setLinkCopied(button: JButton) {
    val seed = 133812603409759L.toInt()
    // Sets the link-copied text and puts the green background and foreground colours under three
    // client-property keys.
    button.isEnabled = true
    button.icon = null
    button.text = CodeWithMeBackendBundle.message(decode(-1397666025, 1397659338, seed))

    button.putClientProperty(decode(-1397666028, 1397654898, seed), CWMHostPopupHandlerNewUI.GREEN_BUTTON_BG)
    button.putClientProperty(decode(-1397666027, 1397660819, seed), CWMHostPopupHandlerNewUI.GREEN_BUTTON_BG)
    button.putClientProperty(decode(-1397666022, -1397660007, seed), CWMHostPopupHandlerNewUI.GREEN_BUTTON_FG)
    // Every look clears `DEFAULT_STYLE_KEY` except the start look, which sets it.
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  private fun setCopyLink(button: JButton) {
    val seed = 133484342406915L.toInt()
    button.isEnabled = true
    button.icon = AllIcons.CodeWithMe.CwmInvite
    button.text = CodeWithMeBackendBundle.message(decode(1053816135, 1053795345, seed))

    // Clears the three keys that `setLinkCopied` sets, which removes the green colours.
    button.putClientProperty(decode(1053816132, -1053817524, seed), null)
    button.putClientProperty(decode(1053816133, 1053813986, seed), null)
    button.putClientProperty(decode(1053816130, 1053801763, seed), null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  private fun setSessionStarting(button: JButton) {
    val seed = 41127894629654L.toInt()
    // The button stays disabled with a spinning icon until the join-link callback moves it to the
    // link-copied look.
    button.isEnabled = false
    button.icon = SpinningProgressIcon()
    button.text = CodeWithMeBackendBundle.message(decode(-712202410, -712180991, seed))

    button.putClientProperty(decode(-712202415, 712202073, seed), null)
    button.putClientProperty(decode(-712202416, -712196361, seed), null)
    button.putClientProperty(decode(-712202409, -712184010, seed), null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  private fun setStartSession(button: JButton) {
    val seed = 117141548053541L.toInt()
    val startSessionMessage = CodeWithMeBackendBundle.message(decode(610020966, 610025309, seed))
    button.text = startSessionMessage
    // The button is disabled with a tooltip for now. The launched block enables it and clears the
    // tooltip only if the text is still the start message, so a later move to another look is not
    // undone.
    lifetime.launch {
      withContext(Dispatchers.EDT) {
        // Only touch the button while it still offers to start a session
        if (button.text == startSessionMessage) {
          button.isEnabled = true
          button.toolTipText = null
        }
      }
    }
    button.isEnabled = false
    button.toolTipText = CodeWithMeBackendBundle.message(decode(610020967, -610032031, seed))
    button.icon = null
    button.putClientProperty(decode(610020962, -610017686, seed), null)
    button.putClientProperty(decode(610020963, 610023364, seed), null)
    button.putClientProperty(decode(610020964, 610035205, seed), null)
    // `true` turns on the default-button style, which only this look uses.
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, true)
  }
}
