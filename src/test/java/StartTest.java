/*
 * Starts the app through Phone and checks the title screen, the main menu's heading and
 * wrap-around, the popup opened by LEFT, the About page and both exit paths. Each exit path counts
 * as ended once the MIDlet is no longer a TravelGuide. One test paints the loading screen into an
 * off-screen image and scans a band of pixels for black to see that its caption was drawn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** The start, the main menu, About and Exit. */
public class StartTest {

    @After
    public void exit() {
        Phone.stop();
    }

    @Test
    public void startShowsTitleThenMainMenuNamedFromJad() throws Exception {
        Phone.start(Phone.NO_SERVER);
        TitleScreen title = Phone.waitFor(TitleScreen.class);
        assertNotNull(title.titleImage);
        assertNotNull(title.panImage);

        // FIRE moves on from the title screen to the main menu with its first entry selected.
        Phone.press(Phone.FIRE);
        MenuPage menu = Phone.waitFor(MenuPage.class);
        assertEquals("City Companion", Phone.get(menu, "centerLabel"));
        assertEquals("Colosseum", menu.getSelectedLabel());
    }

    @Test
    public void loadingCaptionIsDrawnBelowTheAnimation() throws Exception {
        Phone.startAtMainMenu(Phone.NO_SERVER);
        // The loading screen is taken from a field of the MIDlet and painted straight into a 176
        // by 220 image, so nothing depends on what the display shows.
        AnimationView loading = (AnimationView) Phone.get(Phone.midlet(), "loadingScreen");
        loading.caption = "Loading Gallery ...";
        Image image = Image.createImage(176, 220);
        Graphics g = image.getGraphics();
        loading.paintContent(g, 176, 220);

        // the caption's row: 20 pixels below the 30 pixel high frame centred on the screen
        int[] row = new int[176 * 12];
        // Worked numbers: (220 - 30) / 2 = 95 is the frame's top, and 95 + 30 + 20 = 145 is the
        // first of the 12 rows read into the 176 × 12 array.
        image.getRGB(row, 0, 176, 0, (220 - 30) / 2 + 30 + 20, 176, 12);
        // Any pure black pixel in the band, with alpha masked off, counts as caption text.
        boolean text = false;
        for (int pixel : row) {
            text |= (pixel & 0xFFFFFF) == 0;
        }
        assertTrue("caption not drawn", text);
    }

    @Test
    public void mainMenuWrapsAroundAndOptionsSelectOpensTheItem() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(Phone.NO_SERVER);
        // UP from the first entry wraps to the last, Survival Guide, and DOWN from there wraps
        // back to Colosseum.
        Phone.press(Phone.UP);
        Phone.waitUntil(() -> menu.getSelectedLabel().equals("Survival Guide"));
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> menu.getSelectedLabel().equals("Colosseum"));
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> menu.getSelectedLabel().equals("Roman Forum"));

        // The first LEFT opens the popup with Select highlighted, and the second LEFT confirms it,
        // opening the Roman Forum entry highlighted in the menu.
        Phone.press(Phone.LEFT);
        Phone.waitUntil(() -> Boolean.TRUE.equals(Phone.get(menu, "popupOpen")));
        assertEquals("Select", menu.getSelectedItem());
        Phone.press(Phone.LEFT);
        ListView sight = Phone.waitFor(ListView.class);
        // The page text can still be null when the view appears, so the test waits for it.
        Phone.waitUntil(() -> sight.text != null);
        assertTrue(sight.text.startsWith("The Roman Forum"));
    }

    @Test
    public void aboutShowsTheTextAndBackReturns() throws Exception {
        Phone.startAtMainMenu(Phone.NO_SERVER);
        // LEFT opens the popup, DOWN moves to About and LEFT confirms it.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        ListView about = Phone.waitFor(ListView.class, "About");
        assertTrue(about.items.size() > 3);
        // Newlines become spaces so the phrase matches wherever the text was wrapped.
        assertTrue(about.text.replace('\n', ' ').contains("brought to you by Example Studio Ltd."));

        Phone.press(Phone.RIGHT);
        Phone.waitFor(MenuPage.class);
    }

    @Test
    public void exitKeyShowsTheSplashAndAnyKeyEndsTheMidlet() throws Exception {
        Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.press(Phone.RIGHT);
        SplashCanvas splash = Phone.waitFor(SplashCanvas.class);
        assertNotNull(splash.topImage);
        assertNotNull(splash.bottomImage);

        Phone.down('1'); // the MIDlet ends on the press, before any release
        // Ending is observed as the MIDlet no longer being a TravelGuide.
        Phone.waitUntil(() -> !(Phone.midlet() instanceof TravelGuide));
    }

    @Test
    public void optionsExitEndsTheMidletAfterFiveSeconds() throws Exception {
        Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.press(Phone.LEFT);
        // UP from Select, the popup's first item, reaches Exit.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        Phone.waitFor(SplashCanvas.class);
        long shown = System.currentTimeMillis();

        Phone.waitUntil(() -> !(Phone.midlet() instanceof TravelGuide));
        // shown is taken only after waitFor returns, so the measured time is shorter than the time
        // the splash was really on screen, and the bound is 4000 ms.
        assertTrue(System.currentTimeMillis() - shown > 4000);
    }
}
