import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for canvas screens.
 */

        public abstract class BaseCanvas
    extends Canvas
{

    // Variables
    public boolean painted = false;
    /**
     * Static, so every canvas shares one size and each new canvas overwrites it in its
     * constructor.
     */
    public static int width = 0;
    private static int height = 0;

    public boolean shown = false;


    /**
     * Constructs a new instance.
     */

                      public BaseCanvas ()
    {

        // Full-screen mode is set before reading the size, so the stored size is the full-screen
        // area.
        setFullScreenMode(true);

        // Store size for later
        width = getWidth();
        height = getHeight();
    }

    /**
     * Notification that this displayable is now visible.
     */

                          public final void showNotify ()
    {
        // If it wasn't already being shown, let the subclass do processing before displaying it
        if( !shown ) onShow();

        // Now flag the displayable as being shown
        shown = true;
    }

    /**
     * Notification that this displayable is no longer visible.
     */

                          public final void hideNotify ()
    {
        // Cleared so that the next showNotify runs onShow again.
        shown = false;
    }

    /**
     * Called when the displayable becomes visible after having been hidden.
     */

                          public void onShow()
    {
    }

    /**
     * Draws the screen using the largest size seen so far.
     * @param g The graphics context to use.
     */

                          public final void paint (Graphics g)
    {
        // Set the canvas to be fullscreen
        setFullScreenMode(true);

        // If the height has suddenly increased beyond what we thought it was, then the "detected" height is
        // too small so store the new bigger height for later use
        if (getHeight() > height)
        {
            // The stored size only ever grows, and only when the height grows. Width is re-read
            // together with it so the pair stays matched.
            width = getWidth();
            height = getHeight();
        } // End of if

        // Pass to the subclass to render its screen
        paintContent(g, width, height);

        // Flag that painting has finished
        painted = true;
    }

    /**
     * Paints the screen.
     */

    public abstract void paintContent (Graphics g, int w, int h);

    /**
     * Updates the screen.
     */

    public abstract void tick ();
} // End of class
