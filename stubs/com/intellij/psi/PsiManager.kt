// Stand-in for the platform's PSI manager: one file per virtual file; files of a registered language file type are parsed, others light (JS, parsed on demand, or XML by extension).
package com.intellij.psi

import com.intellij.lang.ASTNode
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSFlexAdapter
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.dialects.JSLanguageDialect
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.tree.FileElement
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.xml.XmlFile
import java.util.concurrent.ConcurrentHashMap

class PsiManager(private val project: Project) {
  private val parsedFiles = ConcurrentHashMap<VirtualFile, PsiFile>()

  fun getProject(): Project = project

  fun findFile(file: VirtualFile): PsiFile? {
    if (file.isDirectory) return null
    parsedFiles[file]?.let { return it }
    if (FileTypeManager.getInstance().getFileTypeByFileName(file.name) != null) {
      val text = FileDocumentManager.getInstance().getDocument(file)?.text ?: ""
      // Parsed once from the current document text and kept until dropPsiCaches, so later edits
      // are not reparsed here, while the platform reparses a file when its document is committed.
      return PsiFileFactory.getInstance(project).createFile(this, file, text)?.also { parsedFiles[file] = it }
    }
    file.getUserData(PSI_KEY)?.takeIf { it.project === project }?.let { return it }
    val psi = when (file.extension?.lowercase()) {
      "js", "jsx", "mjs", "cjs", "ts", "tsx", "mts", "cts" -> LightJSFile(project, file)
      "xml", "html", "htm", "vue", "svg" -> LightXmlFile(project, file)
      else -> LightFile(project, file)
    }
    file.putUserData(PSI_KEY, psi)
    return psi
  }

  /**
   * Clears only the parsed files; light files stay attached to their virtual files, while the
   * platform drops all cached file PSI.
   */
  fun dropPsiCaches() = parsedFiles.clear()

  private open class LightFile(private val project: Project, private val file: VirtualFile) : UserDataHolderBase(), PsiFile {
    override fun getProject() = project
    override fun getParent(): PsiElement? = null
    override fun getContainingFile() = this
    override fun getText(): String = FileDocumentManager.getInstance().getDocument(file)!!.text
    override fun getTextRange() = TextRange(0, text.length)
    override fun getVirtualFile() = file
    override fun getName(): String = file.name
    override fun toString() = "PsiFile:${file.name}"
  }

  /** Parsed on first use of its tree by the JavaScript parser stand-in; its top-level declarations are its scope. */
  private class LightJSFile(project: Project, file: VirtualFile) : LightFile(project, file), JSFile {
    private val tree: FileElement by lazy {
      val builder = PsiBuilderImpl(JSFlexAdapter(DialectOptionHolder.JS), TokenSet.create(JSTokenTypes.WHITE_SPACE), JSElementTypes.COMMENTS, text)
      ES6Parser(object : JSLanguageDialect("JavaScript", DialectOptionHolder.JS) {}, builder).parseJS(JSElementTypes.FILE)
      (builder.treeBuilt as FileElement).also { it.setPsi(this) }
    }

    override fun getNode(): ASTNode = tree
    override fun getChildren(): Array<PsiElement> = tree.children

    override fun processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement?, place: PsiElement): Boolean =
      children.all { child ->
        processor.execute(child, state) &&
        (child.node.elementType != JSElementTypes.VAR_STATEMENT || child.children.all { processor.execute(it, state) })
      }
  }
  private class LightXmlFile(project: Project, file: VirtualFile) : LightFile(project, file), XmlFile

  companion object {
    private val PSI_KEY = Key<LightFile>("light PSI file")
    @JvmStatic fun getInstance(project: Project): PsiManager =
      project.getUserData(MANAGER_KEY) ?: PsiManager(project).also { project.putUserData(MANAGER_KEY, it) }
    private val MANAGER_KEY = Key<PsiManager>("PsiManager")
  }
}
