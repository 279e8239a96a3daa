import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/*
 * Displays static text content that does not change.
 * Features scrolling with the up/down keys.
 *
 */
public final class TextView extends SoftKeyScreen
{

  private int horizontalMargin;
  private int verticalMargin;

  private int scrollStep; // clicking scrolls down 10px
  private int scrollOffset; // how far down we scrolled from the beginning of the text composition


  private Vector lines; // lines of text that make up the view screen

  /*
   * ctor 
   */
  public TextView()
  {
    horizontalMargin = 6;
    verticalMargin = 6;
    scrollStep = 10;
    scrollOffset = 0;
  }

  // sets the text to display
  public final void setText(String text)
  {
    // Wrap width is the view width minus both margins, e.g. 240 - 12 = 228, taken when setText is
    // called.
    int contentWidth = getWidth() - (horizontalMargin << 1);
    this.lines = StringUtil.splitToVector("\n",
                                           Resources.fontPlain.wrapText(text,
      contentWidth));

  }


  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {

    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int y = verticalMargin + getTitleHeight() - scrollOffset;
    // lines is set only by setText, which must run before the first paint.
    for (int i = 0; i < lines.size(); i++) {

      // Cull the invisible 
      if ((y + Resources.fontPlain.height >= getTitleHeight()) &&
          (y < getTitleHeight() + getContentHeight())) {

        String line = ((String) lines.elementAt(i)).trim();

        Resources.fontPlain.drawString(g, line, horizontalMargin, y);
      }

      // Lines are spaced by exactly the font height, with no extra gap.
      y += Resources.fontPlain.height;
    }

  }

  // handles number keys
  public final void handleKey(int keyCode)
  {

  }

  // scrolls the text with the up/down keys
  public final void handleKeyRelease(int keyCode)
  {
    int act = 0;
    try {
      // getGameAction may throw for key codes with no game action; 0 then lets only the number
      // keys match.
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    if (act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) {
      scrollOffset += scrollStep;
    }
    else if (act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) {

      scrollOffset -= scrollStep;
      // Scrolling up is clamped at the top.
      if (scrollOffset < 0)
        scrollOffset = 0;
    }
  }

  public final void tick()
  {
    ;
  }
}
