/*
 * Drives the gallery on the emulated phone against the shared server process, and against small
 * in-process HTTP servers for timing and empty-body cases. Each test starts the MIDlet at the main
 * menu with a gallery URL, presses keys, and then reads screen fields directly. The @After method
 * exits the MIDlet so each test starts fresh. Asserted colors come from the pictures the servers
 * send.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The gallery: its list, its pictures, its errors and the Cancel key while loading. */
public class GalleryTest {
    /**
     * As a class rule, the server process starts before the first test and is destroyed after the
     * last.
     */
    @ClassRule
    public static GalleryServerProcess server = new GalleryServerProcess();

    @After
    public void exit() {
        // stop exits only while a TravelGuide is current, so it does no harm after a test that
        // already stopped it.
        Phone.stop();
    }

    /**
     * waitFor skips over any loading screen shown between FIRE and the list.
     */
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
        // The list has four descriptions, and selectedIndex starts at 0, so getDescription gives
        // the first one.
        assertEquals(4, entries.size());
        assertEquals("Colosseum at dusk", gallery.getDescription());
        // loadEntries downloads in index order, so once the last thumbnail is set, every earlier
        // download has had its turn.
        Phone.waitUntil(() -> ((GalleryEntry) entries.lastElement()).thumbnail != null);
        // Entry 2 is Spanish Steps; the next test asserts the same color for its full picture.
        assertEquals(0x6464C8, SightTest.color(((GalleryEntry) entries.elementAt(2)).thumbnail));

        // UP from index 0 wraps to (0 + 4 - 1) % 4 = 3; DOWN from 3 gives (3 + 1) % 4 = 0.
        Phone.press(Phone.UP);
        Phone.waitUntil(() -> gallery.selectedIndex == 3);
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> gallery.selectedIndex == 0);

        Phone.press(Phone.RIGHT);
        Phone.waitFor(MenuPage.class);
        Phone.press(Phone.FIRE);
        // loadList assigns a new Vector, so the same screen holding the same entries shows the
        // list was not downloaded again.
        assertSame(gallery, Phone.waitFor(GalleryScreen.class));
        assertSame(entries, gallery.entries);
    }

    @Test
    public void viewShowsTheSelectedPictureWithItsDescription() throws Exception {
        GalleryScreen gallery = openGallery(server.url);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // DOWN selects index 1; the picture screen's title is that entry's description.
        ImageScreen image = Phone.waitFor(ImageScreen.class, "St Peter's Square");
        assertEquals(0x64C864, SightTest.color(image.image));
        assertEquals("St Peter's Square", image.wrappedDescription);
        Phone.press(Phone.DOWN);
        // One DOWN adds scrollStep, 20 pixels, which happens only when picture plus text is taller
        // than the content area.
        Phone.waitUntil(() -> (Integer) Phone.get(image, "scrollOffset") == 20);

        Phone.press(Phone.RIGHT);
        Phone.waitFor(GalleryScreen.class);
        Phone.press(Phone.DOWN);
        // LEFT opens the selected picture from the list just as FIRE does; DOWN has moved to index
        // 2.
        Phone.press(Phone.LEFT);
        Phone.waitFor(ImageScreen.class, "Spanish Steps");
        // The same ImageScreen object now holds the new picture, and its scroll is back at 0, the
        // value layout sets.
        assertEquals(0x6464C8, SightTest.color(image.image));
        assertEquals(0, Phone.get(image, "scrollOffset"));
    }

    @Test
    public void noServerShowsTheErrorAndBackReturnsToTheMenu() throws Exception {
        // Nothing answers at NO_SERVER, so the list download fails and the error text view
        // appears.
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
        // answers the list of /slow/ at once and that of /late/ after a second, holds back the other pictures
        HttpServer slow = server(exchange -> {
            // Each request runs on its own pool thread, so a sleeping handler does not hold up
            // others; an interrupt ends it without an answer.
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/slow/thumbs/list.txt")) {
                    answer(exchange, "Slow picture\n".getBytes());
                } else if (path.equals("/late/thumbs/list.txt")) {
                    // The one-second delay keeps the loading animation on screen long enough to
                    // press Cancel.
                    Thread.sleep(1000);
                    answer(exchange, "Late picture\n".getBytes());
                } else if (path.equals("/late/thumbs/0.png")) {
                    answer(exchange, Files.readAllBytes(Paths.get("stubs/gallery/thumbs/0.png")));
                } else {
                    // Every other path, such as the /slow/ thumbnails and full pictures, waits
                    // longer than the test runs, so those loads are still pending at Cancel.
                    Thread.sleep(60000);
                }
            } catch (InterruptedException e) {
                // give up
            }
        });
        String url = "http://localhost:" + slow.getAddress().getPort();
        try {
            MenuPage menu = Phone.startAtMainMenu(url + "/late/");
            Phone.select(menu, "Gallery");
            Phone.press(Phone.FIRE);
            Phone.waitFor(AnimationView.class);
            assertEquals("Loading Gallery ...", ((AnimationView) Phone.screen()).caption);
            // RIGHT cancels the loading screen and must return to the very menu object shown
            // before.
            Phone.press(Phone.RIGHT);
            assertSame(menu, Phone.waitFor(MenuPage.class));
            // the list loaded after Cancel is shown with its thumbnails
            GalleryScreen late = (GalleryScreen) Phone.get(Phone.midlet(), "galleryList");
            Phone.waitUntil(() -> late.loaded);
            // With Gallery still selected, FIRE shows the screen that finished loading instead of
            // building a new one.
            Phone.press(Phone.FIRE);
            assertSame(late, Phone.waitFor(GalleryScreen.class));
            Phone.waitUntil(() -> ((GalleryEntry) late.entries.firstElement()).thumbnail != null);
            // The second part needs a fresh start with another gallery URL.
            Phone.stop();

            GalleryScreen gallery = openGallery(url + "/slow/");
            Phone.press(Phone.FIRE);
            Phone.waitFor(AnimationView.class);
            // FIRE on the single entry starts a full-picture download that never answers in time,
            // so Cancel must return to the same list.
            assertEquals("Loading Image ...", ((AnimationView) Phone.screen()).caption);
            Phone.press(Phone.RIGHT);
            assertSame(gallery, Phone.waitFor(GalleryScreen.class));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void anEmptyListAndAPictureWithNoDataShowNoCrash() throws Exception {
        // /empty/ has no pictures; /blank/ has one, whose full-sized picture is empty
        Vector<String> asked = new Vector<>();
        // asked is a Vector, whose methods are synchronized, because handlers run on pool threads;
        // only the /blank/ list gets a non-empty body.
        HttpServer blank = server(exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            answer(exchange, (asked.lastElement().equals("/blank/thumbs/list.txt") ? "Blank picture\n" : "").getBytes());
        });
        String url = "http://localhost:" + blank.getAddress().getPort();
        try {
            // An empty body becomes zero entries, because loadList turns empty trimmed text into
            // an empty Vector, not one blank entry.
            GalleryScreen gallery = openGallery(url + "/empty/");
            assertEquals(0, gallery.entries.size());
            // handleKeyRelease returns before the modulo when entries is empty, so these keys
            // leave selectedIndex at 0 without dividing by zero.
            Phone.press(Phone.DOWN);
            Phone.press(Phone.UP);
            Phone.press(Phone.FIRE);
            Phone.press(Phone.RIGHT);
            Phone.waitFor(MenuPage.class);
            assertEquals(0, gallery.selectedIndex);
            // With no entries, FIRE must not request a full picture for index 0.
            assertFalse(asked.contains("/empty/full/0.png"));
            Phone.stop();

            // The one /blank/ picture answers with an empty body, which cannot become an image, so
            // the Error screen is shown.
            openGallery(url + "/blank/");
            Phone.press(Phone.FIRE);
            TextView error = Phone.waitFor(TextView.class, "Error");
            assertTrue(Phone.get(error, "lines").toString().contains("Image Error"));
        } finally {
            blank.stop(0);
        }
    }

    /** A server on a free port, answering each request with handler. */
    private static HttpServer server(HttpHandler handler) throws IOException {
        // Binding port 0 gives a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Daemon threads keep a handler sleeping for a minute from holding the JVM open, and a
        // cached pool runs slow requests side by side.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        // In HttpServer a length of -1 means no body, while 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
