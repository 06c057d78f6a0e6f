// Stand-in for the platform's PSI file factory: the file type of the name picks the language's parser definition.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) { myProject = project; }

  public static PsiFileFactory getInstance(Project project) { return new PsiFileFactory(project); }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    // The name is ignored and no virtual file is given here; the platform wraps the text in a
    // light virtual file with that name.
    return create(new FileViewProvider(PsiManager.getInstance(myProject), null, text, language));
  }

  public PsiFile createFileFromText(String name, com.intellij.openapi.fileTypes.FileType fileType, CharSequence text) {
    return createFileFromText(name, ((LanguageFileType)fileType).getLanguage(), text);
  }

  public PsiFile createFileFromText(String name, CharSequence text) {
    LanguageFileType type = FileTypeManager.getInstance().getFileTypeByFileName(name);
    return type == null ? null : createFileFromText(name, type.getLanguage(), text);
  }

  PsiFile createFile(PsiManager manager, VirtualFile file, CharSequence text) {
    LanguageFileType type = FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
    return type == null ? null : create(new FileViewProvider(manager, file, text, type.getLanguage()));
  }

  private static PsiFile create(FileViewProvider provider) {
    return LanguageParserDefinitions.INSTANCE.forLanguage(provider.getBaseLanguage()).createFile(provider);
  }
}
