import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with a glyph sheet: a PNG image holding the characters
 * 32 to 127 in 16 columns by 6 rows of equal cells.
 */
public final class BitmapFont
{

  /**
   * The sheet holds 16 x 6 = 96 cells, one for each code from 32 to 127.
   */
  private static final int COLUMNS = 16;
  private static final int ROWS = 6;

  private Image glyphs;
  private int charWidth;

  int height; // height of one glyph
  int lineHeight; // vertical distance between two lines of text

  // path: the glyph sheet image, without ".png"
  public BitmapFont(String path)
  {
    glyphs = SoftKeyScreen.loadImage(path + ".png");
    if (glyphs != null) {
      // The cell size comes from the sheet size. With no image both stay 0, and drawString then
      // draws nothing.
      charWidth = glyphs.getWidth() / COLUMNS;
      height = glyphs.getHeight() / ROWS;
    }
    // Leaves 2 pixels between lines of text.
    lineHeight = height + 2;
  }

  // draws text with its top left corner at x, y; the clip is left as it was
  public final void drawString(Graphics g, String text, int x, int y)
  {
    if (glyphs == null)
      return;

    // clipRect below only narrows the clip, so the caller's clip is saved here and put back after
    // each glyph.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    for (int i = 0; i < text.length(); i++) {
      int c = text.charAt(i);
      if (c < 32 || c > 127)
        c = '?';
      // This gives the cell index. For example, 'A' (65) gives 33, which is column 1 and row 2, so
      // the sheet is drawn charWidth left of x and 2 * height above y.
      c -= 32;

      // Cell 0 is the space; it is not drawn, only stepped past.
      if (c > 0) {
        g.clipRect(x, y, charWidth, height);
        g.drawImage(glyphs, x - (c % COLUMNS) * charWidth,
                    y - (c / COLUMNS) * height, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
      x += charWidth;
    }
  }

  public final int stringWidth(String text)
  {
    return text.length() * charWidth;
  }

  // word-wraps text to lines no wider than width, keeping its own line breaks
  public final String[] splitLines(String text, int width)
  {
    // This is at least 1, so each pass of the loop below shortens the line even where width is
    // narrower than one glyph.
    int maxChars = Math.max(1, width / charWidth);
    String[] paragraphs = StringUtil.split("\n", text);
    Vector lines = new Vector();

    for (int i = 0; i < paragraphs.length; i++) {
      String line = paragraphs[i];

      while (line.length() > maxChars) {
        // Searching back from maxChars also finds a space just after a full line, and the space at
        // the cut is dropped. With maxChars 10, "see the old town" is cut at 7 into "see the" and
        // "old town".
        int cut = line.lastIndexOf(' ', maxChars);
        // A space at 0 would give an empty line, so it counts as no space.
        if (cut > 0) {
          lines.addElement(line.substring(0, cut));
          line = line.substring(cut + 1);
        }
        else {
          // a word longer than a whole line is broken
          lines.addElement(line.substring(0, maxChars));
          line = line.substring(maxChars);
        }
      }
      lines.addElement(line);
    }

    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  // the lines of splitLines joined by "\n"
  public final String wrapText(String text, int width)
  {
    return TextUtil.join("\n", splitLines(text, width));
  }
}
