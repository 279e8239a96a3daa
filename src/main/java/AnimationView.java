import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays an animation, stored in a PNG file in 2D array
 * format: columns * rows frames and a fixed frame width.
 * The animation is centered on the whole screen area.
 *
 * Also displays a message, centered 20px below the animation.
 */
public final class AnimationView extends SoftKeyScreen
{


  private Image frameImage;
  private Marker frames;
  private int background;

  private int currentFrame;

  private int frameWidth; // width of one animation frame
  private int frameHeight; // height of one animation frame
  private int columns; // number of columns in the 2D array
  private int frameCount; // number of animation frames

  String caption; // text to display below the animation 

  /*
   * ctor
   */
  public AnimationView()
  {

    frameImage = null;
    frames = null;
    background = 0xFFFFFF;

    currentFrame = 0;

    frameWidth = 0;
    frameHeight = 0;
    columns = 0; // number of columns in the 2D array
    frameCount = 0; // number of animation frames

    caption = "";
  }

  // pathToPng: path to image file containing a grid of 3 rows by 4 columns
  //            of 30px wide animation frames (12 frames in total)
  // background: animation background color (normally matches the image background color)
  // vertFrames, horizFrames and animationDelay are not used
  public AnimationView(String pathToPng, int vertFrames, int horizFrames,
                       int background, int animationDelay)
  {

    // The grid is always 3 rows of 12 frames, 30px wide, whatever the arguments say, so columns is
    // 12 / 3 = 4.
    int rows = 3;
    int frames = 12;
    int width = 30;

    this.frameWidth = width;
    this.frameCount = frames;
    this.columns = frames / rows;
    caption = "";

    try {
      // If loading fails, frameImage stays null and frameHeight stays 0, so paintBody fills only
      // the background.
      frameImage = Image.createImage(pathToPng);
    }
    catch (IOException e) {
      System.out.println("Cannot load PNG: " + pathToPng);
    }

    if (frameImage != null) {

      // Frame height comes from the image, e.g. a 90px tall image gives 30px frames.
      frameHeight = frameImage.getHeight() / rows;

    }

    this.background = background;
  }

  // advances to the next animation frame, wrapping around after the last one
  public final void tick()
  {

    // Cycles 0..frameCount-1, e.g. 0..11 then back to 0; with frameCount 0 it stays at 0.
    if (currentFrame >= frameCount - 1) {
      currentFrame = 0;
    }
    else {
      currentFrame++;
    }

  }

  // paints the screen content (excluding top title panel and bottom soft keys)
  public final void paintBody(Graphics g, int screenWidth,
                              int screenHeight)
  {

    g.setColor(background);
    g.fillRect(0, 0, screenWidth, screenHeight);

    if (frameImage != null) {

      // draw animation frame #currentFrame
      if (frameCount > 1) {

        // Centers one frame cell, e.g. a 240px screen and a 30px frame gives x = 105.
        int x = (screenWidth - frameWidth) >> 1;
        int y = (screenHeight - frameHeight) >> 1;

        // 2D array frames
        int imgX = x - (currentFrame % columns) * frameWidth;
        int imgY = y - (currentFrame / columns) * frameHeight;

        // The clip shows one cell only; frame 5 is column 5 % 4 = 1, row 5 / 4 = 1, so the image
        // is drawn 30px left and frameHeight up.
        g.setClip(x, y, frameWidth, frameHeight);

        g.drawImage(frameImage, imgX, imgY, Graphics.TOP | Graphics.LEFT);
        // Restores the full clip so the caption below is not cut to the frame cell.
        g.setClip(0, 0, screenWidth, screenHeight);

        // display text caption underneath the animation
        y += frameHeight + 20;

        // An empty caption draws nothing; otherwise it is centered horizontally.
        if (caption.length() > 0) {

          Resources.fontPlain.drawString(g, caption,
                                     (screenWidth -
                                      Resources.fontPlain.stringWidth(caption)) >>
                                     1, y);
        }
      }
      else {
        // static frame - no animation
        int x = (screenWidth - frameImage.getWidth()) >> 1;
        int y = (screenHeight - frameImage.getHeight()) >> 1;

        g.drawImage(frameImage, x, y, Graphics.TOP | Graphics.LEFT);

        // display text caption underneath the static image
        y += frameHeight + 20;

        if (caption.length() > 0) {

          Resources.fontPlain.drawString(g, caption,
                                     (screenWidth -
                                      Resources.fontPlain.stringWidth(caption)) >>
                                     1, y);
        }
      }
    }

  }

  // handles number keys
  public final void handleKey(int keyCode)
  {
    ;
  }

  public final void handleKeyRelease(int keyCode)
  {
    ;
  }


  // ignores touch input
  protected final void pointerPressed(int x, int y)
  {

  }

}
