/*
 * Runs the guide as a state machine over its screens. The constructor starts a repaint thread and
 * shows an animated loading screen. startApp then runs run() on a worker thread with state 0,
 * which builds the shared screens and shows the title. After that, each command from a
 * SoftKeyScreen comes to handleCommand, which either switches the Display directly or sets state,
 * shows the loading screen and starts a new worker thread whose run() builds or downloads the next
 * screen. The cancel path and run() share the loadCancelled flag, and releaseScreens drops
 * per-topic screens before another topic loads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TravelGuide extends MIDlet implements Runnable {
    private Display display;
    
    /* Screens */
    private TitleScreen titleScreen;
    /**
     * Built once in state 0 and kept for the whole run, like the gallery, error, about and map
     * screens. sightScreen, restaurantDetail, phraseMenu, phraseList and restaurantMenu are
     * instead rebuilt on each visit and dropped by releaseScreens.
     */
    private MenuPage mainMenu;
    private ListView sightScreen, restaurantDetail;
    private GalleryScreen galleryList;
    private ImageScreen galleryImage;
    private AnimationView loadingScreen;
    private TextView errorAlert;
    private ListView aboutScreen;
    /**
     * Reused for every sight: state 1 fills in its file, URL and title, and state 6 loads its
     * image.
     */
    private ImageDownloadPage mapScreen;
    private PhraseBookCanvas phraseMenu;
    private TextPageCanvas phraseList;
    private CategoryMenu restaurantMenu;
    private SplashCanvas splashScreen;

    /* State machine */
    private int state = 0;
    /**
     * Index of the chosen main-menu entry; it names the sight text, title image, bundled map and
     * map URL.
     */
    private int sightId = 0;
    /**
     * Label of the chosen menu entry, shown as the sight screen's title and tested by prefix to
     * decide whether a Map key appears.
     */
    private String category = "";
    /**
     * Selection copied from the gallery list when an image is opened; state 3 builds the
     * full-image URL from it.
     */
    private int galleryIndex = 0;
    
    /* Threads */
    private Thread workerThread = null;
    /**
     * Started in the constructor and stopped only when destroyApp sets its stopped flag.
     */
    private RepaintThread backgroundThread;
    
    /**
     * Either empty or ending in '/'; thumbnail, full-image and map URLs are built by appending to
     * it.
     */
    private String galleryUrl = "";
    private String appName = "";

    /**
     * Set when the user cancels the loading screen. run clears it on entry and checks it before
     * showing a gallery list, gallery image or map.
     */
    private boolean loadCancelled = false;

    /**
     * The loading screen is shown at once, before any resource loads, and state 0 makes the first
     * run build everything.
     */
    public TravelGuide() {
        display = Display.getDisplay(this);
        backgroundThread = new RepaintThread(display);
        backgroundThread.start();

        loadingScreen = new AnimationView("/loading.png", 30, 12, 0xffffff, 3);
        loadingScreen.setCenterLabel("Loading, please wait ...");
        loadingScreen.setApp(this);
        display.setCurrent(loadingScreen);

        state = 0;
    }

    /**
     * Does the work for the current state on a worker thread and ends by making the resulting
     * screen current. Clearing loadCancelled first keeps a cancel from an earlier load from hiding
     * this one.
     */
    public void run() {
        loadCancelled = false;
        
        // State 0 runs once, from startApp, and creates every screen that handleCommand compares
        // against.
        if (state == 0) {
            try {
                appName = getAppProperty("MIDlet-Name");
            }
            catch (Exception e) {
                appName = "City Companion";
            }
            
            try {
                galleryUrl = getAppProperty("Sprite-Gallery-URL");
                // A missing property leaves galleryUrl empty; otherwise a trailing '/' is added,
                // so base/gallery becomes base/gallery/. A value of only spaces trims to empty,
                // charAt(-1) throws, and the catch also leaves it empty.
                if (galleryUrl == null) {
                    galleryUrl = "";
                }
                else {
                    galleryUrl = galleryUrl.trim();
                    if (galleryUrl.charAt(galleryUrl.length() - 1) != '/') {
                        galleryUrl += "/";
                    }
                }
            }
            catch (Exception e) {
                galleryUrl = "";
            }

            titleScreen = new TitleScreen();
            // Either image is null if its file fails to load.
            titleScreen.titleImage = SoftKeyScreen.loadImage("/title.png");
            titleScreen.panImage = SoftKeyScreen.loadImage("/splash_pan.png");
            titleScreen.setApp(this);
            titleScreen.setLeftLabel("Continue");
            
            mainMenu = new MenuPage();
            mainMenu.loadItems();
            mainMenu.setCenterLabel(appName);
            mainMenu.setLeftLabel("Options");
            mainMenu.setRightLabel("Exit");

            // The left key opens this popup instead of sending a command. handleCommand matches
            // the texts Select, About and Exit exactly, so a renamed item here needs the same
            // change there.
            mainMenu.setPopupEnabled(true);
            mainMenu.addPopupItem("Select");
            mainMenu.addPopupItem("About");
            mainMenu.addPopupItem("Exit");
            mainMenu.setApp(this);
            
            errorAlert = new TextView();
            errorAlert.setCenterLabel("Error");
            errorAlert.setRightLabel("Back");
            errorAlert.setApp(this);
            
            // Thumbnails are read from the thumbs/ folder under the gallery URL; errorAlert is
            // handed to both gallery screens for their failures.
            galleryList = new GalleryScreen(galleryUrl + "thumbs/", display);
            galleryList.errorScreen = errorAlert;
            galleryList.setLeftLabel("View");
            galleryList.setRightLabel("Back");
            galleryList.setCenterLabel("Gallery");
            galleryList.setApp(this);
            
            galleryImage = new ImageScreen(display);
            galleryImage.errorScreen = errorAlert;
            galleryImage.setRightLabel("Back");
            galleryImage.setCenterLabel("Gallery Image");
            galleryImage.setApp(this);

            aboutScreen = new ListView();
            aboutScreen.setCenterLabel("About");
            // The text is wrapped to the view width minus the margin on both sides (margin << 1),
            // rejoined with newlines, and then laid out.
            aboutScreen.text = TextUtil.join("\n", Resources.fontPlain.splitLines("This application is brought to you by Example Studio Ltd.\n\nFor more information visit www.studio.example or contact us on mobile@studio.example",
                    aboutScreen.getWidth() - (aboutScreen.margin << 1)));
            aboutScreen.layout();
            aboutScreen.setRightLabel("Back");
            aboutScreen.setApp(this);
            
            mapScreen = new ImageDownloadPage();
            mapScreen.setRightLabel("Back");
            mapScreen.setApp(this);
            
            // The title replaces the loading screen only after every shared screen exists, since
            // handleCommand refers to them.
            display.setCurrent(titleScreen);
        }

        else if (state == 1) {
            // The previous topic's screens are freed first so their memory is available before the
            // new text and banner load.
            releaseScreens();
            
            sightScreen = new ListView();
            sightScreen.setRightLabel("Back");
            // These categories get no Map label. With an empty left label SoftKeyScreen drops that
            // key's release, so state 6 cannot be reached from them.
            if (!category.startsWith("Restaurants") && !category.startsWith("Food") && !category.startsWith("Survival")) {
                sightScreen.setLeftLabel("Map");
            }
            sightScreen.setCenterLabel(category);
            sightScreen.setApp(this);
            
            // Files are numbered by menu index: sight 3 reads /sight3.txt and /titles/sight3.png.
            sightScreen.textFile = "/sight" + sightId + ".txt";
            sightScreen.titleImageFile = "/titles/sight" + sightId + ".png";
            sightScreen.text = TextUtil.join("\n", Resources.fontPlain.splitLines(StringUtil.readTextFile(sightScreen.textFile),
                    sightScreen.getWidth() - (sightScreen.margin << 1)));
            sightScreen.banner = SoftKeyScreen.loadImage(sightScreen.titleImageFile);
            sightScreen.layout();
            
            // The map is only prepared here and loaded in state 6. The URL asks for a map 10
            // pixels narrower than the screen, giving size=166 on a 176-pixel display.
            mapScreen.setCenterLabel(category + " Map");
            mapScreen.imageFile = "/maps/" + sightId + ".png";
            mapScreen.imageUrl = galleryUrl +
                    "map.php?sight=" + sightId + "&size=" + (BaseCanvas.width - 10) +
                    "&zoom=4";
            
            display.setCurrent(sightScreen);
        }

        else if (state == 6) {
            /* Load a map */
            if (!mapScreen.loadImage()) {
                /* Otherwise use the map image bundled with the application */
                try {
                    // The bundled file is used only when loadImage reports failure; a failed
                    // decode leaves image as it was.
                    if (mapScreen.imageFile.length() > 0) {
                        mapScreen.image = Image.createImage(mapScreen.imageFile);
                    }
                }
                catch (Exception e) {
                    /* Ignore */
                }
                // Content height is the margin plus the image height, and when it exceeds the
                // visible area, scroll state 2 shows just the down arrow. With margin 5, a
                // 300-pixel map and 171 visible pixels, 305 > 171 sets it.
                mapScreen.contentHeight = mapScreen.margin;
                if (mapScreen.image != null) {
                    mapScreen.contentHeight += mapScreen.image.getHeight();
                }
                if (mapScreen.contentHeight > mapScreen.getContentHeight()) {
                    mapScreen.setScrollState(2);
                }
            }
            
            // A cancel has already sent the user back to the sight screen, so the map is not
            // pushed over it.
            if (!loadCancelled) {
                display.setCurrent(mapScreen);
            }
        }
        
        else if (state == 2) {
            // The gallery screens are not touched by releaseScreens, so a loaded list survives
            // between visits.
            releaseScreens();
            
            // If loadList fails, nothing is shown here. On success the list is shown before
            // loadEntries runs, so it appears while its entries still load on this thread.
            if (galleryList.loadList()) {
                if (!loadCancelled) {
                    display.setCurrent(galleryList);
                }
                galleryList.loadEntries();
            }
        }
        
        else if (state == 3) {
            /* Load the full-sized gallery image */
            galleryImage.setUrl(galleryUrl + "full/" + galleryIndex + ".png");
            byte[] data = galleryImage.downloadData(galleryImage.url);
            if (data == null) {
                /* downloadData has shown the error */
                return;
            }
            // createImage throws IllegalArgumentException for bytes it cannot decode. The error
            // screen then names the URL, and the screen is not marked loaded.
            try {
                galleryImage.image = Image.createImage(data, 0, data.length);
            }
            catch (IllegalArgumentException e) {
                errorAlert.setText("Image Error - Unable to read: " + galleryImage.url);
                display.setCurrent(errorAlert);
                return;
            }
            // loaded is set before layout. The title comes from the entry at the list's current
            // selection, which must still be the one opened.
            galleryImage.loaded = true;
            galleryImage.layout();
            GalleryEntry entry = (GalleryEntry)galleryList.entries.elementAt(galleryList.selectedIndex);
            galleryImage.setCenterLabel(entry.description);
            try{
                System.out.println("desc=="+galleryList.getDescription());
                // The description is wrapped 20 pixels narrower than the screen. Any failure is
                // only printed, and the image is still shown.
                galleryImage.wrappedDescription = Resources.fontPlain.wrapText(galleryList.getDescription(), BaseCanvas.width - 20);
                galleryImage.layout();
            }catch(Exception e){
                e.printStackTrace();
            }
            
            if (!loadCancelled) {
                display.setCurrent(galleryImage);
            }
        }
        
        else if (state == 4) {
            releaseScreens();
            
            // Icons are loaded after the labels are set; releaseScreens later frees them through
            // releaseIcons.
            phraseMenu = new PhraseBookCanvas();
            phraseMenu.setLeftLabel("Select");
            phraseMenu.setRightLabel("Back");
            phraseMenu.setCenterLabel("Phrase Book");
            phraseMenu.setApp(this);
            phraseMenu.loadIcons();
            
            display.setCurrent(phraseMenu);
        }
        
        else if (state == 5) {
            // Only the previous phrase list is dropped, not phraseMenu, which stays for Back and
            // supplies the category, title and section index.
            if (phraseList != null) {
                phraseList.releaseContent();
                phraseList = null;
            }
            
            phraseList = new TextPageCanvas();
            phraseList.setRightLabel("Back");
            phraseList.setCenterLabel(phraseMenu.getPhrase());
            phraseList.setApp(this);
            // Phrases come from a CSV named by the category index, so category 2 reads /pb/2.csv.
            phraseList.content = StringUtil.readTextFile("/pb/" + phraseMenu.getCategoryIndex() + ".csv");
            phraseList.sectionIndex = phraseMenu.getPhraseIndex();
            phraseList.loadContent();

            display.setCurrent(phraseList);
        }
        else if(state == 666){
                /* Splash screen shown on exit */
                releaseScreens();
                // The splash is built after releaseScreens frees the topic screens; if either
                // image fails to load, it is shown anyway.
                splashScreen = new SplashCanvas(this,5000);
                try {
                    splashScreen.topImage = Image.createImage("/handyx.png");
                    splashScreen.bottomImage = Image.createImage("/handyx_msg.png");
                }
                catch (Exception e) {
                    /* Ignore */
                }
                display.setCurrent(splashScreen);
        }
        else if (state == 7) {
            /* Restaurants */
            releaseScreens();
            
            // Rebuilt on every visit after releaseScreens, so its content and banner are read
            // again each time.
            restaurantMenu = new CategoryMenu();
            restaurantMenu.loadContent();
            restaurantMenu.setLeftLabel("Select");
            restaurantMenu.setRightLabel("Back");
            restaurantMenu.setApp(this);
            
            display.setCurrent(restaurantMenu);
        }

        else if (state == 8) {
            /* Restaurant details */
            restaurantDetail = new ListView();
            // No releaseScreens here: restaurantMenu must survive for Back and because its name,
            // text and banner are read from it.
            restaurantDetail.setRightLabel("Back");
            restaurantDetail.setApp(this);
            restaurantDetail.setCenterLabel(restaurantMenu.getSelectedName());
            restaurantDetail.text = TextUtil.join("\n", Resources.fontPlain.splitLines(restaurantMenu.getSelectedText(),
                    restaurantDetail.getWidth() - (restaurantDetail.margin << 1)));
            restaurantDetail.layout();
            // The banner is shared with the menu rather than loaded again, and layout runs a
            // second time so the final layout includes it.
            restaurantDetail.banner = restaurantMenu.banner;
            restaurantDetail.layout();
            
            display.setCurrent(restaurantDetail);
        }
    }
    
    /**
     * Drops the per-topic screens that hold large text or images, calling each one's release
     * method before clearing the reference, then requests garbage collection. The shared screens
     * from state 0 are left alone.
     */
    private void releaseScreens() {
        if (phraseMenu != null) {
            phraseMenu.releaseIcons();
            phraseMenu = null;
        }

        if (phraseList != null) {
            phraseList.releaseContent();
            phraseList = null;
        }

        if (sightScreen != null) {
            sightScreen.unload();
            sightScreen = null;
        }

        if (restaurantMenu != null) {
            restaurantMenu.unload();
            restaurantMenu = null;
        }
        
        if (restaurantDetail != null) {
            restaurantDetail.unload();
            restaurantDetail = null;
        }

        System.gc();
    }
    
    /**
     * Called by SoftKeyScreen.keyReleased with the raw key code and game action, or with
     * popupCommand and action -1 for a popup choice. Screens are matched by reference, so a screen
     * rebuilt in run() matches only once its field holds the new object.
     */
    public final void handleCommand(Displayable screen, int command, int action) {
        if (screen == titleScreen) {
            if (command == SoftKeys.leftSoftKey || command == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
                display.setCurrent(mainMenu);
            }
        }

        else if (screen == mainMenu) {
            // Here the right soft key means Exit and takes the same splash path as the popup's
            // Exit item.
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(loadingScreen);
                state = 666;
                workerThread = new Thread(this);
                workerThread.start();
            }
            /* Main menu selection */
            else if ((command == SoftKeyScreen.popupCommand && mainMenu.getSelectedItem().equals("Select")) ||
                    action == Canvas.FIRE ||
                    command == Canvas.KEY_NUM5) {
                // A popup Select, FIRE or 5 opens the highlighted entry, chosen by its label text;
                // any label not matched below is treated as a sight keyed by its index.
                if (mainMenu.getSelectedLabel().equals("Gallery")) {
                    // A gallery that is already loaded is shown without a worker. Otherwise the
                    // cancelable loading screen covers state 2.
                    if (!galleryList.loaded) {
                        loadingScreen.caption = "Loading Gallery ...";
                        loadingScreen.setRightLabel("Cancel");
                        display.setCurrent(loadingScreen);

                        state = 2;
                        workerThread = new Thread(this);
                        workerThread.start();
                    }
                    else {
                        display.setCurrent(galleryList);
                    }
                }
                else if (mainMenu.getSelectedLabel().equals("Phrase Book")) {
                    // These loads cannot be canceled, so the right label is cleared, and
                    // SoftKeyScreen then ignores that key.
                    loadingScreen.caption = "";
                    loadingScreen.setRightLabel("");
                    
                    display.setCurrent(loadingScreen);

                    state = 4;
                    workerThread = new Thread(this);
                    workerThread.start();
                }
                else if (mainMenu.getSelectedLabel().startsWith("Restaurants")) {
                    loadingScreen.caption = "";
                    loadingScreen.setRightLabel("");
                    
                    display.setCurrent(loadingScreen);

                    state = 7;
                    workerThread = new Thread(this);
                    workerThread.start();
                }
                else {
                    // Both must be set before the worker starts, since state 1 reads them.
                    sightId = mainMenu.getSelectedIndex();
                    category = mainMenu.getSelectedLabel();
                    
                    loadingScreen.caption = "";
                    loadingScreen.setRightLabel("");
                    display.setCurrent(loadingScreen);

                    state = 1;
                    workerThread = new Thread(this);
                    workerThread.start();
                }
            }
            else if (command == SoftKeyScreen.popupCommand && mainMenu.getSelectedItem().equals("About")) {
                display.setCurrent(aboutScreen);
            }
            else if (command == SoftKeyScreen.popupCommand && mainMenu.getSelectedItem().equals("Exit")) {
                loadingScreen.caption = "";
                loadingScreen.setRightLabel("");
                display.setCurrent(loadingScreen);

                state = 666;
                workerThread = new Thread(this);
                workerThread.start();
            }
        }
        /* Sightseeing screen */
        else if (screen == sightScreen) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(mainMenu);
            }
            else if (command == SoftKeys.leftSoftKey) {
                // This key exists only when the sight screen got a Map label. The loading screen
                // offers Cancel because the map may be downloaded.
                loadingScreen.caption = "Loading Image ...";
                loadingScreen.setRightLabel("Cancel");
                display.setCurrent(loadingScreen);

                state = 6;
                workerThread = new Thread(this);
                workerThread.start();
            }
        }
        
        else if (screen == mapScreen) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(sightScreen);
            }
        }

        else if (screen == galleryList) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(mainMenu);
            }
            else if (command == SoftKeys.leftSoftKey ||
                    action == Canvas.FIRE ||
                    command == Canvas.KEY_NUM5) {
                // An empty gallery ignores selection, so state 3 does not start without an entry
                // to read.
                if (galleryList.entries.isEmpty()) {
                    return;
                }
                // The URL is set before the loaded check. A screen that reports loaded is shown as
                // it is; otherwise state 3 downloads from this URL.
                galleryIndex = galleryList.selectedIndex;
                galleryImage.setUrl(galleryUrl + "full/" + galleryIndex + ".png");
                if (galleryImage.loaded) {
                    display.setCurrent(galleryImage);
                }
                else {
                    loadingScreen.caption = "Loading Image ...";
                    loadingScreen.setRightLabel("Cancel");
                    display.setCurrent(loadingScreen);

                    state = 3;
                    workerThread = new Thread(this);
                    workerThread.start();
                }
            }
        }
        
        else if (screen == errorAlert) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(mainMenu);
            }
        }
        
        else if (screen == aboutScreen) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(mainMenu);
            }
        }
        
        else if (screen == galleryImage) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(galleryList);
            }
        }
        
        else if (screen == phraseMenu) {
            // openCategory -1 means the category list is showing. Otherwise one category is open,
            // and Back closes it while select loads its phrases in state 5.
            if (phraseMenu.openCategory == -1) {
                if (command == SoftKeys.rightSoftKey) {
                    display.setCurrent(mainMenu);
                }
                
                else if (command == SoftKeys.leftSoftKey ||
                        action == Canvas.FIRE ||
                        command == Canvas.KEY_NUM5) {
                    phraseMenu.setCategory(phraseMenu.getCategoryIndex());
                }
            }
            else {
                if (command == SoftKeys.rightSoftKey) {
                    phraseMenu.setCategory(-1);
                }
                
                else if (command == SoftKeys.leftSoftKey ||
                        action == Canvas.FIRE ||
                        command == Canvas.KEY_NUM5) {
                    loadingScreen.caption = "";
                    loadingScreen.setRightLabel("");
                    display.setCurrent(loadingScreen);

                    state = 5;
                    workerThread = new Thread(this);
                    workerThread.start();
                }
            }
        }
        
        else if (screen == phraseList) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(phraseMenu);
            }
        }
        
        else if (screen == restaurantMenu) {
            if (command == SoftKeys.leftSoftKey ||
                    action == Canvas.FIRE ||
                    command == Canvas.KEY_NUM5) {
                // The details are built without a loading screen, so the menu stays visible until
                // run replaces it.
                state = 8;
                workerThread = new Thread(this);
                workerThread.start();
            }
            else if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(mainMenu);
            }
        }
        
        else if (screen == restaurantDetail) {
            if (command == SoftKeys.rightSoftKey) {
                display.setCurrent(restaurantMenu);
            }
        }
        
        else if (screen == loadingScreen) {
            // Cancel sets loadCancelled and returns to the screen the load started from. The
            // worker keeps running, and run skips showing its result. Loads started with an empty
            // right label make SoftKeyScreen drop this key.
            if (command == SoftKeys.rightSoftKey) {
                loadCancelled = true;
                if (state == 3) {
                    display.setCurrent(galleryList);
                }
                else if (state == 2) {
                    display.setCurrent(mainMenu);
                }
                else if (state == 6) {
                    display.setCurrent(sightScreen);
                }
            }
        }
    }

    public void startApp() {
        /* Load on the first start only: before it, the emulator cannot find the MIDlet's resources */
        if (workerThread == null) {
            // With state 0 from the constructor, this run builds the shared screens; later calls
            // after a pause find workerThread set and rebuild nothing.
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    public void pauseApp() {
    }

    /**
     * Stops the repaint thread through destroyApp before telling the platform the MIDlet has
     * ended.
     */
    public final void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Only flags the repaint thread to stop; a worker thread still running is left alone.
     */
    public synchronized void destroyApp(boolean unconditional) {
        backgroundThread.stopped = true;
    }
}
