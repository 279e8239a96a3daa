import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements a text list that displays an arbitrary number of 
 * lines and scrolling if necessary 
 *
 */
public final class ListView
    extends SoftKeyScreen
{

  int margin;
  private int topPadding; // vert. space up to the first row

  private int scrollOffset; // how far down we scrolled from the beginning of the text composition

  String title;
  String subtitle;
  String text; // the text, its lines joined by "\n"
  String textFile;
  String titleImageFile;
  Vector items;

  Image banner;


  /*
   * Internal state
   */
  private int contentHeight;
  private int scrollDirection;



  /**
   * ctor
   */
  public ListView()
  {
    margin = 6;

    topPadding = 8;
    scrollOffset = 0;

    title = "";
    subtitle = "";

    banner = null;

    contentHeight = 0;
    scrollDirection = 0;
  }

  // precalculates list layout, sizes, scrolling
  public final void layout()
  {
    // paintBody needs items, so layout must run after text is set and before the first paint. Each
    // row takes font height + 2, e.g. 10 lines at 12px: 8 + 10 * 14 = 148.
    items = StringUtil.splitToVector("\n", text);

    // compute screen layout -- total list height
    contentHeight = topPadding + items.size() * (Resources.fontPlain.height + 2);
    
    // The banner pushes the rows down, so its height counts toward the total.
    if (banner != null)  {
        setCenterLabel("");
        contentHeight += banner.getHeight(); // vert. space up to the first row
    }

    // The scroll state is changed only when the list is taller than the visible area.
    if (contentHeight > getContentHeight()) {
      setScrollState(2);
    }
  }

  // frees memory for png image - call AFTER the corresponding ListView
  // has been closed!
  public final void unload()
  {

    // items becomes null, and paintBody would fail on it until layout runs again.
    banner = null;
    items = null;
    System.gc();

  }

  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {

    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int y = topPadding + getTitleHeight() - scrollOffset;
    if (banner != null) {
      y += banner.getHeight();
    }

    for (int i = 0; i < items.size(); i++) {

      // Cull the invisible
      if ((y + Resources.fontPlain.height >= getTitleHeight()) &&
          (y < getTitleHeight() + getContentHeight())) {

        String line = ((String) items.elementAt(i)).trim();

        Resources.fontPlain.drawString(g, line, margin, y);
      }

      y += Resources.fontPlain.height + 2;
    }

    // Drawn last so rows scrolled upward pass under the banner.
    if (banner != null) {
      // paint banner ON TOP of list
      g.drawImage(banner, 0, 0, Graphics.TOP | Graphics.LEFT);
      
      // The shadow is optional here.
      if (Resources.bannerShadow != null)
        g.drawImage(Resources.bannerShadow, 0, banner.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
    }

  }


  // handles keys
  public final void handleKey(int keyCode)
  {

    int act = 0;
    try {
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    if (act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) {
      // Only the direction is recorded; tick does the scrolling until handleKeyRelease sets it
      // back to 0.
      scrollDirection = 1;
    }
    else if (act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) {
      scrollDirection = -1;
    }
  }

  /*
   *  when user selects the screen items, 
   *  scrolling in progress should be interrupted
   */
  public final void handleKeyRelease(int keyCode)
  {
    scrollDirection = 0;
  }

  // performs continued scrolling
  public final void tick()
  {
    // The step shrinks near the top (8, 6, 4, 2) to ease in, e.g. offset 20 goes to 12, 6, 2, 0.
    if (scrollDirection < 0) {

      // scroll up
      if (scrollOffset <= 18) {
        if (scrollOffset <= 8) {
          if (scrollOffset <= 4)
            scrollOffset -= 2;
          else
            scrollOffset -= 4;
        }
        else
          scrollOffset -= 6;
      }
      else
        scrollOffset -= 8;

      if (scrollOffset < 0)
        scrollOffset = 0;

      if (scrollOffset <= 0) {
        if (contentHeight > getContentHeight())
          setScrollState(2);
        return;
      }

      setScrollState(3);
    }
    else if (scrollDirection > 0) {

      // scroll down
      if ((contentHeight - scrollOffset) < getContentHeight()) {
        // The bottom is already reached.
        return;
      }

      // offset is the hidden content below the visible area; the same easing applies, e.g. 20 goes
      // to 12, 6, 2, 0.
      int offset = (contentHeight - scrollOffset) - getContentHeight();

      if (offset <= 18) {
        if (offset <= 8) {
          if (offset <= 4)
            scrollOffset += 2;
          else
            scrollOffset += 4;
        }
        else
          scrollOffset += 6;
      }
      else
        scrollOffset += 8;

      if (scrollOffset <= 0) // we're at top
        return;

      if ((contentHeight - scrollOffset) < getContentHeight()) {
        setScrollState(1);
        return;
      }

      setScrollState(3);
    }
  }
}
