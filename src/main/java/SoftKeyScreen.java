/*
 * Provides the base for full-screen canvases that share a 17-pixel soft-key bar at the bottom, an
 * optional title band at the top, scroll arrows and a pop-up option list. Subclasses draw only
 * their body through paintBody, and paintContent draws the bar, title, arrows and popup around it.
 * Key presses and releases come through keyPressed and keyReleased, which track which soft key
 * looks pressed and move the popup selection. On release they forward a command to the TravelGuide
 * given by setApp, so setApp must be called before any key is used. Fonts and icons live in static
 * Resources fields that the first instance loads and every instance then shares.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SoftKeyScreen extends BaseCanvas {
    /**
     * Sent to TravelGuide.handleCommand in place of a key code, with action -1, and the chosen
     * text is then read through getSelectedItem.
     */
    public static int popupCommand = -100; // the command given when a popup item is chosen
    
    /**
     * Receives every forwarded command; it stays null until setApp is called, and keyReleased uses
     * it without a check.
     */
    private TravelGuide app;
    
    /**
     * Top y of the menu bar, the height minus 17. The constructor, each paint and sizeChanged all
     * recompute it; the popup grows upward from it and getContentHeight measures down to it.
     */
    private int menuTop;
    /**
     * Set on press and cleared on release of the matching soft key; while set, the key is drawn on
     * a highlighted gradient band.
     */
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    /**
     * Left and right labels are stored trimmed; an empty label hides the key and makes keyReleased
     * drop that key's release.
     */
    private String leftLabel = "";
    private String rightLabel = "";
    /**
     * A non-empty center label adds a 20-pixel title band at the top, which getTitleHeight reports
     * so content starts below it.
     */
    private String centerLabel = "";
    /**
     * Popup texts in insertion order; getSelectedItem indexes into it with popupSelection.
     */
    private Vector popupItems;
    /**
     * When enabled, releasing the left soft key opens the popup instead of forwarding a command.
     */
    private boolean popupEnabled = false;
    private boolean popupOpen = false;
    /**
     * Pixel width of the widest popup text added so far; it only grows and sets the box width as
     * this value plus 24.
     */
    private int popupWidth = 0;
    /**
     * Reset to 0 each time the popup opens and wrapped at both ends by the up and down keys.
     */
    private int popupSelection = 0;
    /**
     * Bit 0 shows the up arrow and bit 1 the down arrow, so 3 shows both and 0 shows neither.
     */
    private int scrollState = 0;

    public SoftKeyScreen() {
        popupItems = new Vector();

        /* Load graphics */
        if (Resources.fontPlain == null) {
            Resources.fontBoldWhite = new BitmapFont("/menu/normal_bold_white");
            Resources.fontBold = new BitmapFont("/menu/normal_bold");
            Resources.fontPlain = new BitmapFont("/menu/normal");
            Resources.fontSelected = new BitmapFont("/menu/normal_selected");

            Resources.scrollUpIcon = loadImage("/menu/scroll_up.png");
            Resources.scrollDownIcon = loadImage("/menu/scroll_down.png");
            Resources.bannerShadow = loadImage("/menu/shadow.png");
        }

        // Gives menuTop a value before the first paint, so getContentHeight already works.
        menuTop = getHeight() - 17;
    }

    public final void paintContent(Graphics g, int width, int height) {
        /* Draw menu bar */
        menuTop = height - 17;
        // The whole area is cleared first so paintBody starts from a fresh background.
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        paintBody(g, width, height);

        // paintBody may narrow the clip, so the clip is reset before the bar and title are drawn
        // over the body.
        g.setClip(0, 0, width, height);
        DrawUtil.fillGradient(g, 0, menuTop, width, 17, 0x22AA, 0xC57);

        // Local copies let an open popup show Select and Cancel without overwriting the screen's
        // own labels.
        String leftLabel = this.leftLabel;
        String rightLabel = this.rightLabel;
        
        if (popupOpen) {
            leftLabel = "Select";
            rightLabel = "Cancel";
        }

        if (leftLabel.length() > 0) {
            // The highlight band is two fifths of the width, rounded down before doubling: width
            // 176 gives 35, then 70.
            int keyWidth = (width / 5);
            int xOffset = 0;
            
            keyWidth <<= 1;
            
            if (leftPressed) {
                DrawUtil.fillGradient(g, 0, menuTop, keyWidth, 17, 0x334EBB, 0x333D79);
                Resources.fontBoldWhite.drawString(g, leftLabel, xOffset + 4, menuTop + 2 + 1);
            }
            else {
                // Text is drawn twice: the fontBold copy one pixel right and down (skipped if
                // fontBold is missing), then the white copy on top.
                if (Resources.fontBold != null) {
                    Resources.fontBold.drawString(g, leftLabel, xOffset + 4, menuTop + 2 + 1);
                }
                Resources.fontBoldWhite.drawString(g, leftLabel, xOffset + 3, menuTop + 2);
            }
        }
        
        if (rightLabel.length() > 0) {
            int keyWidth = (width / 5);
            // Right-aligns the label with a 3-pixel margin: width 176 and a 30-pixel label give x
            // = 176 - 33 = 143.
            int xOffset = 3 + Resources.fontBoldWhite.stringWidth(rightLabel);

            keyWidth <<= 1;
            
            if (rightPressed) {
                DrawUtil.fillGradient(g, width - keyWidth, menuTop, keyWidth, 17, 0x334EBB, 0x333D79);
                Resources.fontBoldWhite.drawString(g, rightLabel, width - xOffset + 1, menuTop + 2 + 1);
            }
            else {
                if (Resources.fontBold != null) {
                    Resources.fontBold.drawString(g, rightLabel, width - xOffset + 1, menuTop + 2 + 1);
                }
                Resources.fontBoldWhite.drawString(g, rightLabel, width - xOffset, menuTop + 2);
            }
        }

        if (centerLabel.length() > 0) {
            DrawUtil.fillGradient(g, 0, 0, width, 20, 0x1BA9, 0x1062);
            
            // Centers the title: width 176 and a 60-pixel string give x = (176 - 60) >> 1 = 58.
            int xOffset = (width - Resources.fontBoldWhite.stringWidth(centerLabel)) >> 1;
            if (Resources.fontBold != null) {
                Resources.fontBold.drawString(g, centerLabel, xOffset + 1, 5);
            }
            Resources.fontBoldWhite.drawString(g, centerLabel, xOffset, 4);
            
            if (Resources.bannerShadow != null) {
                g.drawImage(Resources.bannerShadow, 0, 20, Graphics.LEFT | Graphics.TOP);
            }
        }
        
        // Either arrow is drawn only when both icons loaded. The up arrow sits 4 pixels below the
        // bar top and the down arrow lower in the bar, both centered horizontally.
        if ((scrollState == 1 || scrollState == 3) &&
                Resources.scrollUpIcon != null &&
                Resources.scrollDownIcon != null) {
            g.drawImage(Resources.scrollUpIcon,
                    (width - Resources.scrollUpIcon.getWidth()) >> 1,
                    menuTop + 4, Graphics.LEFT | Graphics.TOP);
        }
        if ((scrollState == 2 || scrollState == 3) &&
                Resources.scrollUpIcon != null &&
                Resources.scrollDownIcon != null) {
            g.drawImage(Resources.scrollDownIcon,
                    (width - Resources.scrollUpIcon.getWidth()) >> 1,
                    menuTop + Resources.scrollDownIcon.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
        }
        
        // The shadow image goes over the bar's top edge after the arrows, so it lies on top of
        // them.
        if (Resources.bannerShadow != null) {
            g.drawImage(Resources.bannerShadow, 0, menuTop, Graphics.LEFT | Graphics.TOP);
        }

        // The popup is drawn last so it covers everything, its box ending 2 pixels above the bar
        // and growing upward by itemHeight per item. With lineHeight 12, itemHeight is 16, and
        // three items give a 48-pixel box starting at menuTop - 50.
        if (popupOpen) {
            BitmapFont font = Resources.fontBoldWhite;
            
            int itemHeight = font.lineHeight + 4;
            
            g.setColor(0x1188);
            DrawUtil.fillGradient(g, 2, menuTop - itemHeight * popupItems.size() - 2, popupWidth + 24, itemHeight * popupItems.size(), 0x22AA, 0xC57);
            DrawUtil.fillGradient(g, 2, menuTop - itemHeight * popupItems.size() - 2 + popupSelection * itemHeight, popupWidth + 24, itemHeight, 0x334EBB, 0x333D79);
            g.setColor(0x0);
            g.drawRect(2, menuTop - itemHeight * popupItems.size() - 2, popupWidth + 24, itemHeight * popupItems.size());
            
            // For three 16-pixel items the text rows start at menuTop - 48, 2 pixels below the
            // box's top edge, with the highlight row at popupSelection * itemHeight.
            int itemY = menuTop - itemHeight * popupItems.size();
            for (int i=0; i<popupItems.size(); ++i) {
                String item = (String)popupItems.elementAt(i);
                Resources.fontBoldWhite.drawString(g, item, 8, itemY);
                itemY += itemHeight;
            }
        }
    }

    public abstract void paintBody(Graphics g, int width, int height);

    public abstract void handleKey(int i);

    public abstract void handleKeyRelease(int i);

    public abstract void tick();

    public final void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Keeps menuTop valid between a resize and the next paint, which recomputes it from the
     * painted height anyway.
     */
    public final void sizeChanged(int w, int h) {
        menuTop = h - 17;
    }

    /**
     * A popup left open when the screen was last left is closed, so its Select/Cancel labels do
     * not reappear.
     */
    public final void onShow() {
        popupOpen = false;
    }

    public final void setLeftLabel(String value) {
        // trim throws NullPointerException on null, so callers pass "" to hide a key.
        leftLabel = value.trim();
    }
    
    public final void setRightLabel(String value) {
        rightLabel = value.trim();
    }
    
    public final void setCenterLabel(String s) {
        centerLabel = s;
    }

    /**
     * Width is measured with the bold white font that paintContent uses to draw the popup items.
     */
    public final void addPopupItem(String item) {
        popupItems.addElement(item);
        if (Resources.fontBoldWhite.stringWidth(item) > popupWidth) {
            popupWidth = Resources.fontBoldWhite.stringWidth(item);
        }
    }

    public final void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
    }
    
    /**
     * Height between the title band and the menu bar: a 208-pixel screen with a title gives 191 -
     * 20 = 171.
     */
    public final int getContentHeight() {
        return menuTop - getTitleHeight();
    }
    
    public final int getTitleHeight() {
        if (centerLabel.length() > 0) {
            return 20;
        }
        return 0;
    }
    
    public final void setApp(TravelGuide travelGuide) {
        app = travelGuide;
    }

    /**
     * Reflects the selection left by the last popup; TravelGuide reads it right after popupCommand
     * arrives.
     */
    public final String getSelectedItem() {
        return (String)popupItems.elementAt(popupSelection);
    }

    public final void keyPressed(int i) {
        int action = 0;
        
        try {
            // getGameAction throws IllegalArgumentException for a code it does not map; action
            // then stays 0 and only the raw code is compared.
            action = getGameAction(i);
        }
        catch (Exception e) {
            /* Ignore */
        }
        
        // While the popup is open, up/down or 2/8 move the selection with wraparound, and the
        // subclass's handleKey is not called.
        if (popupOpen) {
            if (i == SoftKeys.leftSoftKey) {
                leftPressed = true;
            }
            else if (i == SoftKeys.rightSoftKey) {
                rightPressed = true;
            }
            else if ((action == Canvas.DOWN || i == Canvas.KEY_NUM8) && popupOpen) {
                popupSelection++;
                if (popupSelection == popupItems.size()) {
                    popupSelection = 0;
                }
            }
            else if ((action == Canvas.UP || i == Canvas.KEY_NUM2)) {
                popupSelection--;
                if (popupSelection < 0) {
                    popupSelection = popupItems.size() - 1;
                }
            }
        }
        else if (i == SoftKeys.leftSoftKey) {
            leftPressed = true;
        }
        else if (i == SoftKeys.rightSoftKey) {
            rightPressed = true;
        }
        
        if (!popupOpen) {
            handleKey(i);
        }
        
        // Without soft-key release events from the device, the release is synthesized at once so
        // commands still fire; the pressed highlight is then cleared within this same call.
        if ((i == SoftKeys.rightSoftKey || i == SoftKeys.leftSoftKey) && !SoftKeys.releaseEvents)
        {
            keyReleased(i);
        }
    }

    public final void keyReleased(int i) {
        int action = 0;
        
        try {
            action = getGameAction(i);
        }
        catch (Exception e) {
            /* Ignore */
        }
        
        // With the popup open, the left soft key, FIRE or 5 confirms. The popup closes before
        // popupCommand is sent, so handleCommand sees it closed. The right soft key only closes it
        // and sends nothing.
        if (popupOpen) {
            if (i == SoftKeys.leftSoftKey) {
                leftPressed = false;
            }
            else if (i == SoftKeys.rightSoftKey) {
                rightPressed = false;
                popupOpen = false;
            }
            
            if (i == SoftKeys.leftSoftKey ||
                    action == Canvas.FIRE ||
                    i == Canvas.KEY_NUM5) {
                popupOpen = false;
                
                // Action -1 keeps a popup choice from matching the FIRE checks in handleCommand.
                app.handleCommand(this, SoftKeyScreen.popupCommand, -1);
            }
        }
        else {
            if (i == SoftKeys.leftSoftKey) {
                leftPressed = false;
                // Opening the popup consumes this release, because popupOpen is then true in the
                // check below.
                if (popupEnabled && !popupOpen) {
                    popupOpen = true;
                    popupSelection = 0;
                }
            }
            else if (i == SoftKeys.rightSoftKey) {
                rightPressed = false;
            }
            
            if (!popupOpen) {
                // A soft key with no label does nothing, which is how screens without a left or
                // right command ignore those keys.
                if ((i == SoftKeys.leftSoftKey && leftLabel.length() == 0) ||
                        (i == SoftKeys.rightSoftKey && rightLabel.length() == 0)) {
                    return;
                }
                // The app sees the command before the subclass's own handleKeyRelease.
                app.handleCommand(this, i, action);
                handleKeyRelease(i);
            }
        }
    }

    /**
     * Returns null instead of throwing when the resource is missing or cannot be decoded, so every
     * caller must check for null.
     */
    public static final Image loadImage(String filename) {
        try {
            return Image.createImage(filename);
        }
        catch (Exception e) {
            System.out.println("Unable to load image: " + filename);
        }
        return null;
    }
}
