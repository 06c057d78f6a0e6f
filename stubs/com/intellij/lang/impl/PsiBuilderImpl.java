// Stand-in for the platform's PSI builder: lexes the whole text, records markers in order and builds the tree.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private final TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(Lexer lexer, TokenSet whitespaces, TokenSet comments, CharSequence text) {
    myText = text;
    myWhitespaces = whitespaces;
    myComments = comments;
    lexer.start(text);
    while (lexer.getTokenType() != null) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
      lexer.advance();
    }
    myStarts.add(text.length());
    skipWhitespace();
  }

  private boolean isHidden(int index) {
    IElementType type = myTypes.get(index);
    return myWhitespaces.contains(type) || myComments.contains(type);
  }

  private void skipWhitespace() {
    while (myCurrent < myTypes.size() && isHidden(myCurrent)) myCurrent++;
  }

  @Override public IElementType getTokenType() { return myCurrent < myTypes.size() ? myTypes.get(myCurrent) : null; }

  @Override
  public String getTokenText() {
    return myCurrent < myTypes.size() ? myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString() : null;
  }

  @Override public int getCurrentOffset() { return myStarts.get(Math.min(myCurrent, myTypes.size())); }

  @Override
  public void advanceLexer() {
    if (myCurrent < myTypes.size()) myCurrent++;
    skipWhitespace();
  }

  @Override public boolean eof() { return myCurrent >= myTypes.size(); }

  @Override
  public IElementType lookAhead(int steps) {
    int i = myCurrent;
    while (steps > 0 && i < myTypes.size()) {
      i++;
      while (i < myTypes.size() && isHidden(i)) i++;
      steps--;
    }
    return i < myTypes.size() ? myTypes.get(i) : null;
  }

  @Override
  public IElementType rawLookup(int steps) {
    int i = myCurrent + steps;
    return i >= 0 && i < myTypes.size() ? myTypes.get(i) : null;
  }

  @Override public CharSequence getOriginalText() { return myText; }

  @Override
  public Marker mark() {
    StartMarker marker = new StartMarker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(String message) {
    mark().error(message);
  }

  private class StartMarker implements Marker {
    final int myStart;
    IElementType myType;
    String myError;
    int myEnd = -1;

    StartMarker(int start) { myStart = start; }

    @Override
    public Marker precede() {
      StartMarker marker = new StartMarker(myStart);
      myProduction.add(myProduction.indexOf(this), marker);
      return marker;
    }

    @Override public void drop() { myProduction.remove(this); }

    @Override
    public void rollbackTo() {
      int index = myProduction.indexOf(this);
      if (index >= 0) myProduction.subList(index, myProduction.size()).clear();
      myCurrent = myStart;
    }

    @Override
    public void done(IElementType type) {
      myType = type;
      int end = myCurrent;
      while (end > myStart && isHidden(end - 1)) end--;
      myEnd = end;
      myProduction.add(new DoneMarker(this));
    }

    @Override
    public void doneBefore(IElementType type, Marker before) {
      myType = type;
      int end = ((StartMarker)before).myStart;
      while (end > myStart && isHidden(end - 1)) end--;
      myEnd = end;
      myProduction.add(myProduction.indexOf(before), new DoneMarker(this));
    }

    @Override
    public void error(String message) {
      myError = message;
      done(PsiErrorElementImpl.ERROR_ELEMENT);
    }
  }

  private record DoneMarker(StartMarker start) {}

  @Override
  public ASTNode getTreeBuilt() {
    StartMarker rootMarker = (StartMarker)myProduction.get(0);
    Deque<CompositeElement> stack = new ArrayDeque<>();
    int[] token = {0};
    for (Object p : myProduction) {
      if (p instanceof StartMarker m) {
        if (m.myEnd < 0) throw new IllegalStateException("marker not done: " + m.myStart);
        CompositeElement node = createComposite(m);
        if (!stack.isEmpty()) {
          flush(stack.peek(), token, m.myStart);
          stack.peek().addChild(node);
        }
        stack.push(node);
      }
      else {
        StartMarker m = ((DoneMarker)p).start();
        // When the root marker closes, this stub places every token still left, up to the end of
        // the text, inside the root, even if the root marker was done before the end. The platform
        // builder instead reports leftover non-whitespace tokens as an error, saying they were not
        // inserted into the tree.
        flush(stack.peek(), token, m == rootMarker ? myTypes.size() : m.myEnd);
        stack.pop();
      }
    }
    return createdRoot;
  }

  private CompositeElement createdRoot;

  private CompositeElement createComposite(StartMarker m) {
    CompositeElement node;
    if (m.myError != null) node = new PsiErrorElementImpl(m.myError);
    else if (m.myType instanceof IFileElementType) node = new FileElement(m.myType);
    else if (m.myType instanceof ICompositeElementType composite) node = (CompositeElement)composite.createCompositeNode();
    else node = new CompositeElement(m.myType);
    if (createdRoot == null) createdRoot = node;
    return node;
  }

  private void flush(CompositeElement parent, int[] token, int upTo) {
    while (token[0] < upTo) {
      int i = token[0]++;
      IElementType type = myTypes.get(i);
      CharSequence text = myText.subSequence(myStarts.get(i), myStarts.get(i + 1));
      TreeElement leaf = myComments.contains(type) ? new PsiCommentImpl(type, text)
                         : myWhitespaces.contains(type) ? new PsiWhiteSpaceImpl(type, text) : new LeafPsiElement(type, text);
      parent.addChild(leaf);
    }
  }
}
