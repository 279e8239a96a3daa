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

  int margin;

  private int scrollStep; // pixels scrolled per key press
  private int scrollOffset;

  String title;


  Image image;
  String imageUrl;
  String imageFile; // the map bundled with the application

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
    margin = 6;
    scrollStep = 20;
    scrollOffset = 0;
    image = null;

    imageUrl = "";
    imageFile = "";

    title = "";

    // "none" is never equal to a real URL, so the first loadImage always downloads.
    loadedUrl = "none";

    contentHeight = 0;

  }

  // loads image from imageUrl to image
  // returns FALSE if download fails
  // does nothing if current image is downloaded already from imageUrl
  public final boolean loadImage()
  {

    // Compares the exact URL string; reset loadedUrl to force a reload.
    if (loadedUrl.equals(imageUrl))
      return true; // no need to reload image

    byte[] buf = null;
    try {
      buf = download(imageUrl);
    }
    catch (IOException e) {
      System.out.println(e.getMessage());
      // loadedUrl is left unchanged here, so the next call retries the download.
      return false;
    }

    try {
      // If decoding fails, image keeps its previous value and loadedUrl is still recorded, so
      // later calls return true without retrying.
      image = Image.createImage(buf, 0, buf.length);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    loadedUrl = imageUrl;

    // image layout
    contentHeight = margin;
    if (image != null) {
      contentHeight += image.getHeight();
    }

    // The scroll state is changed only when the image is taller than the visible area.
    if (contentHeight > getContentHeight()) {
      setScrollState(2);
    }

    return true;
  }

  // gives the data at url: maps, and the gallery's list, thumbnails and images
  static byte[] download(String url) throws IOException
  {

    System.out.println("Downloading " + url + " ...");

    HttpConnection c = null;
    DataInputStream is = null;
    byte[] buf = null;

    try {
      int rc;
      c = (HttpConnection) Connector.open(url);

      rc = c.getResponseCode();
      if (rc != HttpConnection.HTTP_OK) {
        System.out.println("Invalid HTTP Response: " + rc);
        // A non-200 status becomes an IOException, which the catch below rewraps with the URL.
        throw new IOException();
      }

      // getLength returns -1 when the server sends no length.
      long dataLength = c.getLength();

      // If content length is unknown, read data 
      // to byte array buffer to determine length
      if (((int) dataLength) > 0) {
        is = c.openDataInputStream();

        // With a known length, the whole body is read in one readFully call.
        buf = new byte[(int) dataLength];
        is.readFully(buf);
      }
      else {
        is = c.openDataInputStream();
        // With an unknown length, bytes are read one at a time until end of stream.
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
      throw new IOException("Network Error - Unable to open: " + url);
    }
    catch (java.lang.SecurityException e) {
      // Raised when the platform or the user denies the network connection.
      throw new IOException("Network Error - WAP connection is not permitted");
    }
    finally {
      // Close errors are only printed, so the downloaded data is still returned.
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

    return buf;
  }



  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {

    g.setColor(0xFFFFFF);
    g.fillRect(0, getTitleHeight(), screenWidth, getContentHeight());

    int y = margin + getTitleHeight() - scrollOffset;
    if (image != null) {
      int x = (screenWidth - image.getWidth()) / 2;
      g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);

      g.setColor(0x000000);
      // The border lies 1px outside the image on every side.
      g.drawRect(x - 1, y - 1, image.getWidth() + 1, image.getHeight() + 1);
    }

  }

  // handles keys
  public final void handleKey(int keyCode)
  {

  }

  // scrolls the image with the up/down keys
  public final void handleKeyRelease(int keyCode)
  {

    int act = 0;
    try {
      act = getGameAction(keyCode);
    }
    catch (Exception e) {
      act = 0;
    }

    if (act == GameCanvas.DOWN || keyCode == Canvas.KEY_NUM8) {

      // Scrolls down only while the remaining content still fills the visible area.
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
      // Scrolling up is clamped at the top.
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
