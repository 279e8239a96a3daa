import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements a text menu that displays a one-word label for each item (category)
 *
 */
public final class CategoryMenu
    extends SoftKeyScreen
{

  // UI settings used by the paint method
  private static int panelColor; // background color
  private static int highlightColor; // highlight color

  private static int rowHeight; // height of one row in pixels
  private static int leftInset; // horiz. inset of the text 
  private static int padding; // vertical padding above the first row

  /**
   * Shared by all instances and starts at 9; loadContent sets it to the number of category names.
   */
  private static int itemCount = 9; // number of items
  public Image banner;

  private String[] categoryNames; // text label for each item
  private String[] categoryTexts; // data for each item
  private int selectedIndex;


  public CategoryMenu()
  {

    panelColor = 0xE0E0E0;
    highlightColor = 0xA3A3A3;

    rowHeight = 32;
    leftInset = 10;
    padding = 8;

    categoryNames = new String[3];
    categoryNames[0] = "Restaurants";
    categoryNames[1] = "Clubs";
    categoryNames[2] = "Bars";

    banner = null;

    categoryTexts = new String[3];
    categoryTexts[0] = "";
    categoryTexts[1] = "";
    categoryTexts[2] = "";

    selectedIndex = 0;

    setScrollState(3);

  }

  // loads banner image and category texts
  public final void loadContent()
  {
    // itemCount must match categoryTexts too, since getSelectedText indexes it with selectedIndex.
    itemCount = categoryNames.length;
    banner = loadImage("/rest.png");

    categoryTexts[0] = StringUtil.readTextFile("/restaurants.txt");
    categoryTexts[1] = StringUtil.readTextFile("/clubs.txt");
    categoryTexts[2] = StringUtil.readTextFile("/bars.txt");
  }

  // release memory
  public final void unload()
  {
    // Texts are reset to "" rather than null, so getSelectedText still returns a string after
    // unload.
    banner = null;
    categoryTexts[0] = "";
    categoryTexts[1] = "";
    categoryTexts[2] = "";
    System.gc();
  }

  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {

    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    // Rows start below the title, the padding and, when present, the banner.
    int contentDY = getTitleHeight() + padding;
    if (banner != null)
      contentDY += banner.getHeight(); // vert. space up to the first row

    int y = contentDY;
    int contentHeight = itemCount * rowHeight;
    int scrollDY = 0;

    // determine how much scroll is needed to bring the highlighted item 
    // into the middle of the visible area (but only if we have something to scroll)
    if (contentHeight > getContentHeight()) {
      int last = y + selectedIndex * rowHeight;
      while ((last - scrollDY >= getContentHeight() / 2) // while the hightlighted item is >= half of a screen down
             && (contentHeight - scrollDY > getContentHeight())) // while some content still remains offscreen
        scrollDY += rowHeight;
    }

    y -= scrollDY;

    // Drawn before the labels so the text lies on top of the bar.
    DrawUtil.drawSelectionBar(g, 0, y + selectedIndex * rowHeight - 2, screenWidth, rowHeight,
               panelColor, highlightColor);

    for (int i = 0; i < itemCount; i++) {

      // draw text only
      if (i == selectedIndex) {
        Resources.fontSelected.drawString(g, categoryNames[i], leftInset,
          y + ((Resources.fontSelected.height) >> 1));
      }
      else
        Resources.fontPlain.drawString(g, categoryNames[i], leftInset,
          y + ((Resources.fontPlain.height) >> 1));

      y += rowHeight;
    }

    // Drawn last so rows scrolled upward pass under the banner.
    if (banner != null) {
      // paint banner ON TOP of menu contents
      g.drawImage(banner, 0, 0, Graphics.TOP | Graphics.LEFT);

      // paint banner shadow
      g.drawImage(Resources.bannerShadow, 0, banner.getHeight(),
                  Graphics.TOP | Graphics.LEFT);
    }

  }

  // handles keys
  public final void handleKey(int keyCode)
  {

  }

  // moves the selection with the up/down keys, wrapping around at the ends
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

      // Selection wraps from the last item to the first and back.
      if (selectedIndex == itemCount - 1)
        selectedIndex = 0;
      else
        selectedIndex++;
      repaint();
    }
    else if (act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) {
      if (selectedIndex == 0)
        selectedIndex = itemCount - 1;
      else
        selectedIndex--;
      repaint();
    }
  }

  // the currently selected category name
  public final String getSelectedName()
  {
    return categoryNames[selectedIndex];
  }

  // the text loaded for the currently selected category
  public final String getSelectedText()
  {
    return categoryTexts[selectedIndex];
  }

  public final void tick()
  {
    ;
  }
}
