import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs TravelGuide in MicroEmulator's headless mode and presses its keys as a user does. */
final class Phone {
    static final int LEFT = -6, RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2;
    /** A gallery URL where no server answers. */
    static final String NO_SERVER = "http://localhost:1/";

    /** Starts the MIDlet with the project's JAD, its Sprite-Gallery-URL pointed at galleryUrl. */
    static TravelGuide start(String galleryUrl) throws Exception {
        // Only the Sprite-Gallery-URL line of the JAD changes. The copy goes to a temp file that
        // is removed at JVM exit.
        String jad = new String(Files.readAllBytes(Paths.get("TravelGuide.jad")), StandardCharsets.UTF_8)
                .replaceAll("Sprite-Gallery-URL: .*", "Sprite-Gallery-URL: " + galleryUrl);
        Path file = Files.createTempFile("TravelGuide", ".jad");
        file.toFile().deleteOnExit();
        Files.write(file, jad.getBytes(StandardCharsets.UTF_8));
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", file.toString(), "TravelGuide"});
        return (TravelGuide) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and continues from the title screen to the main menu. */
    static MenuPage startAtMainMenu(String galleryUrl) throws Exception {
        start(galleryUrl);
        waitFor(TitleScreen.class);
        // LEFT leaves the title screen.
        press(LEFT);
        return waitFor(MenuPage.class);
    }

    /** Leaves the MIDlet as its Exit does, where it is still running. */
    static void stop() {
        if (midlet() instanceof TravelGuide) {
            ((TravelGuide) midlet()).exitApp();
        }
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable screen() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static void press(int key) {
        // Both halves are sent, since the screens act on key release.
        down(key);
        up(key);
    }

    static void down(int key) {
        display().keyPressed(key);
    }

    static void up(int key) {
        display().keyReleased(key);
    }

    /** Holds the key down for a while, as a user scrolling a page does. */
    static void hold(int key, long millis) throws InterruptedException {
        down(key);
        Thread.sleep(millis);
        up(key);
    }

    /**
     * Keys go through MicroEmulator's display of the current MIDlet, as they would from the
     * device.
     */
    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    /** Presses down until the main menu's selected label starts with prefix. */
    static void select(MenuPage menu, String prefix) {
        // This makes at most 9 presses. Each waits for the selection to move, so presses do not
        // pile up before the menu has acted.
        for (int i = 0; i < 9 && !menu.getSelectedLabel().startsWith(prefix); i++) {
            int index = menu.getSelectedIndex();
            press(DOWN);
            waitUntil(() -> menu.getSelectedIndex() != index);
        }
        if (!menu.getSelectedLabel().startsWith(prefix)) {
            throw new AssertionError("no menu item " + prefix);
        }
    }

    /** Waits until the current screen is one of type, and gives it. */
    static <T> T waitFor(Class<T> type) {
        waitUntil(() -> type.isInstance(screen()));
        return type.cast(screen());
    }

    /** Waits until the current screen is of type and shows the title. */
    static <T extends SoftKeyScreen> T waitFor(Class<T> type, String title) {
        // The title is read from the screen's centerLabel field.
        waitUntil(() -> type.isInstance(screen()) && title.equals(get(screen(), "centerLabel")));
        return type.cast(screen());
    }

    static void waitUntil(BooleanSupplier condition) {
        // This gives up after 10 s, checking every 20 ms; the error names the current screen.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the screen is " + describe(screen()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String describe(Displayable screen) {
        if (screen instanceof SoftKeyScreen) {
            return screen.getClass().getName() + " \"" + get(screen, "centerLabel") + "\"";
        }
        return String.valueOf(screen);
    }

    /** Reads a field of an object or of its superclasses, private ones too. */
    static Object get(Object object, String name) {
        // The loop walks up to the superclasses, since getDeclaredField sees only fields declared
        // in the class itself.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // This is needed for private fields.
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + object.getClass());
    }
}
