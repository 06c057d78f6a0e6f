// Stand-in for the JavaScript plug-in's lexer: identifiers, keywords (plus the dialect's words), numbers, strings, comments, punctuation.
package com.intellij.lang.javascript;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import static java.util.Map.entry;

public class JSFlexAdapter extends Lexer {
  /**
   * Lacks words such as super, with, debugger and extends, which lex as identifiers here but as
   * keywords in the plug-in.
   */
  private static final Map<String, IElementType> KEYWORDS = Map.ofEntries(
    entry("var", JSTokenTypes.VAR_KEYWORD), entry("let", JSTokenTypes.LET_KEYWORD), entry("const", JSTokenTypes.CONST_KEYWORD),
    entry("function", JSTokenTypes.FUNCTION_KEYWORD), entry("return", JSTokenTypes.RETURN_KEYWORD), entry("if", JSTokenTypes.IF_KEYWORD),
    entry("else", JSTokenTypes.ELSE_KEYWORD), entry("for", JSTokenTypes.FOR_KEYWORD), entry("while", JSTokenTypes.WHILE_KEYWORD),
    entry("do", JSTokenTypes.DO_KEYWORD), entry("break", JSTokenTypes.BREAK_KEYWORD), entry("continue", JSTokenTypes.CONTINUE_KEYWORD),
    entry("new", JSTokenTypes.NEW_KEYWORD), entry("delete", JSTokenTypes.DELETE_KEYWORD), entry("typeof", JSTokenTypes.TYPEOF_KEYWORD),
    entry("void", JSTokenTypes.VOID_KEYWORD), entry("instanceof", JSTokenTypes.INSTANCEOF_KEYWORD), entry("in", JSTokenTypes.IN_KEYWORD),
    entry("this", JSTokenTypes.THIS_KEYWORD), entry("null", JSTokenTypes.NULL_KEYWORD), entry("true", JSTokenTypes.TRUE_KEYWORD),
    entry("false", JSTokenTypes.FALSE_KEYWORD), entry("import", JSTokenTypes.IMPORT_KEYWORD), entry("export", JSTokenTypes.EXPORT_KEYWORD),
    entry("default", JSTokenTypes.DEFAULT_KEYWORD), entry("switch", JSTokenTypes.SWITCH_KEYWORD), entry("case", JSTokenTypes.CASE_KEYWORD),
    entry("try", JSTokenTypes.TRY_KEYWORD), entry("catch", JSTokenTypes.CATCH_KEYWORD), entry("finally", JSTokenTypes.FINALLY_KEYWORD),
    entry("throw", JSTokenTypes.THROW_KEYWORD), entry("class", JSTokenTypes.CLASS_KEYWORD), entry("enum", JSTokenTypes.ENUM_KEYWORD));
  private static final String[] PUNCTUATION = {
    "...", "===", "!==", ">>>", "**=", "<<=", ">>=", "&&=", "||=", "??=", "=>", "==", "!=", "<=", ">=", "&&", "||", "??", "?.", "++", "--",
    "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<", ">>", "**",
    "{", "}", "(", ")", "[", "]", ".", ",", ";", ":", "?", "=", "+", "-", "!", "~", "*", "/", "%", "<", ">", "&", "|", "^"};

  private final DialectOptionHolder myOptionHolder;
  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private IElementType myType;

  public JSFlexAdapter(DialectOptionHolder optionHolder) { myOptionHolder = optionHolder; }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  @Override public IElementType getTokenType() { return myType; }
  @Override public int getTokenStart() { return myStart; }
  @Override public int getTokenEnd() { return myTokenEnd; }
  @Override public CharSequence getBufferSequence() { return myBuffer; }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    int i = myStart;
    char c = myBuffer.charAt(i);
    if (Character.isWhitespace(c)) {
      while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      set(JSTokenTypes.WHITE_SPACE, i);
    }
    else if (c == '/' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '/') {
      while (i < myEnd && myBuffer.charAt(i) != '\n') i++;
      set(JSTokenTypes.END_OF_LINE_COMMENT, i);
    }
    else if (c == '/' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '*') {
      boolean doc = i + 2 < myEnd && myBuffer.charAt(i + 2) == '*';
      int close = myBuffer.toString().indexOf("*/", i + 2);
      set(doc ? JSTokenTypes.DOC_COMMENT : JSTokenTypes.C_STYLE_COMMENT, close < 0 ? myEnd : close + 2);
    }
    else if (Character.isJavaIdentifierStart(c) || c == '#') {
      i++;
      while (i < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(i))) i++;
      String word = myBuffer.subSequence(myStart, i).toString();
      IElementType type = KEYWORDS.get(word);
      if (type == null && myOptionHolder != null) type = myOptionHolder.getExtraKeyword(word);
      if (type == null) type = c == '#' ? JSTokenTypes.PRIVATE_IDENTIFIER : JSTokenTypes.IDENTIFIER;
      set(type, i);
    }
    else if (Character.isDigit(c) || c == '.' && i + 1 < myEnd && Character.isDigit(myBuffer.charAt(i + 1))) {
      while (i < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '.' || myBuffer.charAt(i) == '_')) i++;
      set(JSTokenTypes.NUMERIC_LITERAL, i);
    }
    else if (c == '"' || c == '\'' || c == '`') {
      i++;
      // A whole template literal, ${} parts included, is one token here; the plug-in's lexer
      // splits it into backquotes, parts and embedded tokens.
      while (i < myEnd && myBuffer.charAt(i) != c && (c == '`' || myBuffer.charAt(i) != '\n')) {
        if (myBuffer.charAt(i) == '\\') i++;
        i++;
      }
      set(c == '`' ? JSTokenTypes.STRING_TEMPLATE_PART : JSTokenTypes.STRING_LITERAL, Math.min(i + 1, myEnd));
    }
    else {
      // A lone slash always lexes as an operator here; the plug-in's lexer can also start a
      // regular expression literal.
      for (String p : PUNCTUATION) {
        if (myBuffer.length() >= i + p.length() && myBuffer.subSequence(i, i + p.length()).toString().equals(p)) {
          set(punctuation(p), i + p.length());
          return;
        }
      }
      set(JSTokenTypes.BAD_CHARACTER, i + 1);
    }
  }

  private static IElementType punctuation(String p) {
    return switch (p) {
      case "{" -> JSTokenTypes.LBRACE;
      case "}" -> JSTokenTypes.RBRACE;
      case "(" -> JSTokenTypes.LPAR;
      case ")" -> JSTokenTypes.RPAR;
      case "[" -> JSTokenTypes.LBRACKET;
      case "]" -> JSTokenTypes.RBRACKET;
      case "." -> JSTokenTypes.DOT;
      case "?." -> JSTokenTypes.QUEST_DOT;
      case "..." -> JSTokenTypes.DOT_DOT_DOT;
      case "," -> JSTokenTypes.COMMA;
      case ";" -> JSTokenTypes.SEMICOLON;
      case ":" -> JSTokenTypes.COLON;
      case "?" -> JSTokenTypes.QUEST;
      case "=" -> JSTokenTypes.EQ;
      case "==" -> JSTokenTypes.EQEQ;
      case "+" -> JSTokenTypes.PLUS;
      case "-" -> JSTokenTypes.MINUS;
      case "!" -> JSTokenTypes.EXCL;
      case "~" -> JSTokenTypes.TILDE;
      case "++" -> JSTokenTypes.PLUSPLUS;
      case "--" -> JSTokenTypes.MINUSMINUS;
      case "=>" -> JSTokenTypes.EQGT;
      // Every other operator folds into ASSIGN_OPERATOR or BINARY_OPERATOR; the plug-in gives each
      // its own type, such as PLUSEQ.
      default -> p.endsWith("=") && !p.equals("!=") && !p.equals("!==") && !p.equals("===") && !p.equals("<=") && !p.equals(">=")
                 ? JSTokenTypes.ASSIGN_OPERATOR : JSTokenTypes.BINARY_OPERATOR;
    };
  }

  private void set(IElementType type, int end) {
    myType = type;
    myTokenEnd = end;
  }
}
