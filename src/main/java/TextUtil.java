/**
 * Text helpers.
 */
public final class TextUtil
{

  // joins the parts into one string, the separator between each two
  public static String join(String separator, String[] parts)
  {
    // No parts give ""; one part gives just that part, with no separator.
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0)
        buffer.append(separator);
      buffer.append(parts[i]);
    }
    return buffer.toString();
  }
}
