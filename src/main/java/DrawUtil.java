import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the screens.
 */
public final class DrawUtil
{

  // fills a rectangle with a vertical gradient from topColor to bottomColor
  public static void fillGradient(Graphics g, int x, int y, int w, int h,
                                  int topColor, int bottomColor)
  {
    for (int i = 0; i < h; i++) {
      int color = 0;
      // Blue, green and red (shifts 0, 8 and 16) are blended one by one; the top byte is dropped.
      for (int shift = 0; shift <= 16; shift += 8) {
        int top = (topColor >> shift) & 0xFF;
        int bottom = (bottomColor >> shift) & 0xFF;
        // Row i gets top + (bottom - top) * i / h, so the last row stops short of bottomColor.
        // From 0x00 to 0xFF over 4 rows this gives 0, 63, 127, 191.
        color |= (top + (bottom - top) * i / h) << shift;
      }
      g.setColor(color);
      g.drawLine(x, y + i, x + w - 1, y + i);
    }
  }

  // draws the bar behind the selected row of a menu
  public static void drawSelectionBar(Graphics g, int x, int y, int w, int h,
                                      int panelColor, int highlightColor)
  {
    fillGradient(g, x, y, w, h, panelColor, highlightColor);
    g.setColor(highlightColor);
    // drawRect covers w + 1 by h + 1 pixels, so 1 is taken off each.
    g.drawRect(x, y, w - 1, h - 1);
  }
}
