import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Lists the pictures of the gallery on the server: a thumbnail and
 * a description on each row.
 */
public final class GalleryScreen
    extends SoftKeyScreen
{

  // UI settings used by the paint method
  private static int panelColor = 0xE0E0E0; // background color
  private static int highlightColor = 0xA3A3A3; // highlight color
  private static int rowHeight = 36; // height of one row in pixels
  private static int iconInset = 2; // horiz. inset of the thumbnail
  private static int padding = 8; // vertical padding above the first row

  /**
   * This must be set before loadList is called, since a failed download shows it.
   */
  TextView errorScreen; // shows why the list could not be loaded
  boolean loaded;
  Vector entries; // GalleryEntry for each picture
  int selectedIndex;

  private String thumbsUrl;
  private Display display;

  public GalleryScreen(String thumbsUrl, Display display)
  {
    this.thumbsUrl = thumbsUrl;
    this.display = display;

    loaded = false;
    entries = new Vector();
    selectedIndex = 0;

    setScrollState(3);
  }

  // downloads the list of pictures, one description a line;
  // where that fails, shows the reason on errorScreen and returns false
  public final boolean loadList()
  {
    String list;
    try {
      list = new String(ImageDownloadPage.download(thumbsUrl + "list.txt"), "UTF-8");
    }
    catch (IOException e) {
      errorScreen.setText(e.getMessage());
      display.setCurrent(errorScreen);
      return false;
    }

    // Line ends are normalized and blank lines at either end are dropped, so a trailing newline
    // adds no empty entry.
    list = StringUtil.trimBlankLines(StringUtil.normalizeNewlines(list));
    // splitToVector gives one empty piece for "", so an empty list is handled apart to give no
    // entries.
    Vector lines = list.length() > 0 ? StringUtil.splitToVector("\n", list) : new Vector();
    entries = new Vector();
    for (int i = 0; i < lines.size(); i++) {
      entries.addElement(new GalleryEntry(((String) lines.elementAt(i)).trim()));
    }
    // The selection goes back to the first row, since the old index may be past the end of the new
    // list.
    selectedIndex = 0;
    loaded = true;
    return true;
  }

  // downloads the thumbnails; picture i has the thumbnail i.png
  public final void loadEntries()
  {
    // Index i is the row's place in list.txt, so entries must keep that order until this has run.
    for (int i = 0; i < entries.size(); i++) {
      GalleryEntry entry = (GalleryEntry) entries.elementAt(i);
      try {
        byte[] data = ImageDownloadPage.download(thumbsUrl + i + ".png");
        entry.thumbnail = Image.createImage(data, 0, data.length);
      }
      catch (Exception e) {
        // Any failure, network or decoding, leaves this thumbnail null and goes on with the next
        // one; the row is then drawn as text only.
        System.out.println("No thumbnail for " + entry.description);
      }
    }
  }

  // the description of the selected picture
  public final String getDescription()
  {
    // This throws when entries is empty, so callers must check first.
    return ((GalleryEntry) entries.elementAt(selectedIndex)).description;
  }

  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {
    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int y = getTitleHeight() + padding;

    // scroll the selected row towards the middle of the visible area
    int contentHeight = entries.size() * rowHeight + padding;
    // The view scrolls only when the rows overflow the content area.
    if (contentHeight > getContentHeight()) {
      int scrollDY = 0;
      // The view moves up a row at a time while the selected row's top is at or below half the
      // area and rows still overflow below. For example, with an area of 100 and 10 rows (content
      // 368), selecting row 3 gives 116, then 80, then 44 < 50, so scrollDY is 72.
      while ((padding + selectedIndex * rowHeight - scrollDY >= getContentHeight() / 2)
             && (contentHeight - scrollDY > getContentHeight()))
        scrollDY += rowHeight;
      y -= scrollDY;
    }

    // The bar is drawn before the rows so that thumbnails and text go over it.
    if (entries.size() > 0)
      DrawUtil.drawSelectionBar(g, 0, y + selectedIndex * rowHeight - 1, screenWidth,
                                rowHeight, panelColor, highlightColor);

    for (int i = 0; i < entries.size(); i++) {
      GalleryEntry entry = (GalleryEntry) entries.elementAt(i);
      int textX = iconInset + 5;

      if (entry.thumbnail != null) {
        g.drawImage(entry.thumbnail, iconInset, y + 1, Graphics.TOP | Graphics.LEFT);
        textX += entry.thumbnail.getWidth();
      }

      BitmapFont font = (i == selectedIndex) ? Resources.fontSelected : Resources.fontPlain;
      // The text is centered in the row: with rowHeight 36 and a 12-pixel font it starts 12 pixels
      // below the row top.
      font.drawString(g, entry.description, textX, y + ((rowHeight - font.height) >> 1));

      y += rowHeight;
    }
  }

  public final void handleKey(int keyCode)
  {
  }

  // moves the selection with the up/down keys, wrapping around at the ends
  public final void handleKeyRelease(int keyCode)
  {
    int act = 0;
    try {
      // getGameAction throws IllegalArgumentException for a code that is not a key; that counts as
      // no action.
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    // This check also keeps the modulo below from dividing by zero.
    if (entries.isEmpty())
      return;

    if (act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) {
      selectedIndex = (selectedIndex + 1) % entries.size();
    }
    else if (act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) {
      // Adding size first keeps the value from going negative, since Java's % keeps the sign. Up
      // from 0 goes to size - 1.
      selectedIndex = (selectedIndex + entries.size() - 1) % entries.size();
    }
  }

  public final void tick()
  {
  }
}
