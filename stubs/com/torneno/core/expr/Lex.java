// Stand-in for the platform's expression lexer: splits expression text into tokens.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;

import java.util.ArrayList;
import java.util.List;

public final class Lex {

  public enum Token {
    OPEN_PAREN("("), CLOSE_PAREN(")"), OPEN_BRACE("{"), CLOSE_BRACE("}"), ASSIGN(":"), COMMA(","), MINUS("-"),
    NUMBER(""), TEXT(""), NAME(""), QUOTED_NAME(""), END("");

    private final String text;

    Token(String text) {
      this.text = text;
    }

    /** The fixed text of a punctuation token ("" for tokens whose text varies). */
    public String getText() {
      return text;
    }
  }

  /** One token: its kind, its value (number text, decoded text, name) and where it is in the source. */
  static final class Lexeme {
    final Token token;
    final String value;
    final int start;
    final int end;

    Lexeme(Token token, String value, int start, int end) {
      this.token = token;
      this.value = value;
      this.start = start;
      this.end = end;
    }
  }

  private Lex() {
  }

  static List<Lexeme> tokenize(String source) throws ScriptException {
    List<Lexeme> out = new ArrayList<>();
    int i = 0;
    int n = source.length();
    while (i < n) {
      char c = source.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (c == '/' && i + 1 < n && source.charAt(i + 1) == '*') {
        int close = source.indexOf("*/", i + 2);
        if (close < 0) {
          throw new ScriptException("Unclosed comment at position " + i);
        }
        i = close + 2;
        continue;
      }
      int start = i;
      // Only ( ) { } : , and - count as punctuation in this stub, so an operator character such as
      // +, *, & or = falls through to the last branch and throws a ScriptException; the platform's
      // expression language, by contrast, has arithmetic, comparison and text-join operators.
      Token single = punctuation(c);
      if (single != null) {
        out.add(new Lexeme(single, single.getText(), start, ++i));
      } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(source.charAt(i + 1)))) {
        while (i < n && (Character.isDigit(source.charAt(i)) || source.charAt(i) == '.')) {
          i++;
        }
        if (i < n && (source.charAt(i) == 'e' || source.charAt(i) == 'E')) {
          i++;
          if (i < n && (source.charAt(i) == '-' || source.charAt(i) == '+')) {
            i++;
          }
          while (i < n && Character.isDigit(source.charAt(i))) {
            i++;
          }
        }
        out.add(new Lexeme(Token.NUMBER, source.substring(start, i), start, i));
      } else if (c == '"' || c == '\'') {
        StringBuilder text = new StringBuilder();
        i++;
        while (true) {
          if (i >= n) {
            throw new ScriptException("Unclosed " + (c == '"' ? "text" : "quoted name") + " starting at position " + start);
          }
          char d = source.charAt(i);
          if (d == c) {
            if (i + 1 < n && source.charAt(i + 1) == c) {
              text.append(c);
              i += 2;
              continue;
            }
            i++;
            break;
          }
          text.append(d);
          i++;
        }
        out.add(new Lexeme(c == '"' ? Token.TEXT : Token.QUOTED_NAME, text.toString(), start, i));
      } else if (Character.isLetter(c) || c == '_') {
        while (i < n && isNameChar(source.charAt(i))) {
          i++;
        }
        if (i < n && source.charAt(i) == '!') {
          i++;
          int nameStart = i;
          while (i < n && isNameChar(source.charAt(i))) {
            i++;
          }
          if (i == nameStart) {
            throw new ScriptException("A name is expected after '!' at position " + nameStart);
          }
        }
        out.add(new Lexeme(Token.NAME, source.substring(start, i), start, i));
      } else {
        throw new ScriptException("Unexpected character '" + c + "' at position " + i);
      }
    }
    out.add(new Lexeme(Token.END, "", n, n));
    return out;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '.';
  }

  private static Token punctuation(char c) {
    for (Token t : Token.values()) {
      if (t.getText().length() == 1 && t.getText().charAt(0) == c) {
        return t;
      }
    }
    return null;
  }
}
