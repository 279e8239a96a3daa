import javax.microedition.lcdui.Image;

/**
 * One picture of the gallery: its description and its thumbnail.
 */
public final class GalleryEntry
{

  /**
   * This is one trimmed line of list.txt; its place in the list gives the thumbnail's name.
   */
  String description;
  Image thumbnail; // null until downloaded

  public GalleryEntry(String description)
  {
    this.description = description;
  }
}
