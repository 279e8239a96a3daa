import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ImageDownloadPage
    extends SoftKeyScreen
{

  int topMargin;

  private int scrollStep; // pixels scrolled per key press
  private int scrollOffset;

  String title;


  Image image;
  String imageUrl;

  // prevents downloading an image multiple times
  // NB: Make sure to reset this var to "none" when 
  // intending to reload the image!!
  private String loadedUrl;

  /*
   * Internal state
   */
  int contentHeight;



  /*
   * ctor
   */
  public ImageDownloadPage()
  {
    topMargin = 6;
    scrollStep = 20;
    scrollOffset = 0;
    image = null;

    imageUrl = "";

    title = "";

    loadedUrl = "none";

    contentHeight = 0;

  }

  // loads image from imageUrl to image
  // returns FALSE if download fails
  // does nothing if current image is downloaded already from imageUrl
  public final boolean loadImage()
  {

    if (loadedUrl.equals(imageUrl))
      return true; // no need to reload image

    System.out.println("Downloading " + imageUrl + " ...");

    HttpConnection c = null;
    DataInputStream is = null;
    byte[] buf = null;

    try {
      int rc;
      c = (HttpConnection) Connector.open(imageUrl);

      rc = c.getResponseCode();
      if (rc != HttpConnection.HTTP_OK) {
        System.out.println("Invalid HTTP Response: " + rc);
        return false;
      }

      long dataLength = c.getLength();

      // If content length is unknown, read data 
      // to byte array buffer to determine length
      if (((int) dataLength) > 0) {
        is = c.openDataInputStream();

        buf = new byte[(int) dataLength];
        is.readFully(buf);
      }
      else {
        is = c.openDataInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int ch = 0;
        while ((ch = is.read()) != -1) {
          buffer.write(ch);
        }

        buf = buffer.toByteArray();
        buffer.close();
      }

    }
    catch (IOException e) {
      System.out.println("Network Error - Unable to open: " + imageUrl);
      return false;
    }
    catch (java.lang.SecurityException e) {
      System.out.println("Network Error - WAP connection is not permitted");
      return false;
    }
    finally {
      try {
        if (is != null) {
          is.close();
        }
        if (c != null) {
          c.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    try {
      image = Image.createImage(buf, 0, buf.length);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    loadedUrl = imageUrl;

    // image layout
    contentHeight = topMargin;
    if (image != null) {
      contentHeight += image.getHeight();
    }

    if (contentHeight > getContentHeight()) {
      setScrollState(2);
    }

    return true;
  }



  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintContent2(Graphics g, int screenWidth,
                                  int screenHeight)
  {

    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int y = topMargin + getTitleHeight() - scrollOffset;
    if (image != null) {
      int x = (screenWidth - image.getWidth()) / 2;
      g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);

      g.setColor(0x000000);
      g.drawRect(x - 1, y - 1, image.getWidth() + 1, image.getHeight() + 1);
    }

  }

  // handles keys
  public final void handleKey(int keyCode)
  {

  }

  // scrolls the image with the up/down keys
  public final void onItemSelected(int keyCode)
  {

    int act = 0;
    try {
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    if (act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) {

      if ((contentHeight - scrollOffset) >= getContentHeight()) {

        scrollOffset += scrollStep;

        if (scrollOffset > 0) {
          if ((contentHeight - scrollOffset) < getContentHeight())
            setScrollState(1);
          else
            setScrollState(3);
        }
      }
      repaint();

    }
    else if (act == GameCanvas.UP || keyCode == Canvas.KEY_NUM2) {
      scrollOffset -= scrollStep;
      if (scrollOffset < 0)
        scrollOffset = 0;

      if (scrollOffset > 0)
        setScrollState(3);
      else {
        if (contentHeight > getContentHeight())
          setScrollState(2);
      }

      repaint();
    }
  }

  public final void tick()
  {
  }


}
