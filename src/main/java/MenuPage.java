import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuPage
    extends SoftKeyScreen
{

  // UI settings used by the paint method
  private static int panelColor; // background color
  private static int highlightColor; // highlight color

  private static int rowHeight; // height of one row in pixels
  private static int iconInset; // horiz. inset of the icon 
  private static int padding; // vertical padding above the first row

  /**
   * Shared by all instances; icons is sized from its value at construction, so menu.txt may hold
   * at most that many labels.
   */
  private static int itemCount = 9; // number of items
  private Image[] icons; // image for each item

  private String[] labels; // text label for each item
  private int selectedIndex;


  /*
   * Ctor
   */
  public MenuPage()
  {

    panelColor = 0xE0E0E0;
    highlightColor = 0xA3A3A3;

    rowHeight = 24;
    iconInset = 2;
    padding = 8;

    icons = new Image[itemCount];

    labels = null;
    selectedIndex = 0;

    setScrollState(3);
  }

  // loads menu item icons and labels
  public final void loadItems()
  {

    // Surrounding whitespace, including a final newline, is removed before splitting.
    labels = StringUtil.split("\n", StringUtil.readTextFile("/menu.txt").trim());
    itemCount = labels.length;

    for (int i = 0; i < itemCount; i++) {
      // Icons are numbered from 0 by item index; paintBody handles null icons.
      icons[i] = loadImage("/sight" + i + ".png");
    }
  }

  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {

    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int contentDY = getTitleHeight() + padding; // vert. space up to the first row
    int y = contentDY;
    // Unlike CategoryMenu, the padding is counted in the total height.
    int contentHeight = itemCount * rowHeight + padding;
    int scrollDY = 0;

    // determine how much scroll is needed to bring the highlighted item 
    // into the middle of the visible area (but only if we have something to scroll)
    if (contentHeight > getContentHeight()) {
      // Scrolls in whole 24px rows while the selected row is in the lower half and list space
      // remains below.
      int last = y + selectedIndex * rowHeight;
      while ((last - scrollDY >= getContentHeight() / 2) // while the hightlighted item is >= half of a screen down
             && (contentHeight - scrollDY > getContentHeight())) {// while some list space still remains
        scrollDY += rowHeight;
      }
    }

    y -= scrollDY;

    DrawUtil.drawSelectionBar(g, 0, y + selectedIndex * rowHeight - 1, screenWidth, rowHeight,
               panelColor, highlightColor);

    for (int i = 0; i < itemCount; i++) {
      // Without an icon, the label starts at iconInset + 5 = 7 and is centered on the row top.
      int iconWidth = 0, iconHeight = 0;

      if (icons[i] != null) {
        iconWidth = icons[i].getWidth();
        iconHeight = icons[i].getHeight();

        g.drawImage(icons[i], iconInset, y, Graphics.TOP | Graphics.LEFT);
      }

      // draw text
      if (i == selectedIndex)
        Resources.fontSelected.drawString(g, labels[i], iconInset + iconWidth + 5,
                                   y + ((iconHeight) >> 1) -
                                   (Resources.fontSelected.height >> 1));
      else
        Resources.fontPlain.drawString(g, labels[i], iconInset + iconWidth + 5,
                                y + ((iconHeight) >> 1) -
                                (Resources.fontPlain.height >> 1));

      y += rowHeight;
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
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    // Selection wraps from the last item to the first and back.
    if (act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) {

      if (selectedIndex == itemCount-1)
        selectedIndex = 0;
      else
        selectedIndex++;
    }
    else if (act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) {
      if (selectedIndex == 0)
        selectedIndex = itemCount-1;
      else
        selectedIndex--;
    }
  }


  /** Returns the index of the currently selected item (starts with 0). */
  public final int getSelectedIndex()
  {
    return selectedIndex;
  }

  // returns the label of the currently selected item
  public final String getSelectedLabel()
  {
    return labels[selectedIndex];
  }

  // custom per-frame logic
  public final void tick()
  {
  }

}
