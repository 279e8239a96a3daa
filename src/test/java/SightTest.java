/*
 * Checks sight pages opened from the main menu and the maps that LEFT opens from them. It covers a
 * page's text, banner and left key label, and scrolling with held and pressed keys. The map image
 * comes from the GalleryServerProcess when its url is passed to startAtMainMenu, and from a
 * bundled image with Phone.NO_SERVER. All tests share one server, while each test starts and stops
 * its own phone.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

/** Sight pages and their maps, from the stand-in server or bundled. */
public class SightTest {
    @ClassRule
    public static GalleryServerProcess server = new GalleryServerProcess();

    @After
    public void exit() {
        Phone.stop();
    }

    @Test
    public void sightPageShowsBannerAndTextScrollsAndGoesBack() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(Phone.NO_SERVER);
        // FIRE on the entry selected at start opens the Colosseum page, as the text check below
        // shows.
        Phone.press(Phone.FIRE);
        ListView sight = Phone.waitFor(ListView.class);
        Phone.waitUntil(() -> sight.items != null);
        assertNotNull(sight.banner);
        // The Map label marks a page that has a map, and the survival test expects an empty label
        // instead.
        assertEquals("Map", Phone.get(sight, "leftLabel"));
        // Newlines become spaces so the check does not depend on where the text was wrapped.
        assertTrue(sight.text.replace('\n', ' ').startsWith("The Colosseum is the largest amphitheatre ever built."));
        assertTrue(sight.items.size() > 15);

        Phone.hold(Phone.DOWN, 400);
        int scrolled = (Integer) Phone.get(sight, "scrollOffset");
        assertTrue(scrolled > 0);
        // A shorter UP hold must scroll back part of the way, so the wait compares with the offset
        // captured above rather than with zero.
        Phone.hold(Phone.UP, 100);
        Phone.waitUntil(() -> (Integer) Phone.get(sight, "scrollOffset") < scrolled);

        Phone.press(Phone.RIGHT);
        assertSame(menu, Phone.waitFor(MenuPage.class));
    }

    @Test
    public void survivalPageHasNoMapKey() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.select(menu, "Survival");
        Phone.press(Phone.FIRE);
        ListView page = Phone.waitFor(ListView.class);
        Phone.waitUntil(() -> page.items != null);
        assertTrue(page.text.startsWith("Emergency number: 112."));
        // An empty left label means the survival page offers no map key.
        assertEquals("", Phone.get(page, "leftLabel"));
    }

    @Test
    public void mapComesFromTheServerAndScrolls() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(server.url);
        Phone.select(menu, "Pantheon");
        Phone.press(Phone.FIRE);
        ListView sight = Phone.waitFor(ListView.class);
        Phone.press(Phone.LEFT);
        ImageDownloadPage map = Phone.waitFor(ImageDownloadPage.class, "Pantheon Map");
        // The top-left pixel tells the served map apart from the bundled one checked in the last
        // test.
        assertEquals(0x6A8FC8, color(map.image));
        assertEquals(300, map.image.getHeight());

        Phone.press(Phone.DOWN);
        // One DOWN press moves the map by 20, and one UP brings it back to 0.
        Phone.waitUntil(() -> (Integer) Phone.get(map, "scrollOffset") == 20);
        Phone.press(Phone.UP);
        Phone.waitUntil(() -> (Integer) Phone.get(map, "scrollOffset") == 0);

        Phone.press(Phone.RIGHT);
        // Back from the map must return to the very same sight page instance.
        assertSame(sight, Phone.waitFor(ListView.class));
    }

    @Test
    public void mapIsTheBundledOneWithoutServer() throws Exception {
        Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.press(Phone.FIRE);
        Phone.waitFor(ListView.class);
        Phone.press(Phone.LEFT);
        ImageDownloadPage map = Phone.waitFor(ImageDownloadPage.class, "Colosseum Map");
        assertEquals(0xD8ECC8, color(map.image));
    }

    /**
     * Reads only the pixel at (0, 0) and masks off the alpha byte, so the result compares with a
     * 24-bit RGB constant.
     */
    static int color(Image image) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }
}
