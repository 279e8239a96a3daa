import javax.microedition.lcdui.Image;

public final class Resources
{

  public static BitmapFont fontSmall;
  public static BitmapFont fontLarge;

  /**
   * Plain text font.
   */
  public static BitmapFont fontPlain;
  public static BitmapFont fontSelected;

  public static Image iconStart;
  public static Image iconEnd;

  public static Image bannerShadow;
}
