/*
 * Draws one collaborator as a round avatar showing the first letter of their name, with colours,
 * an outline stroke for the follow state and a call indicator. update binds the widget to a user
 * model and colours it. It ends the lifetime nested for the previous update, so subscriptions made
 * for that call stop. It then subscribes to the user's call flags under a new nested lifetime.
 * Clicks and hover read the bound model from the shared data field and do nothing until one is
 * bound.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidget
import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidgetStroke
import com.intellij.cwm.plugin.common.control.icons.coolIcon.TelephonyState
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.cwm.plugin.common.toolbar.CodeWithMeUsersGroup
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.ide.ui.customization.CustomizationUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.ClientProperty
import com.intellij.ui.ColorUtil
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.platform.codeWithMe.CodeWithMePlatformBundle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

class RdNewUiUserCircle(
    val onLeftClick: (RdUserModel, MouseEvent) -> Unit,
    val onRightClick: (RdUserModel) -> Unit,
    val getTooltip: (RdUserModel) -> String,
    private var data: RdUserModel? = null,
) : IRdUserCircle {
    override val view = CWMCoolUserWidget("").apply {
        ClientProperty.put(this, CustomizationUtil.DISABLE_CUSTOMIZE_POPUP_KEY, true)
    }

    /**
     * Nested lifetime from the latest update; terminating it drops the telephony subscriptions
     * made for the previously bound user.
     */
    private var lastUpdateLifetime: LifetimeDefinition? = null

    override val userModel: RdUserModel?
        get() = data

    init {
        view.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) {
                // Events before any model is bound are ignored, and buttons other than left and
                // right do nothing.
                data?.let {
                    when {
                        SwingUtilities.isLeftMouseButton(e) -> onLeftClick(it, e)
                        SwingUtilities.isRightMouseButton(e) -> onRightClick(it)
                    }
                }
            }

            override fun mouseEntered(e: MouseEvent) {
                data ?: return
                showToolTip()
            }
        })
    }

    override fun update(
        userModel: RdUserModel,
        project: Project?,
        userProperties: RdUserProperties?,
        lifetime: Lifetime?
    ) {
        // Runs before new subscriptions so listeners left from an earlier call cannot overwrite
        // the indicator for the newly bound user.
        lastUpdateLifetime?.terminate()
        // With no lifetime passed in, this is null and the method returns before subscribing to
        // telephony.
        val localLifetime = lifetime?.createNested()
        lastUpdateLifetime = localLifetime

        data = userModel
        view.background = getBackgroundColor(userModel)
        view.foreground = getForegroundColor(userModel)
        // Only the first character is shown, upper-cased; a name "alice" displays "A".
        view.text = userModel.name[0].uppercaseChar().toString()
        // Cleared here and set again only by the telephony listeners, so a user without call data
        // shows no indicator.
        view.telephonyState = null
        view.repaint()

        if (project == null) return
        localLifetime ?: return
        adviseOnTelephony(userProperties, project, localLifetime)
    }

    override var state: Circle.CircleState = Circle.CircleState.NORMAL
        set(value) {
            field = value

            // Each circle state maps to exactly one stroke; NORMAL removes the outline.
            val newStroke = when (value) {
                Circle.CircleState.NORMAL -> CWMCoolUserWidgetStroke.None
                Circle.CircleState.FOLLOWED -> CWMCoolUserWidgetStroke.Follow
                Circle.CircleState.FULL_SYNC -> CWMCoolUserWidgetStroke.FullSync
            }

            view.stroke = newStroke
            view.repaint()
        }


    private fun adviseOnTelephony(
        userProperties: RdUserProperties?,
        project: Project,
        lifetime: Lifetime
    ) {
        userProperties ?: return
        val telephonyProperty = userProperties.telephonyProperty ?: return
        // The handler runs for the current value and on every change. A null value, or a project
        // whose TelephonyManager reports it cannot join a call, clears the indicator. Otherwise
        // the handler subscribes to the four call flags.
        telephonyProperty.advise(lifetime) { properties ->
            if (!TelephonyManager.getInstance(project).canJoinCall() || properties == null) {
                view.telephonyState = null
                return@advise
            }
            // Any change of the call flags recomputes the indicator shown on the avatar
            properties.isJoinedToCall.advise(lifetime) { view.telephonyState = getState(properties) }
            properties.isMicrophoneEnabled.advise(lifetime) { view.telephonyState = getState(properties) }
            properties.isCameraEnabled.advise(lifetime) { view.telephonyState = getState(properties) }
            properties.isSharingEnabled.advise(lifetime) { view.telephonyState = getState(properties) }
        }
    }

    /**
     * Returns null unless joined. The order sets priority: sharing, then camera, then microphone.
     * Joined with camera and microphone on gives CamOn; joined with all three off gives MicOff.
     */
    private fun getState(properties: TelephonyProperties): TelephonyState? {
        if (properties.isJoinedToCall.valueOrNull != true) return null
        return when {
            properties.isSharingEnabled.valueOrNull == true -> TelephonyState.ScreenSharingOn
            properties.isCameraEnabled.valueOrNull == true -> TelephonyState.CamOn
            properties.isMicrophoneEnabled.valueOrNull == true -> TelephonyState.MicOn
            else -> TelephonyState.MicOff
        }
    }

    private fun showToolTip() {
        // No tooltip is set while another popup is active.
        if (JBPopupFactory.getInstance().isPopupActive) return
        val user = data ?: return
        val tooltip = getTooltip(user)
        // An empty tooltip string gives just the name. Otherwise the bundle message combines the
        // name, the hex of the tooltip foreground colour and the extra text.
        val nameWithInfo =
            if (tooltip.isNullOrEmpty()) getName(user)
            else CodeWithMePlatformBundle.message(
                "cwm.avatar.tisooltip", getName(user), ColorUtil.toHex(CWMDrawingData.toolTipForeground), tooltip
            )

        view.toolTipText = nameWithInfo
    }

    /**
     * For the local user the extra text is the "its me" bundle message; for others null is passed.
     */
    private fun getName(user: RdUserModel): String = CodeWithMeUsersGroup.getNameWithInfo(
        user,
        CodeWithMeUsersGroup.getAdditionText(
            user,
            if (user.isMe) CodeWithMePlatformBundle.message("cwm.avatar.popup.text.itsMe") else null
        ),
        false
    )
}
