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

  /**
   * Whether the phone reports soft key releases; where not, a press stands for both.
   */
  public static boolean releaseEvents = true;
}
