import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextPageCanvas extends SoftKeyScreen {

    // Constants
    private int padding = 6, topMargin = 8;

    // Stores the top position of the page
    private int scrollOffset = 0;

    // Data for the canvas.
    String content = "";
    private Vector sections;
    private Vector lines;
    private String[] wrappedLines;
    private int contentHeight = 0;
    private int scroll = 0;

    int sectionIndex = 0;

    /**
     * Splits content into sections on lines starting with "---" and loads section sectionIndex.
     * sectionIndex must be below the section count or elementAt throws.
     */
    public final void loadContent() {

        String text = this.content;
        // Reinitialise page sections
        this.sections = new Vector();
        Vector lines = new Vector();
        String line;
        boolean firstSectionDetected = false;
        int stop;

        // Normalise the text before splitting it into lines
        text = StringUtil.trimBlankLines(StringUtil.normalizeNewlines(text));

        // Keep trimming off first line until string entirely consumed
        while (text.length() > 0) {
            // Each pass cuts off the first line. A last line with no newline is handled by the
            // else branch, which ends the loop.
            if ((stop = text.indexOf('\n')) >= 0) {
                // Get and remove line
                line = text.substring(0, stop);
                text = text.substring(stop + 1);

                // Is it a section break?
                if (line.startsWith("---")) {
                    // Start a new section, unless this is the first line
                    if (firstSectionDetected) {
                        // A leading "---" starts no empty section, because firstSectionDetected is
                        // still false on the first line.
                        sections.addElement(lines);
                        lines = new Vector();
                    } // End of if
                } else {
                    // Is it a comment?
                    if (line.startsWith("#")) {
                        // Ignore, since it's a comment
                    } else {
                        // It's ordinary text
                        if (line.length() > 0) {
                            // Blank lines and lines starting with "#" never become venues.
                            lines.addElement(new Venue(line));
                        } // End of if
                    } // End of if
                } // End of if

                // Since at least one line, state there was a section even if empty
                firstSectionDetected = true;
            } else {
                // Entire last line in text
                if (text.startsWith("---")) {
                    // Start a new section, unless this is the first line
                    if (firstSectionDetected) {
                        sections.addElement(lines);
                        lines = new Vector();
                    } // End of if
                } else {
                    // Is it a comment?
                    if (text.startsWith("#")) {
                        // Ignore, since it's a comment
                    } else {
                        // It's ordinary text
                        if (text.length() > 0) {
                            lines.addElement(new Venue(text));
                        } // End of if
                    } // End of if
                } // End of if

                // No more text
                break;
            } // End of if
        } // End of while

        // Add final section to sections
        sections.addElement(lines);

        // Get the current section
        this.lines = (Vector) sections.elementAt(sectionIndex);

        // Start with the top margin
        contentHeight = topMargin;

        // Add simplified version of each line
        String unwrappedText = "";
        // Each venue is followed by a blank line, which survives the wrapping as an empty row.
        for (int t = 0; t < this.lines.size(); t++) {
            // Append to string with a blank line between each venue
            unwrappedText = unwrappedText + ((Venue) this.lines.elementAt(t)).toString();
            unwrappedText += "\n\n";
        } // End of loop

        // Wrap text
        wrappedLines = Resources.fontPlain.splitLines(unwrappedText, getWidth() - (padding << 1));
        // Each wrapped line takes font height + 2, matching the step used by paintBody. Example:
        // 30 lines with a 14-pixel font give 8 + 480 = 488.
        contentHeight += (Resources.fontPlain.height + 2) * wrappedLines.length;

        // The scroll state is changed here only when the text overfills the content area.
        if (contentHeight > getContentHeight())
            setScrollState(2);
    }

    /**
     * Unloads the content.
     */

    public final void releaseContent() {

        // wrappedLines is kept, so paintBody can still draw after this.
        lines = null;
        sections = null;

        // Perform garbage collection
        System.gc();
    }

    public final void paintBody(Graphics g, int w, int h) {

        // Draw the background
        g.setColor(0xffffff);
        g.fillRect(0, getTitleHeight(), w, getContentHeight());

        // Start position, shifted up by the scroll offset
        int startY = topMargin + getTitleHeight() - scrollOffset;
        int lineHeight = Resources.fontPlain.height;

        // Draw the visible lines
        g.setColor(0x333333);
        for (int t = 0; t < wrappedLines.length; t++) {
            // Only lines that overlap the content area are drawn.
            if (startY + lineHeight >= getTitleHeight() &&
                    startY < getTitleHeight() + getContentHeight()) {
                Resources.fontPlain.drawString(g, wrappedLines[t], padding, startY);
            } // End of if

            // Move position down
            startY += lineHeight + 2;
        } // End of loop
    }

    /**
     * Starts scrolling up or down according to the key.
     * @param keyCode The key code.
     */

    public final void handleKey(int keyCode) {

        // Move to next or previous
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);

        } catch (Exception e) {
        } // End of try

        // Check the key code or game action
        if (gameAction == Canvas.DOWN || keyCode == '8') {
            // The direction holds until the key is released. tick applies one step per frame.
            scroll = 1;

        } else if (gameAction == Canvas.UP || keyCode == '2') {
            scroll = -1;

        } // End of if
    }

    /**
     * Stops scrolling.
     * @param keyCode The key code.
     */

    public final void handleKeyRelease(int keyCode) {

        scroll = 0;
    }

    /**
     * Performs a canvas update.
     */

    public final void tick() {

        // Steps shrink near the top (8, 6, 4, then 2), and the offset is clamped at 0.
        if (scroll < 0) {
            // Scroll up, slowing down near the top
            if (scrollOffset > 18) {
                scrollOffset -= 8;
            } // End of if
            else if (scrollOffset > 8) {
                scrollOffset -= 6;
            } // End of if
            else if (scrollOffset > 4) {
                scrollOffset -= 4;
            } // End of if
            else {
                scrollOffset -= 2;
            } // End of if

            if (scrollOffset < 0)
                scrollOffset = 0;

            if (scrollOffset <= 0) {
                if (contentHeight > getContentHeight())
                    setScrollState(2);
                return;
            } // End of if
        } else {
            // Does nothing when not scrolling down, or once the remaining content no longer fills
            // the area.
            if (scroll <= 0 || contentHeight - scrollOffset < getContentHeight())
                return;

            // Scroll down, slowing down near the bottom
            int over;
            // over is the hidden height below the area. Example: with 488 total, a 200 area and
            // offset 270, over is 18, so the step is 6.
            if ((over = (contentHeight - scrollOffset) - getContentHeight()) > 18) {
                scrollOffset += 8;
            } // End of if
            else if (over > 8) {
                scrollOffset += 6;
            } // End of if
            else if (over > 4) {
                scrollOffset += 4;
            } // End of if
            else {
                scrollOffset += 2;
            } // End of if
            if (scrollOffset <= 0)
                return;
            // The last step can overshoot by up to 2 pixels. This marks the bottom as reached.
            if (contentHeight - scrollOffset < getContentHeight()) {
                setScrollState(1);
                return;
            } // End of if
        } // End of if
        setScrollState(3);
    }
} // End of class
