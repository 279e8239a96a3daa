import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the phrase book categories and their sub-categories.
 */

         public final class PhraseBookCanvas
    extends SoftKeyScreen
{

    // Constants
    private static int bgColor = 0xe0e0e0;
    private static int highlightColor = 0xa3a3a3;
    private static int rowHeight = 24;
    private static int margin   = 2;
    private static  int topPadding = 8;

            /**
             * Must equal the length of categoryNames and phrases, because the drawing and key code
             * index all three by it.
             */
            private static  int categoryCount = 10;
    private Image[] icons = new Image[categoryCount];
    private String[] categoryNames =
    {
                "Useful Phrases", "Seasons & Time", "Accommodation", "Travelling", "Business",
                "Food & Drink", "Shopping", "Sport", "Culture", "Emergency & Health"
         };

             /**
              * Row order must follow categoryNames. getPhrase and the sub-category list index this
              * by categoryIndex.
              */
             private static  String[][] phrases =
            {
                    {
                            "Yes/No/OK", "Greetings", "Help", "Please/Thank You", "Questions", "About Yourself", "Likes/Dislikes"
                    },
                    {
                            "Days", "Months", "Numbers", "Time"
                    },
                    {
                            "Hotel - Booking", "Hotel - After Booking",  "Camping & Caravaning", "Villas and Apartments"
                    },
                    {
                            "Driving", "Garage/Parking", "Finding Places", "Directions", "Taxis", "Train", "Plane", "Bus"
                    },
                    {
                            "Communications", "Meetings"
                    },
                    {
                            "Restaurant", "Menu", "Food", "Drink", "Bars"
                    },
                    {
                            "Clothes", "Holiday", "Food"
                    },
                    {
                            "Sport", "Skiing"
                    },
                            {
                            "Sightseeing", "Nightlife"
                    },
                    {
                            "Emergencies", "Health"
                    }
            };

    // Variables
    private int categoryIndex = 0;
    /**
     * -1 means the category list is shown. While a category is open, its rows are still taken from
     * phrases[categoryIndex].
     */
    public int openCategory = -1;
    private int phraseIndex = 0;

    /**
     * Constructs a new instance.
     */

                                          public PhraseBookCanvas ()
    {

        setScrollState(3);
    }

    /**
     * Explicitly loads the images.
     */

                       public final void loadIcons ()
    {

        // Try and load the PhraseBook images
        for (int t = 0; t < icons.length; t++)
        {

            // Loads /pb/pb0.png to /pb/pb9.png. The drawing code accepts a null entry and draws
            // text only.
            icons[t] = loadImage("/pb/pb" + t + ".png");
        } // End of loop
    }

    /**
     * Explicitly unloads the icons.
     */

                       public final void releaseIcons ()
    {

        // Discard references to all the icons
        for (int t = 0; t < icons.length; t++)
        {
            icons[t] = null;
        } // End of loop

        // Force a garbage collect to immediately free all that RAM
        System.gc();
    }

    /**
     * Draws the canvas.
     */

                               public final void paintBody (Graphics g, int w, int h)
    {
        // Draw the background
        g.setColor(0xffffff);
        // Only the area below the title is cleared.
        g.fillRect(0, getTitleHeight(), w, getContentHeight());

        // Start below the title and the top padding
        int startY = getTitleHeight() + topPadding;
        if (openCategory == -1)
        {

            // Categories - scroll so the selected row stays near the middle
            int maxY = 0xffff;
            int y = 0;
            // Scrolls only when the list is taller than the content area. Each step moves up one
            // row while the selected row's top is at or below half the content height and the rows
            // left still overfill the area. With startY 28, content height 200 and 10 rows (240),
            // selecting row 5 stops at an offset of 48, so the last row is never scrolled above
            // the bottom.
            if ((maxY = (categoryCount * rowHeight)) > getContentHeight())
            {
                while ((startY - y) + (categoryIndex * rowHeight) >= (getContentHeight() / 2) && (maxY - y) > getContentHeight())
                {
                    y += rowHeight;
                } // End of while
            } // End of if

            // Highlight the selected category
            y = startY - y;
            // The highlight is drawn before the rows so that icons and text paint over it. The -1
            // lifts it one pixel above the row top.
            DrawUtil.fillGradient(g, 0, y + (categoryIndex * rowHeight) - 1, w, rowHeight, bgColor, highlightColor);
            int iconWidth = 0, iconHeight = 0;

            // Draw each category
            for (int t = 0; t < categoryCount; t++)
            {

                // Store height of icon
                iconWidth = 0;
                iconHeight = 0;
                // With no icon, width and height stay 0. The text then starts at margin + 5 and is
                // centred on the row's top edge.
                if (icons[t] != null)
                {

                    iconWidth = icons[t].getWidth();
                    iconHeight = icons[t].getHeight();

                    // Draw icon
                    g.drawImage(icons[t], margin, y, Graphics.TOP | Graphics.LEFT);
                } // End of if

                // If the category is selected then apply highlighting
                if (t == categoryIndex)
                {

                    // Draw a highlighted category name
                    Resources.fontSelected.drawString(g, categoryNames[t], margin + iconWidth + 5,
                        y + (iconHeight >> 1) - (Resources.fontSelected.height >> 1));
                }
                else
                {

                    // Draw a standard category name
                    Resources.fontPlain.drawString(g, categoryNames[t], margin + iconWidth + 5,
                        y + (iconHeight >> 1) - (Resources.fontPlain.height >> 1));
                } // End of if

                // Move to next position on screen
                y += rowHeight;
            } // End of loop
        }
        else
        {

            int y = 0, maxY = 0xffff;
            // Uses the same centring scroll as the category list, over the open category's rows.
            if ((maxY = (phrases[categoryIndex].length * rowHeight)) > getContentHeight())
            {
                while ((startY - y) + (phraseIndex * rowHeight) >= (getContentHeight() / 2) && (maxY - y) > getContentHeight())
                {
                    y += rowHeight;
                } // End of while
            } // End of if

            // Draw all the category's sub-categories
            y = startY - y;
            DrawUtil.fillGradient(g, 0, y + (phraseIndex * rowHeight) - 1, w, rowHeight, bgColor, highlightColor);
            int iconWidth = 0, iconHeight = 0;

            // Draw each sub-category
            for (int t = 0; t < phrases[categoryIndex].length; t++)
            {

                iconWidth = 0;
                iconHeight = 0;
                // Every sub-category row reuses the icon of its category.
                if (icons[categoryIndex] != null)
                {

                    iconWidth = icons[categoryIndex].getWidth();
                    iconHeight = icons[categoryIndex].getHeight();

                    // Draw icon
                    g.drawImage(icons[categoryIndex], margin, y, Graphics.TOP | Graphics.LEFT);
                } // End of if

                // If the sub-category is selected then apply highlighting
                if (t == phraseIndex)
                {

                    // Draw the highlighted sub-category name
                    Resources.fontSelected.drawString(g, phrases[categoryIndex][t], margin + iconWidth + 5,
                        y + (iconHeight >> 1) - (Resources.fontSelected.height >> 1));
                }
                else
                {

                    // Draw the normal sub-category name
                    Resources.fontPlain.drawString(g, phrases[categoryIndex][t], margin + iconWidth + 5,
                        y + (iconHeight >> 1) - (Resources.fontPlain.height >> 1));
                } // End of if

                // Move to next screen position
                y += rowHeight;
            } // End of loop
        } // End of if
    }

    /**
     * Handles a key code; does nothing on this canvas.
     * @param keyCode The key code.
     */

                       public final void handleKey (int keyCode)
    {
    }

    /**
     * Opens the specified category, or the category list for -1.
     */

                       public final void setCategory (int newCategoryIndex)
    {

        // Update category
        openCategory = newCategoryIndex;

        // Try and set the title
        if (openCategory == -1)
        {
            // Select title
            setCenterLabel("Phrase Book");
        }
        else
        {
            // Use category as title
            setCenterLabel(categoryNames[newCategoryIndex]);
        } // End of if

        // Set item selection in new menu
        phraseIndex = 0;
    }

    /**
     * Moves the selection up or down according to the key.
     * @param keyCode Key code of the user action.
     */

                       public final void handleKeyRelease (int keyCode)
    {

        // Move to next or previous
        int gameAction = 0;
        // getGameAction can throw for a key code that is not valid. The error is swallowed and
        // gameAction stays 0, so only the digit keys still act.
        try
            {
                gameAction = getGameAction(keyCode);
            }
            catch (Exception e)
            {
            } // End of try

        // Check the key code or game action
        if (openCategory == -1)
        {
            // Keypad 8 and 2 work as down and up alongside the game actions.
            if (gameAction == Canvas.DOWN || keyCode == '8')
            {
                // Wraps from the last category to the first.
                if (categoryIndex == categoryCount - 1)
                {
                    categoryIndex = 0;
                }
                else
                {
                    categoryIndex++;
                } // End of if
            }
            else if (gameAction == Canvas.UP || keyCode == '2')
            {
                if (categoryIndex == 0)
                {
                    categoryIndex = categoryCount - 1;
                }
                else
                {
                    categoryIndex--;
                } // End of if
            } // End of if
        }
        else
        {

            if (gameAction == Canvas.DOWN || keyCode == '8')
            {
                // The wrap limit is the open category's own row count, not categoryCount.
                if (phraseIndex == phrases[categoryIndex].length - 1)
                {

                    // Wrap around to first item
                    phraseIndex = 0;
                }
                else
                {
                    phraseIndex++;
                } // End of if
            }
            else if (gameAction == Canvas.UP || keyCode == '2')
            {
                if (phraseIndex == 0)
                {

                    // Wrap around to end of list
                    phraseIndex = phrases[categoryIndex].length - 1;
                }
                else
                {
                    phraseIndex--;
                } // End of if
            } // End of if
        } // End of if
    }

    /**
     * Returns the index of the selected category.
     * @return The index of the selected category.
     */

    public final int getCategoryIndex ()
    {

        return categoryIndex;
    }

    /**
     * Returns the index of the selected subcategory.
     * @return The index of the selected subcategory.
     */

    public final int getPhraseIndex ()
    {

        return phraseIndex;
    }

    /**
     * Returns the currently highlighted phrase.
     * @return The phrase highlighted in the phrase canvas.
     */

    public final String getPhrase ()
    {

        // Requires phraseIndex to be within phrases[categoryIndex]. setCategory resets it to 0.
        return phrases[categoryIndex][phraseIndex];
    }

    /**
     * Performs a canvas update.
     */

                  public final void tick ()
    {
    }
} // End of class
