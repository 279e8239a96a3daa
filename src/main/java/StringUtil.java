import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * String helpers for the CLDC, which has no String.split.
 */
public final class StringUtil
{

  // the text of a resource file, read as UTF-8; "" where it cannot be read
  public static String readTextFile(String path)
  {
    try {
      // A missing resource gives null here, so read throws and the method returns "".
      InputStream in = StringUtil.class.getResourceAsStream(path);
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      int ch;
      while ((ch = in.read()) != -1) {
        buffer.write(ch);
      }
      in.close();
      // The bytes are decoded only once all have been read, so multi-byte UTF-8 characters are not
      // split.
      return new String(buffer.toByteArray(), "UTF-8");
    }
    catch (Exception e) {
      System.out.println("Unable to read: " + path);
    }
    return "";
  }

  // the pieces of text between the delimiters
  public static String[] split(String delim, String text)
  {
    Vector pieces = splitToVector(delim, text);
    String[] result = new String[pieces.size()];
    pieces.copyInto(result);
    return result;
  }

  public static Vector splitToVector(String delim, String text)
  {
    Vector pieces = new Vector();
    int start = 0;
    int stop;
    // delim must not be empty: indexOf of "" matches at start, and this loop would never end.
    while ((stop = text.indexOf(delim, start)) >= 0) {
      pieces.addElement(text.substring(start, stop));
      start = stop + delim.length();
    }
    // The piece after the last delimiter is always added, so there is at least one piece. "" gives
    // [""], and "a,,b," gives "a", "", "b", "".
    pieces.addElement(text.substring(start));
    return pieces;
  }

  // the comma-separated fields of a CSV line
  public static Vector splitFields(String line)
  {
    // There is no quoting, so a comma inside quotes splits too.
    return splitToVector(",", line);
  }

  // turns CR LF and CR line ends into LF
  public static String normalizeNewlines(String text)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\r') {
        buffer.append('\n');
        // CR LF counts as one line end: "a\r\nb\rc" becomes "a\nb\nc".
        if (i + 1 < text.length() && text.charAt(i + 1) == '\n')
          i++;
      }
      else
        buffer.append(c);
    }
    return buffer.toString();
  }

  // drops the blank lines at the start and the end of the text
  public static String trimBlankLines(String text)
  {
    // This returns before the loops, which rely on a non-blank character to stop them in bounds.
    if (text.trim().length() == 0)
      return "";

    int start = 0;
    int end = text.length();
    // Only whole lines are dropped. start moves just past each newline, so the leading spaces of
    // the first non-blank line stay: " \n  x \n\n" gives "  x ".
    for (int i = 0; text.charAt(i) <= ' '; i++) {
      if (text.charAt(i) == '\n')
        start = i + 1;
    }
    for (int i = end - 1; text.charAt(i) <= ' '; i--) {
      if (text.charAt(i) == '\n')
        end = i;
    }
    return text.substring(start, end);
  }
}
