/*
 * Publishes the project's local changes to a LocalChangesWindowModel as a tree keyed by numeric
 * ids, and opens diffs that the model asks for. Listener builds one handler per extension, and the
 * handler lives as long as the given lifetime. Change-list events go through a merging queue to
 * rebuildTree and updateTitle. rebuildTree builds a Swing changes tree, turns it into Node objects
 * with fresh ids, and keeps idToDataMap so that ids coming back from the model map to
 * ChangesBrowserNode. The companion object supplies the strings the handler reads through
 * decryptString, decoded on first use and cached.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.vcs.VcsBundle
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListAdapter
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.actions.diff.ShowDiffAction
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.intellij.openapi.vcs.changes.ui.ChangesTree
import com.intellij.openapi.vcs.changes.ui.ChangesViewContentManager
import com.intellij.openapi.vcs.changes.ui.TreeModelBuilder
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.RdLocalChangesItem
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeNode

internal class BackendLocalChangesWindowHandler(
  private val session: ClientProjectSession,
  lifetime: Lifetime,
  val model: LocalChangesWindowModel,
) {
  /**
   * Registered as a protocol extension listener; each created model gets its own handler, kept
   * alive only by the callbacks it registers in init.
   */
  class Listener : SolutionExtListener<LocalChangesWindowModel> {
    override fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: LocalChangesWindowModel) {
      BackendLocalChangesWindowHandler(session, lifetime, model)
    }
  }

  /**
   * Tied to the lifetime, so the queue and the change-list listener are released when the lifetime
   * ends.
   */
  private val disposable = lifetime.createNestedDisposable()
  /**
   * Merges updates within a 300 ms window; the queue is active from the start and belongs to
   * disposable.
   */
  private val queue = MergingUpdateQueue(decryptString(900747772, -900744445, 130591874852149L.toInt()), 300, true, null, disposable)
  val groupingSupport: ChangesGroupingSupport = ChangesGroupingSupport(session.project, this, false)

  /**
   * Only ever incremented, so every Node built by any rebuild gets a new id. For example, a first
   * rebuild with three nodes uses ids 1 to 3, and the next one starts at 4.
   */
  private var lastNodeId = 0
  /**
   * Replaced as a whole on each rebuild, and holds no helper nodes, so getNodeById returns null
   * for ids of helper nodes and for ids of earlier trees that were not carried over.
   */
  private var idToDataMap = emptyMap<Int, ChangesBrowserNode<*>>()
  /**
   * Previous rebuild's top-level nodes, passed to the id-reuse steps so that the next tree can be
   * matched against them.
   */
  private var roots = emptyList<Node>()

  fun getNodeById(id: Int): ChangesBrowserNode<*>? {
    return idToDataMap[id]
  }

  init {
    // The model's showDiff callback receives a node id, which is resolved through idToDataMap.
    model.showDiff.set { nodeId -> showDiffForNode(nodeId) }
    // Runs before the property listener is added, so setting the keys does not trigger an extra
    // rebuild; the explicit rebuildTree below builds the first tree.
    groupingSupport.setGroupingKeysOrSkip(ChangesTree.DEFAULT_GROUPING_KEYS.toSet())
    groupingSupport.addPropertyChangeListener {
      rebuildTree()
    }
    ChangeListManager.getInstance(session.project).addChangeListListener(object : ChangeListAdapter() {
      override fun changeListsChanged() {
        scheduleUpdate()
      }
    }, disposable)
    rebuildTree()
    updateTitle()
  }

  /**
   * Each call passes an Update with the same identity, so a burst of changeListsChanged events
   * within the queue window collapses into a single rebuild and title update.
   */
  private fun scheduleUpdate() {
    queue.queue(Update.create(decryptString(-1233048428, -1233045858, 35632281737307L.toInt())) {
      rebuildTree()
      updateTitle()
    })
  }

  private fun updateTitle() {
    val content = ChangesViewContentManager.getInstance(session.project)
      .findContent(decryptString(-1671467287, -1671465257, 51683012942373L.toInt()))
    // Uses the display name of the changes view content when it exists, and a bundle message
    // otherwise.
    model.title.set(content?.displayName ?: VcsBundle.message(decryptString(-1671467288, -1671476554, 51683012942373L.toInt())))
  }

  private fun rebuildTree() {
    // Runs the whole rebuild under the session's client id, so the change-list manager and the
    // tree builder are queried in that client's context.
    ClientId.withClientId(session.clientId) {
      val changeListManager = ChangeListManagerImpl.getInstanceImpl(session.project)

      val builder = TreeModelBuilder(session.project, groupingSupport.grouping)
        .setChangeLists(changeListManager.changeLists, false, null)
        .setLocallyDeletedPaths(changeListManager.deletedFiles)
        .setModifiedWithoutEditing(changeListManager.modifiedWithoutEditing)
        .setSwitchedFiles(changeListManager.switchedFilesMap)
        .setSwitchedRoots(changeListManager.switchedRoots)
        .setLockedFolders(changeListManager.lockedFolders)
        .setLogicallyLockedFiles(changeListManager.logicallyLockedFolders)
        .setUnversioned(changeListManager.unversionedFilesPaths)

      val rootModel = builder.build()
      val newRoots = mutableListOf<Node>()
      val entityMap = LinkedHashMap<TreeNode, Node>()
      val idToEntityMap = LinkedHashMap<Int, Node>()
      val nodeModelRenderer = NodeModelRenderer(session.project)

      // Pre-order traversal visits a parent before its children, so entityMap[node.parent] is
      // always filled for inner nodes. Children of the skipped root find no parent entry and
      // become top-level roots.
      for (node in TreeUtil.treeNodeTraverser(rootModel.root as DefaultMutableTreeNode).preOrderDfsTraversal()) {
        node as ChangesBrowserNode<*>
        if (node == rootModel.root) continue

        val id = ++lastNodeId
        val vmNode = Node(id, node.toPresentationModel(nodeModelRenderer))
        entityMap[node] = vmNode
        idToEntityMap[id] = vmNode
        val parentNode = entityMap[node.parent]
        if (parentNode == null) {
          newRoots.add(vmNode)
        }
        else {
          parentNode.children.add(vmNode)
        }
      }

      // Runs after the full new tree is built with fresh ids and before roots is replaced, because
      // both steps compare the old tree with the new one.
      tryReuseOldIds(roots, newRoots)
      tryReuseOldLeafNodes(roots, newRoots)

      roots = newRoots

      val newIdToDataMap = LinkedHashMap<Int, ChangesBrowserNode<*>>()
      for ((key, value) in entityMap) {
        // Helper nodes stay in the published tree but are left out of the id lookup, so showDiff
        // cannot act on them.
        if (value.presentation.isHelperNode) continue

        val prevValue = newIdToDataMap.put(value.nodeId, key as ChangesBrowserNode<*>)
        // Fails, when assertions are on, if two non-helper nodes end up with the same id after
        // reuse.
        assert(prevValue == null) {
          "${decryptString(771844648, -771834316, 42188691906284L.toInt())}$value${decryptString(771844649, -771842303, 42188691906284L.toInt())}$prevValue"
        }
      }
      idToDataMap = newIdToDataMap


      val currentNodeIds = entityMap.values.mapTo(LinkedHashSet()) { it.nodeId }

      val rdTree = model.tree
      // Only ids the model does not hold yet are sent. An id that is already present keeps its
      // existing entry and is not rewritten.
      val addedIds = currentNodeIds - rdTree.nodes.keys
      // Drops every id that no longer appears in the new tree, including helper nodes.
      for (id in rdTree.nodes.keys - currentNodeIds) {
        rdTree.nodes.remove(id)
      }
      for (id in addedIds) {
        val data = idToEntityMap[id]!!
        val presentation = data.presentation
        rdTree.nodes[data.nodeId] = RdLocalChangesItem(data.children.map { it.nodeId },
                                                       presentation.text,
                                                       presentation.icon,
                                                       presentation.isHelperNode,
                                                       presentation.backgroundColor)
      }

      // Roots are set last, after every id they and their children refer to has been added to
      // nodes.
      rdTree.roots.set(roots.map { it.nodeId })
    }
  }

  private fun showDiffForNode(nodeId: Int) {
    // Ignores ids that are unknown and nodes whose user object is not a Change, such as group
    // nodes.
    val node = getNodeById(nodeId) ?: return
    val change = node.getUserObject() as? Change ?: return
    ShowDiffAction.showDiffForChange(session.project, listOf(change))
  }

  companion object {
    private val CHUNK_MASK = intArrayOf(82, 5, 87, 86, 12, 56, 62)

    private val KEY_OFFSETS = intArrayOf(
      148, 27, 123, 108, 183, 153, 226, 235, 211, 77, 57, 65, 39, 182, 26, 217,
      23, 45, 229, 191, 255, 18, 93, 251, 105, 131, 227, 14, 201, 214, 136, 220,
      178, 119, 210, 247, 60, 135, 6, 179, 197, 4, 115, 17, 5, 37, 113, 143,
      232, 20, 63, 152, 203, 219, 216, 193, 157, 130, 71, 11, 15, 150, 42, 69,
      146, 199, 36, 67, 141, 89, 92, 9, 35, 32, 151, 234, 122, 155, 48, 139,
      208, 223, 133, 244, 147, 84, 102, 222, 78, 132, 205, 231, 186, 164, 121, 114,
      137, 212, 163, 76, 91, 43, 174, 29, 8, 181, 22, 236, 171, 249, 176, 120,
      237, 55, 66, 198, 107, 250, 54, 218, 116, 177, 243, 149, 253, 38, 79, 64,
      224, 165, 68, 196, 192, 160, 233, 168, 170, 159, 117, 53, 215, 56, 61, 21,
      140, 162, 111, 12, 99, 242, 228, 194, 49, 100, 190, 209, 185, 47, 41, 200,
      101, 82, 173, 161, 28, 245, 44, 184, 154, 104, 221, 34, 88, 166, 19, 124,
      230, 112, 128, 25, 172, 188, 58, 51, 80, 110, 213, 195, 13, 202, 158, 52,
      206, 248, 2, 239, 103, 1, 87, 142, 254, 118, 83, 144, 252, 3, 94, 95,
      90, 134, 97, 246, 167, 127, 169, 50, 109, 207, 98, 85, 62, 10, 204, 0,
      138, 225, 75, 126, 240, 46, 40, 129, 30, 31, 74, 59, 33, 73, 145, 241,
      16, 24, 189, 175, 125, 96, 86, 187, 156, 7, 70, 238, 72, 106, 180, 81,
    )

    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(16)
      val count = splitAndUnmask("", 7, 105, strings, 0)
      splitAndUnmask("", 24, 20, strings, count)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(16)
    }

    // A blob holds chunks: the first has a fixed length, each next one is preceded by a char giving its length.
    private fun splitAndUnmask(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // Chunks go into target from start onward; the return value is the next free slot, so a
      // second call appends after the first.
      var count = start
      var length = firstLength
      var offset = 0
      if (blob.isEmpty()) return start
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          // Each char is XORed with key mixed with a mask that repeats every 7 positions; for
          // example, the char at index 8 uses CHUNK_MASK[1].
          chars[j] = (chars[j].code xor (key xor CHUNK_MASK[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) return count
        // After each chunk, the next char gives the length of the following chunk and is itself
        // skipped.
        length = blob[offset].code
        offset++
      }
    }

    // Decodes and caches the string selected by the given values.
    private fun decryptString(selector: Int, seed: Int, salt: Int): String {
      // The low 16 bits of the mixed values choose the slot, so the same three arguments always
      // reach the same cached string.
      val index = (selector xor salt xor 0xfffff4ca.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = (encryptedStrings[index] ?: return "").toCharArray()
      // The low byte of the stored string's first char picks an entry of KEY_OFFSETS, and that
      // entry shifts both starting keys.
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val key = seed xor salt
      // evenKey starts from the low byte of seed xor salt minus the offset, wrapped into 0..255;
      // for example, a low byte of 10 with an offset of 20 gives -10, then 246.
      var evenKey = (key and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // oddKey starts the same way from the second byte of the key.
      var oddKey = ((key and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Rolls the key by rotating its 8 bits right by 3 and XORing in the char just decoded.
          // For example, a key of 1 rotates to 32. Each char's decoding therefore depends on all
          // earlier chars at the same parity.
          evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[j].code) and 0xff
        }
      }
      // Interning and caching make repeated calls return the same String instance without decoding
      // again.
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }
}
