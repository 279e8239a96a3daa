import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The gallery: its list, its pictures, its errors and the Cancel key while loading. */
public class GalleryTest {
    @ClassRule
    public static GalleryServerProcess server = new GalleryServerProcess();

    @After
    public void exit() {
        Phone.stop();
    }

    private static GalleryScreen openGallery(String url) throws Exception {
        MenuPage menu = Phone.startAtMainMenu(url);
        Phone.select(menu, "Gallery");
        Phone.press(Phone.FIRE);
        return Phone.waitFor(GalleryScreen.class);
    }

    @Test
    public void listShowsThumbnailsSelectsAndIsNotLoadedAgain() throws Exception {
        GalleryScreen gallery = openGallery(server.url);
        Vector entries = gallery.entries;
        assertEquals(4, entries.size());
        assertEquals("Colosseum at dusk", gallery.getDescription());
        Phone.waitUntil(() -> ((GalleryEntry) entries.lastElement()).thumbnail != null);
        assertEquals(0x6464C8, SightTest.color(((GalleryEntry) entries.elementAt(2)).thumbnail));

        Phone.press(Phone.UP);
        Phone.waitUntil(() -> gallery.selectedIndex == 3);
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> gallery.selectedIndex == 0);

        Phone.press(Phone.RIGHT);
        Phone.waitFor(MenuPage.class);
        Phone.press(Phone.FIRE);
        assertSame(gallery, Phone.waitFor(GalleryScreen.class));
        assertSame(entries, gallery.entries);
    }

    @Test
    public void viewShowsTheSelectedPictureWithItsDescription() throws Exception {
        GalleryScreen gallery = openGallery(server.url);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        ImageScreen image = Phone.waitFor(ImageScreen.class, "St Peter's Square");
        assertEquals(0x64C864, SightTest.color(image.image));
        assertEquals("St Peter's Square", image.wrappedDescription);
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> (Integer) Phone.get(image, "scrollOffset") == 20);

        Phone.press(Phone.RIGHT);
        Phone.waitFor(GalleryScreen.class);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.waitFor(ImageScreen.class, "Spanish Steps");
        assertEquals(0x6464C8, SightTest.color(image.image));
        assertEquals(0, Phone.get(image, "scrollOffset"));
    }

    @Test
    public void noServerShowsTheErrorAndBackReturnsToTheMenu() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.select(menu, "Gallery");
        Phone.press(Phone.FIRE);
        TextView error = Phone.waitFor(TextView.class, "Error");
        assertTrue(Phone.get(error, "lines").toString().contains("Network Error"));

        Phone.press(Phone.RIGHT);
        Phone.waitFor(MenuPage.class);
    }

    @Test
    public void cancelWhileLoadingGoesBack() throws Exception {
        // answers the list of /slow/, holds back list.txt of /hang/ and every picture
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        slow.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow/thumbs/list.txt")) {
                byte[] body = "Slow picture\n".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    // give up
                }
            }
        });
        slow.start();
        String url = "http://localhost:" + slow.getAddress().getPort();
        try {
            MenuPage menu = Phone.startAtMainMenu(url + "/hang/");
            Phone.select(menu, "Gallery");
            Phone.press(Phone.FIRE);
            Phone.waitFor(AnimationView.class);
            assertEquals("Loading Gallery ...", ((AnimationView) Phone.screen()).caption);
            Phone.press(Phone.RIGHT);
            assertSame(menu, Phone.waitFor(MenuPage.class));
            Phone.stop();

            GalleryScreen gallery = openGallery(url + "/slow/");
            Phone.press(Phone.FIRE);
            Phone.waitFor(AnimationView.class);
            assertEquals("Loading Image ...", ((AnimationView) Phone.screen()).caption);
            Phone.press(Phone.RIGHT);
            assertSame(gallery, Phone.waitFor(GalleryScreen.class));
        } finally {
            slow.stop(0);
        }
    }
}
