import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title screen shown after loading: the title image, and under it
 * a picture that pans sideways where it is wider than the screen.
 */
public final class TitleScreen
    extends SoftKeyScreen
{

  Image titleImage;
  Image panImage;

  private int panOffset = 0; // how far panImage is moved to the left
  private int panStep = 1; // pixels moved per tick, negative when panning back

  // paints the screen content (excluding the soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {
    int y = 0;
    if (titleImage != null) {
      g.drawImage(titleImage, (screenWidth - titleImage.getWidth()) >> 1, y,
                  Graphics.TOP | Graphics.LEFT);
      y += titleImage.getHeight();
    }

    if (panImage != null) {
      // The image is centered where it fits; where it is wider, it is drawn from panOffset.
      int x = (screenWidth - panImage.getWidth()) >> 1;
      if (panImage.getWidth() > screenWidth)
        x = -panOffset;
      g.drawImage(panImage, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  // pans panImage from one end to the other and back
  public final void tick()
  {
    // Nothing pans unless the image is wider than the screen.
    if (panImage == null || panImage.getWidth() <= width)
      return;

    panOffset += panStep;
    // The step flips at either end, so panOffset stays between 0 and the image width less the
    // screen width. A 300-pixel image on a 240-pixel screen goes from 1 up to 60 and back to 0.
    if (panOffset <= 0 || panOffset >= panImage.getWidth() - width)
      panStep = -panStep;
  }

  public final void handleKey(int keyCode)
  {
  }

  public final void handleKeyRelease(int keyCode)
  {
  }
}
