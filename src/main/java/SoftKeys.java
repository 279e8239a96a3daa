/**
 * Key codes and flags for soft keys. 
 */
public final class SoftKeys
{


  /**
   * The key code for soft key 1.
   */
  public static int leftSoftKey = -6;

  /**
   * The key code for soft key 2.
   */
  public static int rightSoftKey = -7;

  public static boolean enabled = true;
}
