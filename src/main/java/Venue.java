import java.util.Vector;

/**
 * Represents a venue with a name, an address and a category.
 */
public final class Venue
{

  private String name = "";
  private String address = "";
  private String category = "";

  /*
   * Generates a new venue from a line of field data
   */
  public Venue(String venueLine)
  {
    // Expects at least five fields: name, address, category, then two integers that are only
    // checked, not kept.
    Vector vBlocks = StringUtil.splitFields(venueLine);

    try {
      this.name = ((String) vBlocks.elementAt(0)).trim();
      this.address = ((String) vBlocks.elementAt(1)).trim();
      this.category = ((String) vBlocks.elementAt(2)).trim();

      Integer.parseInt(((String) vBlocks.elementAt(3)).trim());
      Integer.parseInt(((String) vBlocks.elementAt(4)).trim());

    }
    catch (Exception e) {
      // Fields read before the failure keep their values; the rest stay "".
      System.out.println("Error: Unable to correctly parse " + venueLine +
                         ":");
    }
    System.gc();
  }

  public Venue()
  {
    // Init
    name = "";
    address = "";
    category = "";

  }

  /**
   * Returns venue object data as a concatenation of class field data
   *
   * @return  All class field data as a String object
   */
  public final String toString()
  {
    // E.g. "Name\n- Address (Category)".
    String venueString = this.name
        + "\n- " + this.address
        + " (" + this.category + ")";

    return venueString;
  }

}
