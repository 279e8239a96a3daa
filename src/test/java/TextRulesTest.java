/*
 * Tests the StringUtil splitting, newline and resource helpers and the BitmapFont wrapping and
 * drawing used by text screens. One phone is started before all tests and stopped after the last,
 * because the fonts in Resources come from it.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The splitting and wrapping rules that every text screen rests on. */
public class TextRulesTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startAtMainMenu(Phone.NO_SERVER); // the glyph sheets load on the phone
    }

    @AfterClass
    public static void exit() {
        Phone.stop();
    }

    @Test
    public void splitKeepsEmptyPiecesAndMultiCharacterDelimiters() {
        // Worked example: "a\n\nb\n" gives four pieces, with an empty one between the two breaks
        // and another after the trailing break.
        assertEquals(Arrays.asList("a", "", "b", ""), Arrays.asList(StringUtil.split("\n", "a\n\nb\n")));
        // The delimiter is matched as a whole string, so "=" inside a piece stays.
        assertEquals(Arrays.asList("x", "y=z"), Arrays.asList(StringUtil.split("::", "x::y=z")));
        // Empty input gives one empty piece, not an empty vector.
        assertEquals(new Vector<>(Arrays.asList("")), StringUtil.splitToVector(",", ""));
        assertEquals(new Vector<>(Arrays.asList("Hello", "Ciao", "chow", "0", "0")),
                StringUtil.splitFields("Hello,Ciao,chow,0,0"));
    }

    @Test
    public void newlinesAreNormalizedAndBlankEdgeLinesTrimmed() {
        // Both \r\n and a lone \r become \n, so "\n\r\n" counts as two breaks and leaves a blank
        // line between c and d.
        assertEquals("a\nb\nc\n\nd", StringUtil.normalizeNewlines("a\r\nb\rc\n\r\nd"));
        // Only whole blank lines at the edges are dropped, while the spaces inside the first and
        // last kept lines stay.
        assertEquals("  a\n\nb  ", StringUtil.trimBlankLines(" \n\t\n  a\n\nb  \n \n"));
        assertEquals("", StringUtil.trimBlankLines(" \n \n"));
    }

    @Test
    public void readTextFileGivesTheResourceOrEmpty() {
        assertTrue(StringUtil.readTextFile("/menu.txt").startsWith("Colosseum\nRoman Forum\n"));
        // A resource that does not exist gives an empty string rather than an exception.
        assertEquals("", StringUtil.readTextFile("/no/such.txt"));
    }

    @Test
    public void splitLinesWrapsAtWordsKeepsBreaksAndCutsLongWords() {
        BitmapFont font = Resources.fontPlain;
        // The line width is that of ten digits in the plain font, 60 as asserted below.
        int width = font.stringWidth("0123456789");
        // Words wrap at the width, the blank line from "\n\n" is kept as an empty string, and a
        // word wider than a line is cut, leaving klm on a line of its own.
        assertEquals(Arrays.asList("one two", "three", "", "four", "abcdefghij", "klm"),
                Arrays.asList(font.splitLines("one two three\n\nfour abcdefghijklm", width)));
        // wrapText gives the same breaks as splitLines, joined by newlines.
        assertEquals("one two\nthree", font.wrapText("one two three", width));
        assertEquals(60, width);
    }

    @Test
    public void drawStringLeavesTheClipAsItFoundIt() {
        Graphics g = Image.createImage(100, 50).getGraphics();
        // This clip differs from the image bounds, so resetting it to the full image would fail
        // the check.
        g.setClip(5, 6, 70, 20);
        Resources.fontPlain.drawString(g, "Clip", 10, 10);
        assertEquals(Arrays.asList(5, 6, 70, 20),
                Arrays.asList(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()));
    }
}
