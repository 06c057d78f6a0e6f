// Stand-in for the platform's diff engine: a line diff (longest common subsequence of lines with their line breaks).
package com.intellij.diff.comparison;

import com.intellij.diff.fragments.LineFragment;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class ComparisonManager {
  private static final ComparisonManager INSTANCE = new ComparisonManager();

  public static ComparisonManager getInstance() { return INSTANCE; }

  /**
   * The policy is ignored and lines always compare exactly, unlike the platform's engine, which
   * trims or drops whitespace for TRIM_WHITESPACES and IGNORE_WHITESPACES; the indicator is never
   * polled.
   */
  public List<LineFragment> compareLinesInner(CharSequence text1, CharSequence text2, ComparisonPolicy policy, ProgressIndicator indicator) {
    List<Integer> starts1 = lineStarts(text1), starts2 = lineStarts(text2);
    int n = starts1.size() - 1, m = starts2.size() - 1;
    int[][] lcs = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--) {
      for (int j = m - 1; j >= 0; j--) {
        lcs[i][j] = line(text1, starts1, i).equals(line(text2, starts2, j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
      }
    }
    List<LineFragment> result = new ArrayList<>();
    int i = 0, j = 0, from1 = 0, from2 = 0;
    while (i < n || j < m) {
      if (i < n && j < m && line(text1, starts1, i).equals(line(text2, starts2, j))) {
        if (from1 < i || from2 < j) result.add(new LineFragment(starts1.get(from1), starts1.get(i), starts2.get(from2), starts2.get(j)));
        from1 = ++i;
        from2 = ++j;
      }
      else if (j < m && (i == n || lcs[i][j + 1] >= lcs[i + 1][j])) j++;
      else i++;
    }
    if (from1 < n || from2 < m) result.add(new LineFragment(starts1.get(from1), starts1.get(n), starts2.get(from2), starts2.get(m)));
    return result;
  }

  private static List<Integer> lineStarts(CharSequence text) {
    List<Integer> starts = new ArrayList<>(List.of(0));
    for (int k = 0; k < text.length(); k++) if (text.charAt(k) == '\n' && k + 1 < text.length()) starts.add(k + 1);
    if (text.length() > 0) starts.add(text.length());
    return starts;
  }

  private static String line(CharSequence text, List<Integer> starts, int index) {
    return text.subSequence(starts.get(index), starts.get(index + 1)).toString();
  }
}
