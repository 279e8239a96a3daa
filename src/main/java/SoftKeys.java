/**
 * Key codes and flags for soft keys. 
 */
public final class SoftKeys
{


  /**
   * The key code for soft key 1.
   */
  public static int softKeyLeft = -6;

  /**
   * The key code for soft key 2.
   */
  public static int softKeyRight = -7;

  public static boolean enabled = true;
}
