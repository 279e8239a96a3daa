/*
 * Static fonts and images shared by all screens, read directly when painting, such as fontPlain
 * for text and bannerShadow beneath banners.
 */
import javax.microedition.lcdui.Image;

public final class Resources
{

  public static BitmapFont fontBoldWhite;
  public static BitmapFont fontBold;

  /**
   * Plain text font.
   */
  public static BitmapFont fontPlain;
  public static BitmapFont fontSelected;

  public static Image scrollUpIcon;
  public static Image scrollDownIcon;

  public static Image bannerShadow;
}
