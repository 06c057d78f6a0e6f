/*
 * Fetches a debugger node's child values through remote calls and hands them to the tree node on
 * the UI thread with the default modality. Both entry points check the node, the lifetime and the
 * call binding before starting the call, then advise its result for that same lifetime. A success
 * goes through handleResult into addChildrenWithGroups, which builds one XValueChildrenList.
 * Faults and cancellations become error messages on the node. The live variant keeps listening
 * after the first result, adding each appended chunk and requesting more when the node asks for
 * it.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.ModalityUiUtil
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.codeWithMe.model.CodeWithMeChildrenListLive
import com.jetbrains.codeWithMe.model.CodeWithMeValueGroupModel
import com.jetbrains.codeWithMe.model.CodeWithMeValueModel
import com.jetbrains.codeWithMe.model.ImmutableListChildrenWrapper
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.ValueEntityModelBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.IViewableList

internal object ThinClientValueContainerBase {
    /**
     * Computes child values from a live list that only receives appended chunks.
     */
    fun <T> computeChildrenLive(call: RdCall<T, CodeWithMeChildrenListLive>,
                                arg: T,
                                session: XDebugSession,
                                lifetime: Lifetime,
                                node: XCompositeNode,
                                logger: Logger) {
      ModalityUiUtil.invokeLaterIfNeeded(ModalityState.defaultModalityState()) {
        if (node.isObsolete) {
          return@invokeLaterIfNeeded
        }
        // These checks run when the queued block actually executes, so they catch a lifetime that
        // ended while it waited. When they fail, the node gets neither children nor an error.
        if (lifetime.isNotAlive || !call.isBound) {
          return@invokeLaterIfNeeded
        }

        // Ending the lifetime stops this result handler and the subscriptions made inside it.
        call.start(lifetime, arg).result.advise(lifetime) { result ->
          handleResult(result, node) { liveChildren ->
            // react on changes
            liveChildren.children.advise(lifetime) { eventChildren ->
              require(eventChildren is IViewableList.Event.Add) {
                "Only Add event is allowed for live children list, " +
                "received event: $eventChildren"
              }
              // Each Add event carries one chunk. Chunks are added to the node in arrival order,
              // and each one is passed with last set to true.
              val wrapper = eventChildren.newValue as ImmutableListChildrenWrapper

              addChildrenWithGroups(wrapper.list, session, lifetime, node, logger)
            }
            // The advised value is the count of remaining children. The node offers to load more,
            // and its action fires getNextChildren to request the next part.
            liveChildren.tooManyChildren.advise(lifetime) { remainingChildren ->
              node.tooManyChildren(remainingChildren) {
                // The node's action can still run after the lifetime has ended. In that case
                // nothing is requested.
                if (lifetime.isNotAlive) {
                  return@tooManyChildren
                }

                liveChildren.getNextChildren.fire(Unit)
              }
            }
          }
        }
      }
    }

    fun <T> computeChildren(call: RdCall<T, List<ValueEntityModelBase>>,
                            arg: T,
                            session: XDebugSession,
                            lifetime: Lifetime,
                            node: XCompositeNode,
                            logger: Logger) {
      ModalityUiUtil.invokeLaterIfNeeded(ModalityState.defaultModalityState()) {
        if (node.isObsolete) {
          return@invokeLaterIfNeeded
        }
        if (lifetime.isNotAlive || !call.isBound) {
          return@invokeLaterIfNeeded
        }

        val task = call.start(lifetime, arg)
        task.result.advise(lifetime) { result ->
          handleResult(result, node) { list ->
            addChildrenWithGroups(list, session, lifetime, node, logger)
          }
        }
      }
    }

    /**
     * Only a success reaches block. A fault shows the server's reason text, and a cancellation
     * shows a fixed message.
     */
    private fun <R> handleResult(result: RdTaskResult<out R>, node: XCompositeNode, block: (R) -> Unit) {
      when (result) {
        is RdTaskResult.Success -> block(result.value)
        // message from server, display as-is
        is RdTaskResult.Fault -> node.setErrorMessage(result.error.reasonMessage)
        is RdTaskResult.Cancelled -> node.setErrorMessage("Task was cancelled")
      }
    }

    private fun addChildrenWithGroups(values: List<ValueEntityModelBase>,
                                      session: XDebugSession,
                                      lifetime: Lifetime,
                                      node: XCompositeNode,
                                      logger: Logger) {
      // The node may have become obsolete between starting the call and this result, or between
      // live chunks.
      if (node.isObsolete) {
        return
      }

      val childrenList = XValueChildrenList()
      // Groups that come before the first variable go to topGroups, and groups after it go to
      // bottomGroups. For example, [G1, V1, G2] puts G1 on top, V1 in the plain list and G2 at the
      // bottom. Models of any other type are logged and skipped.
      var foundVariable = false
      for (value in values) {
        when (value) {
          is CodeWithMeValueModel -> {
            foundVariable = true
            childrenList.add(ThinClientNamedValue(lifetime, session, value))
          }
          is CodeWithMeValueGroupModel -> {
            val group = ThinClientValueGroup(lifetime, session, value)
            (if (foundVariable) childrenList.bottomGroups else childrenList.topGroups).add(group)
          }
          else -> logger.error("Unknown type of model: " + value::class.java)
        }
      }

      // The true flag marks this list as the last one for the node.
      node.addChildren(childrenList, true)
    }
}
