/*
 * Walks the phrase book from the main menu down to a section page and back up, and feeds
 * loadContent hand-written text to check how it splits sections. No gallery is used, so NO_SERVER
 * is given as the URL.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The phrase book: categories, sub-categories and the page of a section. */
public class PhraseBookTest {
    @After
    public void exit() {
        Phone.stop();
    }

    @Test
    public void subCategoryPageShowsItsOwnSectionAndBackGoesUp() throws Exception {
        MenuPage menu = Phone.startAtMainMenu(Phone.NO_SERVER);
        Phone.select(menu, "Phrase Book");
        Phone.press(Phone.FIRE);
        PhraseBookCanvas book = Phone.waitFor(PhraseBookCanvas.class, "Phrase Book");
        Phone.press(Phone.UP);
        // UP from the first category is expected to wrap to index 9, and DOWN wraps back to 0.
        Phone.waitUntil(() -> book.getCategoryIndex() == 9);
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> book.getCategoryIndex() == 0);

        Phone.press(Phone.FIRE);
        Phone.waitFor(PhraseBookCanvas.class, "Useful Phrases");
        Phone.press(Phone.DOWN);
        Phone.waitUntil(() -> book.getPhraseIndex() == 1);
        Phone.press(Phone.FIRE);
        TextPageCanvas page = Phone.waitFor(TextPageCanvas.class, "Greetings");
        List<String> lines = Arrays.asList((String[]) Phone.get(page, "wrappedLines"));
        assertEquals("Hello", lines.get(0));
        // Each phrase gives its English line and then "- translation (pronunciation)"; "Yes" lies
        // in another section, so its absence shows only this section is shown.
        assertEquals("- Ciao (chow)", lines.get(1));
        assertFalse(lines.contains("Yes"));
        // Holding DOWN for 400 ms must scroll, so the page has to be taller than the screen.
        Phone.hold(Phone.DOWN, 400);
        assertTrue((Integer) Phone.get(page, "scrollOffset") > 0);

        // Each RIGHT goes up one level: section page, category, phrase book, main menu.
        Phone.press(Phone.RIGHT);
        Phone.waitFor(PhraseBookCanvas.class, "Useful Phrases");
        Phone.press(Phone.RIGHT);
        Phone.waitFor(PhraseBookCanvas.class, "Phrase Book");
        Phone.press(Phone.RIGHT);
        Phone.waitFor(MenuPage.class);
    }

    @Test
    public void loadContentSkipsCommentsAndSplitsSectionsAtDashes() throws Exception {
        // The MIDlet is running, but the page is built directly instead of being opened from a
        // menu.
        Phone.startAtMainMenu(Phone.NO_SERVER);
        TextPageCanvas page = new TextPageCanvas();
        // Mixes CR LF line ends, lines starting with #, and blank lines; lines of dashes begin
        // sections, with or without text after them.
        page.content = "\r\n--- first\r\n# a comment\r\nOne,Uno,oo-no,0,0\r\n---\r\nTwo,Due,doo-eh,0,0\r\n"
                + "# Three,Tre,treh,0,0\r\n\r\nFour,Quattro,kwat-tro,0,0\r\n---\r\nFive,Cinque,chin-kweh,0,0\r\n\r\n";
        page.sectionIndex = 1;
        page.loadContent();

        // Three dash lines give three sections; the blank line before the first dash line does not
        // count as a section.
        assertEquals(3, ((java.util.Vector) Phone.get(page, "sections")).size());
        // Section 1 holds Two and Four. The commented-out Three is skipped, and an empty line
        // follows each phrase.
        assertEquals(Arrays.asList("Two", "- Due (doo-eh)", "", "Four", "- Quattro (kwat-tro)", "", ""),
                Arrays.asList((String[]) Phone.get(page, "wrappedLines")));
    }
}
