/*
 * Runs the external qmlformat tool over a QML document and writes back only the parts that
 * changed. format checks the settings and the tool path, then copies the whole document to a temp
 * file. On a pooled thread it runs the tool, inside WSL when the path is a WSL UNC path, and
 * normalises the output's line endings. Back on the event thread, inside a write command, it diffs
 * the current document against that output and replaces the selected fragments, unless the document
 * changed since format was called. Because this work is asynchronous, format always returns null
 * and the edits land after it returns.
 */
package com.intellij.lang.qml.formatter;

import com.google.common.collect.Lists;
import com.intellij.diff.comparison.ComparisonManager;
import com.intellij.diff.comparison.ComparisonPolicy;
import com.intellij.diff.fragments.LineFragment;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.execution.wsl.WslPath;
import com.intellij.lang.qml.QmlBundle;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.DumbProgressIndicator;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.ExternalFormatProcessor;
import com.intellij.qt.common.settings.QtSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlFormatProcessor implements ExternalFormatProcessor {

  @NlsSafe
  public static final String QML_FORMAT_ID = "`qmlformat`";

  @Override
  public boolean activeForFile(final @NotNull PsiFile source) {
    // Exact equality, so dialects that only derive from QML are not handled here.
    if (!source.getLanguage().equals(QmlLanguageDialect.getInstance())) {
      return false;
    }

    // Skip the dummy settings file, which is recognised by its name
    if ("jetbrainsDummySettingsFile".equals(source.getName())) {
      return false;
    }

    final QmlSettings qmlSettings = QmlSettings.getInstance(source.getProject());
    final QtSettings qtSettings = QtSettings.getInstance(source.getProject());
    // The tool must be both enabled and present for the current Qt profile.
    return qmlSettings.isQmlFormatEnabledAndExists(qtSettings.getCurrentProfile());
  }

  /**
   * Reports whether any fragment starts at or before the previous fragment's end on the document
   * side. Example: [0,5) then [5,9) gives 5 <= 5, so true. Starting at -1 lets a first fragment at
   * offset 0 pass, and an empty list gives false.
   */
  private static boolean checkHasIntersectedFragments(List<LineFragment> lineFragments) {
    int lastOffset = -1;
    for (final LineFragment fragment: lineFragments) {
      if (fragment.getStartOffset1() <= lastOffset) {
        return true;
      }

      lastOffset = fragment.getEndOffset1();
    }

    return false;
  }

  /**
   * Diffs the two texts line by line with inner refinement and returns pairs of a range in
   * documentText and the output text for it. The pairs come last-first, so replacing them in order
   * never shifts the offsets of those still to apply.
   */
  public static List<Pair<TextRange, String>> getReplacements(
    @NotNull String documentText,
    int rangeStartOffset,
    int rangeEndOffset,
    @NotNull String outText
  ) {
    final List<Pair<TextRange, String>> result = new ArrayList<>();

    final ComparisonManager manager = ComparisonManager.getInstance();
    final List<LineFragment> lineFragments = manager.compareLinesInner(
      documentText,
      outText,
      ComparisonPolicy.DEFAULT,
      DumbProgressIndicator.INSTANCE
    );
    final boolean hasIntersectedFragments = checkHasIntersectedFragments(lineFragments);
    for (final LineFragment fragment: Lists.reverse(lineFragments)) {
      // A fragment is kept when it overlaps [rangeStartOffset, rangeEndOffset). With range 10..20,
      // 15..25 is kept but 20..25 is not; an empty range at 10 still keeps 5..15. If any fragments
      // overlap, every fragment is kept.
      if (hasIntersectedFragments || (fragment.getEndOffset1() > rangeStartOffset && fragment.getStartOffset1() < rangeEndOffset)) {
        // The replacement is the fragment's span in the tool's output, taken from the second-side
        // offsets.
        final String replacementText = outText.substring(fragment.getStartOffset2(), fragment.getEndOffset2());
        result.add(new Pair<>(new TextRange(fragment.getStartOffset1(), fragment.getEndOffset1()), replacementText));
      }
    }

    return result;
  }

  @Override
  public @Nullable TextRange format(
    final @NotNull PsiFile source,
    final @NotNull TextRange range,
    final boolean canChangeWhiteSpacesOnly,
    final boolean keepLineBreaks,
    final boolean enableBulkUpdate,
    final int cursorOffset
  ) {
    final QmlSettings settings = QmlSettings.getInstance(source.getProject());
    final QtSettings qtSettings = QtSettings.getInstance(source.getProject());
    if (!settings.isQmlFormatEnabledAndExists(qtSettings.getCurrentProfile())) {
      return null;
    }

    final @NotNull String qmlFormatFile = settings.findQmlFormatPath();
    // An empty path means no tool was found, and nothing is formatted.
    if (qmlFormatFile.isEmpty()) {
      return null;
    }

    @Nullable VirtualFile virtualFile = source.getVirtualFile();
    if (virtualFile == null) {
      // Copies of a file without their own virtual file are resolved through the original file.
      virtualFile = source.getOriginalFile().getVirtualFile();
    }
    if (virtualFile == null) {
      return null;
    }

    // The document's full text is sent to the tool, not only the requested range.
    @Nullable Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
    if (document == null) {
      return null;
    }

    final Application application = ApplicationManager.getApplication();
    final long modificationStamp = document.getModificationStamp();

    application.executeOnPooledThread(
      () -> {
        File tmpFile = null;
        try {
          // The file gets a .qml suffix and is marked for deletion on exit; the finally block also
          // deletes it directly.
          tmpFile = FileUtil.createTempFile("tmpQmlFile", ".qml", true);
          FileUtil.writeToFile(tmpFile, document.getText());

          ProcessOutput processOutput = null;
          @Nullable final WslPath wslPath = WslPath.parseWindowsUncPath(qmlFormatFile);
          // For a WSL path, the temp file path is converted into the distribution and run there
          // with a 5000 ms limit. If conversion gives null, processOutput stays null and the
          // warning below is shown.
          if (wslPath != null) {
            @NotNull final WSLDistribution distribution = wslPath.getDistribution();

            final String tmpFileWsl = distribution.getWslPath(tmpFile.toPath().toAbsolutePath());
            if (tmpFileWsl != null) {
              processOutput = distribution.executeOnWsl(
                5000,
                wslPath.getLinuxPath(),
                "-n",
                "-f",
                tmpFileWsl
              );
            }
          }
          else {
            final GeneralCommandLine commandLine = new GeneralCommandLine();
            commandLine.setExePath(qmlFormatFile);
            commandLine.addParameter("-n");
            commandLine.addParameter("-f");
            commandLine.addParameter(tmpFile.getAbsolutePath());

            final CapturingProcessHandler processHandler = new CapturingProcessHandler(commandLine);
            // Blocks this pooled thread until the process exits; unlike the WSL branch, no timeout
            // is set.
            processOutput = processHandler.runProcess();
          }

          // A missing result or a non-zero exit code shows a warning and leaves the document
          // unchanged.
          if (processOutput == null || processOutput.getExitCode() != 0) {
            Notifications.Bus.notify(
              new Notification("QmlLang", QmlBundle.message("qmlformat.error"), NotificationType.WARNING),
              source.getProject());
            return;
          }

          // "\r\n" must be replaced before a lone "\r"; otherwise "\r\n" would become two line
          // breaks and the diff would see an extra line.
          final @NotNull @NlsSafe String outText =
            processOutput.getStdout()
              .replaceAll("\r\n", "\n")
              .replaceAll("\r", "\n");

          // Edits are applied on the event thread inside a write command, and the diff is taken
          // against the document's text at that moment. If the document changed after format was
          // called, the output comes from older text and nothing is applied.
          application.invokeLater(
            () -> WriteCommandAction.runWriteCommandAction(
              source.getProject(),
              null,
              null,
              () -> {
                if (document.getModificationStamp() != modificationStamp) {
                  return;
                }
                for (final Pair<TextRange, String> replacement:
                  getReplacements(document.getText(), range.getStartOffset(), range.getEndOffset(), outText)) {
                  document.replaceString(replacement.first.getStartOffset(), replacement.first.getEndOffset(), replacement.second);
                }
              }
            )
          );
        }
        catch (ExecutionException | IOException e) {
          // Checked failures are rethrown unchecked on the pooled thread; the finally block still
          // removes the temp file.
          throw new RuntimeException(e);
        }
        finally {
          if (tmpFile != null) {
            FileUtil.delete(tmpFile);
          }
        }
      }
    );

    // Always null, since any edits are made later from the pooled task.
    return null;
  }

  @Override
  public @Nullable String indent(final @NotNull PsiFile source, final int lineStartOffset) {
    // No per-line indent is computed here; callers always get null.
    return null;
  }

  @Override
  public @NotNull String getId() {
    return QML_FORMAT_ID;
  }
}
