/*
 * Keeps a record of which files and external projects the TypeScript language service currently
 * holds, and turns editor, reload and bulk update commands into the command sequences needed to
 * bring the service in line with the IDE. myUpdateFiles maps each synced file to the path,
 * timestamp, size and text last sent for it. myOpenedFilesByEvent, myExternalConfigs and
 * myVfsChangedFiles track editor-opened files, opened configs with non-standard names, and files
 * changed on disk. Each handler works out its commands under a read lock and collects state
 * changes as lambdas instead of changing the maps directly. When a handler returns null it runs
 * those lambdas at once; otherwise it returns them with the commands in a
 * JSLanguageServiceObjectWithStateUpdater.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.getTolerableTextChange
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.QuickInfoCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseExternalProjectRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptEnsureFileAndProjectOpened
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenExternalProjectRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadFileCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadProjectsCommand
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.SmartList
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.CollectionFactory
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.ConcurrentHashMap

/**
 * Subclasses can override the two routing methods to change which commands skip state tracking and
 * which go through it.
 */
@ApiStatus.Experimental
open class TypeScriptLanguageServiceCache(

  protected val myProject: Project

) {

  /**
   * Records what the service was last told about one file: the path it was opened under, the
   * timestamp of that content, and the length, line count and last-line start offset that a later
   * change command uses to describe the old content it replaces.
   */
  class LastUpdateInfo {
    /**
     * A value of -1 means the timestamp is unknown; getFilesToChange treats such a file as changed
     * on every update.
     */
    val myTimestamp: Long
    val myContentLength: Long
    val myLineCount: Int
    val myLastLineStartOffset: Int
    /**
     * Null when the path could not be normalized; the update pass compares it with a freshly
     * computed path to detect renames.
     */
    val myLastPath: String?
    val myLastText: CharSequence?

    constructor(toCopy: LastUpdateInfo, newPath: String) {
      // Copies every field except the path, so a renamed file keeps the timestamp, size metrics
      // and text the service already has.
      myTimestamp = toCopy.myTimestamp
      myContentLength = toCopy.myContentLength
      myLineCount = toCopy.myLineCount
      myLastLineStartOffset = toCopy.myLastLineStartOffset
      myLastPath = newPath
      myLastText = toCopy.myLastText
    }

    constructor(path: String?,
                timestamp: Long,
                contentLength: Long,
                lineCount: Int,
                lastLineStartOffset: Int,
                text: CharSequence?) {
      myTimestamp = timestamp
      myContentLength = contentLength
      myLineCount = lineCount
      myLastLineStartOffset = lastLineStartOffset
      myLastPath = path
      myLastText = text
    }
  }

  /**
   * Files synced through this cache. A key here means the server has the file open: open events
   * for it send nothing, and reload commands for it are dropped.
   */
  private val myUpdateFiles: MutableMap<VirtualFile, LastUpdateInfo> = ConcurrentHashMap()

  /**
   * Files that were opened by editor events
   */
  private val myOpenedFilesByEvent: MutableSet<VirtualFile> = ConcurrentCollectionFactory.createConcurrentSet()
  /**
   * Configs with non-standard names for which an open-external-project request has been queued;
   * each is closed once no open or tracked file uses it.
   */
  private val myExternalConfigs: MutableSet<VirtualFile> = ConcurrentCollectionFactory.createConcurrentSet()
  /**
   * Filled by addVfsFile; opening a file listed here first reloads its project, and the entry is
   * then removed.
   */
  private val myVfsChangedFiles: MutableSet<VirtualFile> = ConcurrentCollectionFactory.createConcurrentSet()

  /**
   * Handles commands that need no cache change. Quick info is preceded by an ensure-opened command
   * built from the same arguments, and other simple commands pass through alone. Open, close and
   * reload return null here and are handled by getServiceObjectWithStateUpdater.
   */
  open fun tryGetServiceObjectWithoutStateUpdater(input: JSLanguageServiceCommand): JSLanguageServiceObjectWithStateUpdater? {
    return when {
      input is QuickInfoCommand -> JSLanguageServiceObjectWithStateUpdater(
        listOf(TypeScriptEnsureFileAndProjectOpened(input.arguments), input))
      input is JSLanguageServiceSimpleCommand
        && input !is TypeScriptOpenEditorCommand
        && input !is TypeScriptCloseEditorCommand
        && input !is TypeScriptReloadFileCommand -> JSLanguageServiceObjectWithStateUpdater(listOf(input))
      else -> null
    }
  }

  /**
   * Sends each stateful command type to its handler; any other command gives null.
   */
  open fun getServiceObjectWithStateUpdater(input: JSLanguageServiceCommand): JSLanguageServiceObjectWithStateUpdater? {
    return when {
      input is TypeScriptLanguageServiceUpdateCommand -> getUpdateFilesServiceObject(input)
      input is TypeScriptOpenEditorCommand -> refreshAndGetOpenEditorCommand(input)
      input is TypeScriptCloseEditorCommand -> refreshAndGetCloseEditorCommand(input)
      input is TypeScriptReloadFileCommand -> {
        val file = input.file
        // A reload is forwarded only for a file that neither set tracks; for a tracked file it is
        // dropped by returning null.
        if (!myOpenedFilesByEvent.contains(file) && !myUpdateFiles.containsKey(file)) {
          JSLanguageServiceObjectWithStateUpdater(input)
        }
        else null
      }
      else -> null
    }
  }

  @RequiresReadLock
  fun refreshAndGetCloseEditorCommand(
    input: JSLanguageServiceSimpleCommand): JSLanguageServiceObjectWithStateUpdater? {
    // The cast assumes a close-editor command; any other type throws ClassCastException.
    val command = input as TypeScriptCloseEditorCommand
    val fileToClose = command.file
    val cacheUpdates = ArrayList<() ->Unit>()
    // Queued first so the editor-open mark is cleared on every path, including the early return
    // below.
    cacheUpdates.add { myOpenedFilesByEvent.remove(fileToClose) }
    // The service never got this file through the cache, so there is nothing to close: pending
    // updates run now and no command is sent.
    if (!myUpdateFiles.containsKey(fileToClose)) {
      cacheUpdates.forEach { it() }

      return null
    }
    cacheUpdates.add { myUpdateFiles.remove(fileToClose) }
    val config = getConfigForFile(fileToClose)
    // For a non-standard config, the external project is closed together with the file only if no
    // other open or tracked file still maps to that config.
    if (TypeScriptConfigUtil.isNonStandardName(config)) {
      if (myExternalConfigs.contains(config!!.configFile)) {
        val configFile = config.configFile
        val name = JSLanguageServiceUtil.normalizeNameAndPath(configFile)
        if (name != null) {
          val openOrUpdatedFiles = HashSet<VirtualFile>()
          openOrUpdatedFiles.addAll(myUpdateFiles.keys)
          openOrUpdatedFiles.addAll(myOpenedFilesByEvent)
          // Excluding the closing file means a config used only by this file finds no match, which
          // triggers the external close.
          openOrUpdatedFiles.remove(fileToClose)
          val configs = getNonStandardConfigsForFiles(openOrUpdatedFiles)
          if (!configs.contains(configFile)) {
            cacheUpdates.add { myExternalConfigs.remove(configFile) }

            // The external project close is sent before the file close; the config leaves
            // myExternalConfigs only through the queued update.
            return JSLanguageServiceObjectWithStateUpdater(listOf<JSLanguageServiceCommand>(
              TypeScriptCloseExternalProjectRequest(name),
              input
            ), cacheUpdates)
          }
        }
      }
    }
    return JSLanguageServiceObjectWithStateUpdater(listOf(input), cacheUpdates)
  }

  protected fun getConfigForFile(virtualFile: VirtualFile): TypeScriptConfig? {
    return TypeScriptConfigUtil.getConfigForFile(myProject, virtualFile)
  }

  @RequiresReadLock
  fun refreshAndGetOpenEditorCommand(input: JSLanguageServiceSimpleCommand): JSLanguageServiceObjectWithStateUpdater? {
    // The cast assumes an open-editor command; any other type throws ClassCastException.
    val command = input as TypeScriptOpenEditorCommand
    val file = command.file
    val cacheUpdates = ArrayList<() -> Unit>()
    cacheUpdates.add { myOpenedFilesByEvent.add(file) }
    // The file was already opened by a bulk update, so only the event mark is recorded and no
    // command is sent.
    if (myUpdateFiles.containsKey(file)) {
      cacheUpdates.forEach { it() }
      return null
    }
    val path = JSLanguageServiceUtil.normalizeNameAndPath(file)
    // The stored text is the file content from the open arguments, or null when the arguments are
    // not TypeScriptOpenRequestArgs.
    val info = LastUpdateInfo(path, command.timestamp, command.contentLength, command.lineCount,
                              command.lastLineStartOffset, (command.arguments as? TypeScriptOpenRequestArgs)?.fileContent)
    cacheUpdates.add { myUpdateFiles.put(file, info) }
    val config = getConfigForFile(file)
    val commands = SmartList<JSLanguageServiceCommand>()
    // The file changed on disk, or it is empty and was modified within the last 2.5 seconds: reload its project first
    if (myVfsChangedFiles.contains(file) || command.contentLength == 0L && System.currentTimeMillis() - file.timeStamp < 2500) {
      // A null config gives a reload command without a project file name.
      commands.add(createReloadCommand(config))
      cacheUpdates.add { myVfsChangedFiles.remove(file) }
    }
    if (TypeScriptConfigUtil.isNonStandardName(config)) {
      val configFile = config!!.configFile
      val name = JSLanguageServiceUtil.normalizeNameAndPath(configFile)
      if (name != null) {
        (command.arguments as TypeScriptFileWithConfigArgs).projectFileName = LocalFilePath.createNotNull(name)
        if (!myExternalConfigs.contains(config.configFile)) {
          cacheUpdates.add { myExternalConfigs.add(configFile) }

          // Each config gets an open request only once, until a close removes it from
          // myExternalConfigs.
          commands.add(TypeScriptOpenExternalProjectRequest(name))
        }
      }
    }
    // The open goes last. For example, a file changed on disk whose non-standard config is not yet
    // open yields [reload, open external project, open file].
    commands.add(input)
    return JSLanguageServiceObjectWithStateUpdater(commands, cacheUpdates)
  }


  /**
   * Compares the files in a bulk update with myUpdateFiles and produces opens, changes, closes and
   * rename reopens, all applied to a copy of the map that a queued lambda swaps in.
   */
  @RequiresReadLock
  private fun getUpdateFilesServiceObject(
    command: TypeScriptLanguageServiceUpdateCommand): JSLanguageServiceObjectWithStateUpdater? {
    // Maps each file to its modification timestamp; a negative value always counts as changed.
    val currentChangedFiles = command.myChangedFilesToTimeStamp
    val unsavedContents = command.myUnsavedFilesContent
    val currentFiles = currentChangedFiles.keys
    // Tracked files missing from this update and not opened by an editor event are closed.
    val filesToClose = this.getFilesToClose(currentFiles)

    val cacheUpdates = ArrayList<() -> Unit>()
    val filesToOpen = getFilesToOpen(currentChangedFiles)
    val changedFiles = getFilesToChange(currentChangedFiles, filesToOpen)
    val toUpdateCache = HashMap<VirtualFile, LastUpdateInfo>()
    // Only new files with unsaved document content are opened; others are skipped and stay
    // untracked, so they count as new again on the next update.
    val toOpen = filesToOpen.asSequence().filter {
      !filesToClose.contains(it) && unsavedContents.containsKey(it)
    }.map { file ->
      val document = unsavedContents[file]!!
      val text = this.getPreprocessedDocumentText(file, document)
      // A missing timestamp is stored as -1 so the next update treats the file as changed.
      val timestamp = currentChangedFiles[file] ?: -1
      val value = createLastUpdateInfo(file, text, document.immutableCharSequence, timestamp)
      toUpdateCache[file] = value
      val psiFile = PsiManager.getInstance(myProject).findFile(
        file)
      // The project file name comes from the PSI file and is null when no PSI file is found.
      val projectFileName = if (psiFile != null) TypeScriptConfigUtil.getNonStandardProjectFileName(
        psiFile) else null
      createOpenCommand(file, value, text, projectFileName, timestamp)
    }.toList()
    val toCloseByRename = ArrayList<TypeScriptCloseEditorCommand>()
    val toOpenByRename = ArrayList<TypeScriptOpenEditorCommand>()
    val filesToCloseByRename = HashSet<VirtualFile>()
    val configsToReload = HashSet<TypeScriptConfig>()
    val filesToOpenByRename = HashSet<VirtualFile>()
    for ((file, storedInfo) in myUpdateFiles) {
      // The project-level path cache is discarded on any VFS structure change, so paths are only
      // recomputed after files move or are renamed.
      val fileNameCache = CachedValuesManager.getManager(myProject).getCachedValue(myProject) {
        CachedValueProvider.Result.create(CollectionFactory.createConcurrentWeakMap<VirtualFile, String>(),
                                          VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS)
      }
      val newPath = fileNameCache.computeIfAbsent(file) { JSLanguageServiceUtil.normalizeNameAndPath(it) }
      val oldPath = storedInfo.myLastPath
      // A path change means a rename: the file is closed under its old path. A null new path is
      // ignored.
      if (newPath != null && newPath != oldPath) {
        toCloseByRename.add(
          createCloseCommand(file, oldPath))
        filesToCloseByRename.add(file)
        // Files being opened or closed in this batch are not reopened. Otherwise the info from
        // this batch, if any, is preferred over the stored one.
        if (!filesToOpen.contains(file) && !filesToClose.contains(file)) {
          val updateInfo = toUpdateCache[file]
          val info = updateInfo ?: storedInfo
          val renamedInfo = LastUpdateInfo(info, newPath)
          val document = unsavedContents[file]
          // Without an unsaved document the reopen is sent with null text.
          val text = if (document == null) null else this.getPreprocessedDocumentText(file, document)
          val config = getConfigForFile(file)
          val projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(config)
          toOpenByRename.add(
            createOpenCommand(file, renamedInfo, text, projectFileName, renamedInfo.myTimestamp))
          toUpdateCache[file] = renamedInfo
          filesToOpenByRename.add(file)
          // The renamed file's config is reloaded before the reopen commands.
          if (config != null) {
            configsToReload.add(config)
          }
        }
      }
    }
    // Changes skip files that are being closed or reopened after a rename, and files without an
    // unsaved document.
    val toChange = changedFiles.asSequence().filter { !filesToClose.contains(it) && !filesToOpenByRename.contains(it) }
      .mapNotNull { file ->
      val document = unsavedContents[file]
      if (document != null) Pair(file, document.immutableCharSequence) else null
    }.filter { (file, newDocumentText)->
      val info = myUpdateFiles[file]
      val lastText = info?.myLastText
      // With no stored text the change is always sent. Otherwise it is sent only when
      // getTolerableTextChange returns null for the stored and current text.
      if (info == null || lastText == null) {
        true
      }
      else {
        val isOutdatedTextDocumentAllowed = getTolerableTextChange(lastText, newDocumentText) != null
        !isOutdatedTextDocumentAllowed
      }
    }.mapNotNull { (file, newDocumentText) ->
      val newText = this.preprocessDocumentText(file, newDocumentText)
      val info = myUpdateFiles[file]
      if (info == null) {
        // Should not happen, since changed files come from tracked entries; the file is logged and
        // skipped.
        JSLanguageServiceQueue.Holder.LOGGER.error("myUpdateFiles does not contain $file")
        return@mapNotNull null
      }
      val newTimestamp = currentChangedFiles[file]
      if (newTimestamp == null) {
        JSLanguageServiceQueue.Holder.LOGGER.error("currentChangedFiles does not contain $file")
        return@mapNotNull null
      }
      val value = createLastUpdateInfo(file, newText, newDocumentText, newTimestamp)
      toUpdateCache[file] = value
      // Old length, line count and last-line offset describe the content to replace with newText.
      val args = TypeScriptChangeRequestArgs.build(file, newText, info.myContentLength,
                                                   info.myLineCount, info.myLastLineStartOffset)
      TypeScriptChangeCommand(args)
    }.toList()
    // Renamed files were already closed under their old path.
    val toClose = filesToClose.asSequence().filter { !filesToCloseByRename.contains(it) }
      .map { file ->
      val filePath = JSLanguageServiceUtil.normalizeNameAndPath(file)
      createCloseCommand(file, filePath)
    }.toList()
    // Closed files leave the copy and new or updated infos go in; the lambda then replaces the
    // whole live map.
    val newUpdateFiles = HashMap<VirtualFile, LastUpdateInfo>(myUpdateFiles)
    for (it in filesToClose) {
      newUpdateFiles.remove(it)
    }
    newUpdateFiles.putAll(toUpdateCache)
    cacheUpdates.add {
      myUpdateFiles.clear()
      myUpdateFiles.putAll(newUpdateFiles)
    }

    // Nothing to send: the map swap runs now and null is returned.
    if (toChange.isEmpty() && toClose.isEmpty() && toOpen.isEmpty() && toCloseByRename.isEmpty() && toOpenByRename.isEmpty()) {
      cacheUpdates.forEach { it() }
      return null
    }

    // External configs are recomputed from every file open after this batch, and compared with the
    // stored set.
    val openOrUpdatedFiles = HashSet<VirtualFile>(myOpenedFilesByEvent)
    openOrUpdatedFiles.addAll(newUpdateFiles.keys)
    val actualExternalConfigs: Set<VirtualFile> = getNonStandardConfigsForFiles(openOrUpdatedFiles)
    val (openExternal, closeExternal) = getAndUpdateExternalConfigsCommand(actualExternalConfigs)
    cacheUpdates.add {
      myExternalConfigs.clear()
      myExternalConfigs.addAll(actualExternalConfigs)
    }

    val result = ArrayList<TypeScriptCommandWithArguments<*>>()
    // Configs of newly opened files that changed on disk are reloaded along with those of renamed
    // files.
    configsToReload.addAll(getConfigsForReload(filesToOpen))
    cacheUpdates.add { myVfsChangedFiles.removeAll(filesToOpen.intersect(myVfsChangedFiles)) }
    // Order: reloads, external project opens, rename closes, opens, rename reopens, changes, plain
    // closes, then external project closes, so files are closed before their external projects.
    addReloadCommands(configsToReload, result)
    result.addAll(openExternal)
    result.addAll(toCloseByRename)
    result.addAll(toOpen)
    result.addAll(toOpenByRename)
    result.addAll(toChange)
    result.addAll(toClose)
    result.addAll(closeExternal)
    return JSLanguageServiceObjectWithStateUpdater(result, cacheUpdates)
  }

  private fun getConfigsForReload(filesToOpen: Collection<VirtualFile>): Collection<TypeScriptConfig> {
    // A snapshot is taken of the disk-changed set; files without a config are skipped.
    val vfsFiles: Set<VirtualFile> = HashSet(this.myVfsChangedFiles)
    return filesToOpen.mapNotNull {file ->
      if (vfsFiles.contains(file)) this.getConfigForFile(file) else null
    }
  }

  /**
   * Size metrics come from info, while the timestamp is passed separately.
   */
  protected fun createOpenCommand(file: VirtualFile,
                                  info: LastUpdateInfo,
                                  text: CharSequence?,
                                  projectFileName: String?,
                                  timestamp: Long): TypeScriptOpenEditorCommand = TypeScriptOpenEditorCommand(file, timestamp,
                                                                                                              info.myContentLength,
                                                                                                              info.myLineCount,
                                                                                                              info.myLastLineStartOffset,
                                                                                                              text, projectFileName)

  protected fun getPreprocessedDocumentText(file: VirtualFile, document: Document): CharSequence {
    val text = document.immutableCharSequence
    return preprocessDocumentText(file, text)
  }

  private fun preprocessDocumentText(file: VirtualFile, text: CharSequence): CharSequence {
    // Converts line separators to the ones the file originally uses.
    return JSLanguageServiceUtil.convertLineSeparatorsToFileOriginal(myProject, text, file)
  }

  private fun getAndUpdateExternalConfigsCommand(
    actualExternalConfigs: Set<VirtualFile>): Pair<Collection<TypeScriptCommandWithArguments<*>>,
    Collection<TypeScriptCommandWithArguments<*>>> {
    // Set differences. For example, stored {A, B} and actual {B, C} open C and close A.
    val toClose = HashSet(myExternalConfigs)
    toClose.removeAll(actualExternalConfigs)
    val toOpen = HashSet(actualExternalConfigs)
    toOpen.removeAll(myExternalConfigs)
    return Pair(
      convertToCommands(toOpen) { projectFileName -> TypeScriptOpenExternalProjectRequest(projectFileName) },
      convertToCommands(toClose) { projectFileName -> TypeScriptCloseExternalProjectRequest(projectFileName) })
  }

  @RequiresReadLock
  private fun getNonStandardConfigsForFiles(files: Collection<VirtualFile>): Set<VirtualFile> {
    // Files with no config or a standard-named config add nothing; configs shared by several files
    // appear once.
    return files.asSequence().mapNotNull { getConfigForFile(it) }.filter { TypeScriptConfigUtil.isNonStandardName(it) }
      .map { it.configFile }.toSet()
  }

  fun removeVfsFile(file: VirtualFile) {
    this.myVfsChangedFiles.remove(file)
  }

  fun addVfsFile(file: VirtualFile) {
    this.myVfsChangedFiles.add(file)
  }

  private fun getFilesToOpen(currentChangedFiles: Map<VirtualFile, Long>): Collection<VirtualFile> {
    // Files in the update that are not yet tracked.
    return currentChangedFiles.keys.filterTo(HashSet()) { !myUpdateFiles.containsKey(it) }
  }

  private fun getFilesToChange(currentChangedFiles: Map<VirtualFile, Long>,
                               filesToOpen: Collection<VirtualFile>): Collection<VirtualFile> {
    val realChangedFiles = ArrayList<VirtualFile>()
    for ((file, modified) in currentChangedFiles) {
      if (filesToOpen.contains(file)) {
        continue
      }
      val lastUpdateInfo = myUpdateFiles[file]
      if (lastUpdateInfo == null) {
        // Reached only if a non-new file is missing from myUpdateFiles; the file is logged and
        // skipped.
        JSLanguageServiceQueue.Holder.LOGGER.error("Incorrect cache")
        continue
      }
      val timeStamp = lastUpdateInfo.myTimestamp
      // For example, a stored timestamp of 100 and a reported 100 means unchanged, while 120, a
      // negative value, or a stored -1 means changed.
      if (modified < 0L || timeStamp == -1L || modified != timeStamp) {
        realChangedFiles.add(file)
      }
    }
    return realChangedFiles
  }

  /**
   * Files opened by editor events stay open even when a bulk update leaves them out.
   */
  protected fun getFilesToClose(currentFiles: Set<VirtualFile>): Set<VirtualFile> = myUpdateFiles.keys.filterTo(HashSet()) {
    !currentFiles.contains(
      it) && !myOpenedFilesByEvent.contains(
      it)
  }

  /**
   * Returns the raw text last recorded for the file, or null when the file is untracked or no text
   * was stored.
   */
  fun getDocumentTextMatchingTextAtServer(file: VirtualFile): CharSequence? {
    val info = myUpdateFiles[file]
    return info?.myLastText
  }

  companion object {
    private fun addReloadCommands(configsToReload: Collection<TypeScriptConfig>,
                                  result: MutableList<TypeScriptCommandWithArguments<*>>) {
      for (config in configsToReload) {
        result.add(createReloadCommand(config))
      }
    }

    /**
     * With a null config the reload carries no project file name.
     */
    private fun createReloadCommand(config: TypeScriptConfig?): TypeScriptReloadProjectsCommand {
      val args = TypeScriptFileWithConfigArgs()
      args.projectFileName = if (config != null) LocalFilePath.create(
        TypeScriptConfigUtil.getConfigProjectFileName(config)) else null
      return TypeScriptReloadProjectsCommand(args)
    }

    private fun createLastUpdateInfo(file: VirtualFile,
                                     text: CharSequence,
                                     unprocessedText: CharSequence,
                                     newTimestamp: Long): LastUpdateInfo {
      // Line metrics and length come from the preprocessed text, while unprocessedText is what is
      // stored as myLastText.
      val lineCount = TypeScriptServerServiceImpl.getLineCountForText(text)
      val lastLineStartOffset = TypeScriptServerServiceImpl.getLastLineStartOffsetFromText(text, lineCount)
      val newContentLength = text.length
      val path = JSLanguageServiceUtil.normalizeNameAndPath(file)
      return LastUpdateInfo(path, newTimestamp, newContentLength.toLong(), lineCount, lastLineStartOffset, unprocessedText)
    }

    private fun convertToCommands(toOpen: Set<VirtualFile>,
                                  factory: (path: String) -> TypeScriptCommandWithArguments<*>)
      : Set<TypeScriptCommandWithArguments<*>> {
      // Files whose path cannot be normalized are dropped, and duplicate commands collapse in the
      // set.
      return toOpen.asSequence().mapNotNull { JSLanguageServiceUtil.normalizeNameAndPath(it) }.map(factory).toSet()
    }

    private fun createCloseCommand(file: VirtualFile, path: String?): TypeScriptCloseEditorCommand {
      // The command carries both the path string, which may be null, and the VirtualFile.
      val args = TypeScriptFileObject()
      args.file = LocalFilePath.create(path)
      return TypeScriptCloseEditorCommand(args, file)
    }
  }
}
