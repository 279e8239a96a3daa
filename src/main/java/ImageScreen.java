import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Shows a full-sized picture of the gallery, centered, with its
 * description under it. Scrolls with the up/down keys where taller
 * than the screen.
 */
public final class ImageScreen
    extends SoftKeyScreen
{

  private static int margin = 6;
  private static int scrollStep = 20; // pixels scrolled per key press

  /**
   * This must be set before downloadData is called.
   */
  TextView errorScreen; // shows why a download failed
  String url; // where image comes from
  Image image;
  boolean loaded; // image is the one at url
  String wrappedDescription; // lines joined by "\n"

  private Display display;
  private Vector lines; // lines of the description
  private int contentHeight;
  private int scrollOffset;

  public ImageScreen(Display display)
  {
    this.display = display;

    url = "";
    image = null;
    loaded = false;
    wrappedDescription = "";

    lines = new Vector();
    contentHeight = 0;
    scrollOffset = 0;
  }

  // sets the url of the picture; another url means it must be loaded
  public final void setUrl(String url)
  {
    // The same url keeps loaded set, so the picture is not downloaded again. url must not be null.
    if (!url.equals(this.url))
      loaded = false;
    this.url = url;
  }

  // the data at url; where the download fails, shows the reason on errorScreen
  public final byte[] downloadData(String url)
  {
    // This returns null where the download fails, after the error screen is shown, so callers must
    // check for null.
    try {
      return ImageDownloadPage.download(url);
    }
    catch (IOException e) {
      errorScreen.setText(e.getMessage());
      display.setCurrent(errorScreen);
    }
    return null;
  }

  // measures the image and the lines of the description
  public final void layout()
  {
    // An empty description still gives one empty line, and that line counts in the height.
    lines = StringUtil.splitToVector("\n", wrappedDescription);

    // For example, margin 6 and 2 lines of lineHeight 14 give 34; a 120-pixel image adds 126, for
    // 160 in all.
    contentHeight = margin + lines.size() * Resources.fontPlain.lineHeight;
    if (image != null)
      contentHeight += image.getHeight() + margin;

    // A new picture starts at its top.
    scrollOffset = 0;
    setScrollState(contentHeight > getContentHeight() ? 2 : 0);
  }

  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {
    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int y = margin + getTitleHeight() - scrollOffset;
    if (image != null) {
      // An image wider than the screen gets a negative x and is cut evenly on both sides.
      g.drawImage(image, (screenWidth - image.getWidth()) >> 1, y,
                  Graphics.TOP | Graphics.LEFT);
      y += image.getHeight() + margin;
    }

    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.elementAt(i);
      Resources.fontPlain.drawString(g, line,
          (screenWidth - Resources.fontPlain.stringWidth(line)) >> 1, y);
      y += Resources.fontPlain.lineHeight;
    }
  }

  public final void handleKey(int keyCode)
  {
  }

  // scrolls with the up/down keys
  public final void handleKeyRelease(int keyCode)
  {
    int act = 0;
    try {
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    // Down only moves while part of the content is still below the visible area.
    if ((act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) &&
        contentHeight - scrollOffset > getContentHeight()) {
      scrollOffset += scrollStep;
    }
    else if ((act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) && scrollOffset > 0) {
      // This is clamped so that a step back never scrolls above the top.
      scrollOffset = Math.max(0, scrollOffset - scrollStep);
    }
    else
      return;

    // Other keys have returned above without touching the scroll state. Here the state is set from
    // whether content is still hidden below and above.
    if (contentHeight - scrollOffset > getContentHeight())
      setScrollState(scrollOffset > 0 ? 3 : 2);
    else
      setScrollState(1);
  }

  public final void tick()
  {
  }
}
