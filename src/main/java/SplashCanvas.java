import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends BaseCanvas {
    Image topImage;
    Image bottomImage;
    private TravelGuide guide = null;
    private long delayMs = -1;
    private long shownAt = 0L;
    private boolean finished = false;

    public SplashCanvas(TravelGuide travelGuide, int delay) {

        setFullScreenMode( true );

        guide = travelGuide;

        // The delay is fixed at 5000 ms whatever value is passed in.
        delayMs = 5000;
        finished = false;
    }

    public final void paintContent(Graphics g, int w, int h) {
        // Clear the screen
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);

        // The screen stays black until both images are set.
        if (topImage == null || bottomImage == null) return;

        // Centre both images horizontally and the pair vertically, 20 pixels apart
        int filmstripHeight = (bottomImage.getHeight() + topImage.getHeight()) + 20;
        // Example: h = 320 with images 100 and 80 high gives a strip of 200, starting at y = 60.
        int filmstripTop = (h - filmstripHeight) / 2;  // Where the pair starts on the screen

        // Draw the top image
        g.drawImage(topImage,
                (w - topImage.getWidth()) / 2, filmstripTop,
                Graphics.TOP | Graphics.LEFT);

        // Draw the bottom image below it
        g.drawImage(bottomImage,
                (w - bottomImage.getWidth()) / 2, filmstripTop + topImage.getHeight() + 20,
                Graphics.TOP | Graphics.LEFT);

    }

    public final void onShow() {
        // The timer counts from showing, not from construction.
        shownAt = System.currentTimeMillis();
        finished = false;
    }

    // Leaves the splash screen once the delay has passed
    public final void tick() {
        // finished ensures exitApp runs only once from tick.
        if (delayMs > 0 && !finished && System.currentTimeMillis() - shownAt > delayMs) {
            if (guide != null) guide.exitApp();
            finished = true;
        }
    }

        /**
         * Any key leaves at once, without waiting for the delay.
         */
        public final void keyPressed(int keyCode) {
        if (guide != null) guide.exitApp();
            finished = true;
        }
}
