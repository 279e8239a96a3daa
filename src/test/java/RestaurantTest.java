/*
 * Drives the app through Phone from the main menu into the restaurant categories. It checks that a
 * category list shares the category menu's banner and scrolls on a held key. It also checks that
 * RIGHT steps back first to the very same CategoryMenu and then to the MenuPage. The @After method
 * stops the phone after each test.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Restaurants, clubs and bars. */
public class RestaurantTest {
    @After
    public void exit() {
        Phone.stop();
    }

    @Test
    public void categoryShowsItsOwnTextUnderTheBanner() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.select(menu, "Restaurants");
        Phone.press(Phone.FIRE);
        CategoryMenu categories = Phone.waitFor(CategoryMenu.class);
        assertNotNull(categories.banner);

        // The selection changes only once the key has been handled, so the test polls with
        // waitUntil instead of asserting right away.
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> categories.getSelectedName().equals("Clubs"));
        Phone.press(Phone.FIRE);
        ListView clubs = Phone.waitFor(ListView.class);
        Phone.waitUntil(() -> clubs.items != null);
        assertTrue(clubs.text.startsWith("Goa Club\nVia Giuseppe Libetta 13"));
        // assertSame rather than assertEquals: the list must reuse the category menu's own banner
        // object.
        assertSame(categories.banner, clubs.banner);
        Phone.hold(Phone.DOWN, 400);
        // Holding DOWN for 400 ms must move the list off its top.
        assertTrue((Integer) Phone.get(clubs, "scrollOffset") > 0);

        Phone.press(Phone.RIGHT);
        assertSame(categories, Phone.waitFor(CategoryMenu.class));
        // The selection survives the return, since these UP presses must reach Bars starting from
        // where Clubs was left.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.waitUntil(() -> categories.getSelectedName().equals("Bars"));
        Phone.press(Phone.FIRE);
        // Excluding clubs keeps the previous list from satisfying the wait before the Bars list
        // appears.
        Phone.waitUntil(() -> Phone.screen() instanceof ListView && Phone.screen() != clubs);
        assertTrue(((ListView) Phone.screen()).text.startsWith("Freni e Frizioni"));

        Phone.press(Phone.RIGHT);
        Phone.waitFor(CategoryMenu.class);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(MenuPage.class);
    }
}
