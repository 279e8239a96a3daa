import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * This class is a thread which continually redraws the currently displayed screen.
 */

          public final class RepaintThread
    extends Thread
{

           // Variables
           private Display display;
           private Displayable current = null;
           private int frameDelayMs = 40;
           /**
            * Checked once per frame, so the loop ends within about one frame of this being set.
            */
           boolean stopped = false;

    /**
     * Constructs a new repaint thread.
     */

         public RepaintThread (Display display)
    {

        // Initialise variables
        this.display = display;
    }

    /**
     * Continually redraws the currently visible screen.
     */

    public final void run ()
    {

        // Loop until stopped, drawing repeatedly
                long startMs;
                 int t;
                long spareDelayMs;
        while (!stopped)
        {
            // Any failure during a frame is dropped so that the loop keeps running.
            try
            {

                // Record start time for this frame update
                startMs = System.currentTimeMillis();

                // If the current screen is a BaseCanvas then update it first, then repaint it.
                current = display.getCurrent();
                // Non-canvas screens are only waited on. For a BaseCanvas, showNotify is called
                // here when shown is false, so onShow runs even if the platform's notification has
                // not arrived.
                if( current != null && current instanceof BaseCanvas ) {

                    // If the displayable has just been shown, notify the canvas it has been shown
                    if( !((BaseCanvas)current).shown ) {
                        ((BaseCanvas)current).showNotify();
                    }

                    // Ensure the current screen updates itself
                    ((BaseCanvas)current).tick();

                    // Clear the painted flag before requesting a repaint
                    ((BaseCanvas)current).painted = false;

                    // Request a repaint of the screen
                    ((BaseCanvas)current).repaint();

                    // Tell the canvas to call the paint method
                    ((BaseCanvas)current).serviceRepaints();

                    // Wait a little while the drawing is finished
                    for( t = 0; t < 7; t++ ) {
                        // Waits at most 7 × 5 = 35 ms for paint to set painted, then carries on
                        // anyway.
                        if( !((BaseCanvas)current).painted ) {
                            Thread.sleep( 5 );
                        } else break;
                    }

                    // Mark the frame as painted
                    ((BaseCanvas)current).painted = true;

                    // Sleep for the rest of the frame time
                    spareDelayMs = System.currentTimeMillis() - startMs;
                    // Pads each frame to 40 ms. A frame that took 12 ms sleeps 28 ms. One over 40
                    // ms does not sleep.
                    if( spareDelayMs < frameDelayMs ) {
                        try {
                            Thread.sleep(frameDelayMs - spareDelayMs);
                        } catch (Exception e) {
                            // Don't care
                        } // End of try
                    }
                } else {
                    try {
                        Thread.sleep(frameDelayMs);
                    } catch (Exception e) {
                        // Don't care
                    } // End of try
                } // End of if
            }
            catch (Exception e)
            {
                // Any exceptions, we just ignore
            } // End of try
        } // End of loop
    } // End of method
} // End of class
