/*
 * Keeps the game's images in public fields and loads or drops them in named groups, so that only
 * the art for the current screen, stage or room is held at once. Load methods decode PNG resources
 * from the JAR with Image.createImage, and release methods set the same fields to null, most of
 * them then calling System.gc. Stage art enters through loadMapImages and leaves through
 * releaseMapImages or releasePreviousMapImages. Room art enters through loadRoomImages, and room
 * code 99 of that same method drops it. Every frame loop shares the byte field frameIndex as its
 * counter, so these methods must not overlap.
 */
import javax.microedition.lcdui.Image;

public final class ImageBank {
    /**
     * Starts null and is set only by loadPlayerImages; no method here clears it, so once loaded it
     * stays for the life of the object.
     */
    public Image pointerImage = null;
    public Image easyImage = null;
    public Image keyImage;


    /**
     * Fourteen slots split between two groups: loadJuinImages fills 0 to 11 and releaseJuinImages
     * clears them, while slots 12 and 13 come from loadPlayerImages and no method here clears
     * them.
     */
    public Image[] itemImages = new Image[14];
    /**
     * Loaded together by loadLogoImages and dropped together by releaseLogoImages.
     */
    public Image monternetTopImage, monternetBottomImage, mfunLogoImage;
    /**
     * Two frames, /i/Run0.png and /i/Run1.png, set by loadPlayerImages and never cleared here.
     */
    public Image[] runFrames;
    /**
     * Loop counter shared by every frame loop in the class, so after any call it just holds the
     * bound that ended the last loop. As a byte it reaches 127, enough for the largest loop here
     * (24 juin frames). A loop over more than 127 images would wrap to a negative index.
     */
    public byte frameIndex;
    /**
     * Seven slots, but loadTitleImages fills only 0 to 5 (/i/title0.png to /i/title5.png), so slot
     * 6 stays null unless set elsewhere.
     */
    public Image[] titleFrames;

    /**
     * Loaded and dropped with juinFrames, though releaseStageImages also clears it.
     */
    public Image juinShadowImage;
    /**
     * Twenty-four frames, /i/juin0.png to /i/juin23.png, loaded in one batch with the shadow, talk
     * box, hit, keyNumImage, event-back and item images.
     */
    public Image[] juinFrames;
    public Image hitImage;
    public Image talkBoxImage;
    public Image keyNumImage;
    /**
     * Four frames, /i/evt_back0.png to /i/evt_back3.png; cleared by releaseJuinImages or
     * releaseStageImages.
     */
    public Image[] evtBackFrames;

    /**
     * Set by loadKeyImage from /i/p.png and cleared by releaseKeyImage; keyImage itself comes from
     * loadPlayerImages instead.
     */
    public Image pImage;

    /**
     * Loaded by loadPlayerImages but cleared only by releaseStageImages.
     */
    public Image lockItemImage, lockBackImage;

    /**
     * The option images come from loadMlImages and the arrows from loadArrowImages; only the
     * arrows have a release method here.
     */
    public Image option0Image, option1Image, arrowLeftImage, arrowRightImage;

    /**
     * Loaded by loadStairImages; cleared either by releaseStairImages or, for the stair images and
     * udOFrames, by releaseStageImages.
     */
    public Image stairImage0, stairImage1;
    /**
     * udOFrames holds /i/UD_O00.png to /i/UD_O03.png and hazardFrames holds /i/Hazard0.png to
     * /i/Hazard6.png.
     */
    public Image[] udOFrames, hazardFrames;
    public Image widePropImage, lowPropImage, stackBaseImage, stackTopImage, boxImage;

    /**
     * Stage tile images that loadMapImages loads in per-stage sets. Several, such as ldW6Image,
     * udW6Image and udW7Image, are loaded by more than one stage and also by loadRoomImages, so
     * clearing one stage's set can null an image another caller loaded.
     */
    public Image ldW1Image, ldi0Image, ldi1Image, udi0Image, uwt0Image;
    public Image lwt0Image, udt0Image, udW1Image, lwt1Image, udt1Image, uwt1Image;
    public Image lwt2Image, uwt2Image, ldi2Image, udi2Image, udt2Image;
    public Image ldW3Image, ldW6Image, udW6Image, udW7Image, udi1Image, udt3Image;

    /**
     * bt1Image doubles as the marker for the whole LWT0/UWT0/UD_W1/LD_W1/LDI0/UDI0 set: stages 3
     * and 4 reload that set only when bt1Image is null.
     */
    public Image bt1Image, bt6Image;
    public Image udt4Image, bt3Image, fireBackImage;
    /**
     * Frame arrays read from /i/LDOnk.png, where n is the set number and k the frame; ldo0, ldo2,
     * ldo3 and ldo4 get three frames, ldo5 and ldo6 two.
     */
    public Image[] ldo0Frames, ldo2Frames, ldo3Frames, ldo4Frames, ldo6Frames, ldo5Frames;
    public Image lwt3Image, uwt3Image, udi3Image, ldi3Image, bt4Image, bt0Image, bt2Image, udO2Image;
    /**
     * Fixed four slots: stage 2 fills only slot 0, room 47 fills all four, room 99 clears slots 1
     * to 3, and slot 0 is cleared through releaseMapImages or releasePreviousMapImages.
     */
    public Image[] mainFrames = new Image[4];
    /**
     * Slots 0 and 1 come from rooms 47 and 76, slot 2 from stage 4 with variant 1.
     */
    public Image[] npcFrames = new Image[3];

    /**
     * Room images set by loadRoomImages and cleared by its code 99 or at the start of the room
     * cases that swap them out.
     */
    public Image udO1Image, udW2Image, udW4Image, mt1Image, mt2Image, mt3Image, mt4Image, lmt0Image, lmt1Image, lmt2Image;
    /**
     * itemInfoImage is loaded by rooms 2, 4, 6 and 10 and cleared by room 8 or room 99.
     */
    public Image ldW0Image, ldW2Image, ldW4Image, ldW5Image, udW0Image, itemInfoImage;

    /**
     * evtObj1Image is loaded only by room 72; evtItemImage and evtObj0Image by many rooms.
     */
    public Image evtItemImage, evtObj0Image, evtObj1Image;

    /**
     * Loaded both by loadMapImages for stages 6 and 9 and by many rooms, and cleared by either
     * path.
     */
    public Image ibImage;

    /**
     * mirror0Image survives room 99 and is cleared by room 8 or releaseStageImages; num1Image and
     * window1Image are loaded only by room 72.
     */
    public Image mirror0Image, num1Image, window0Image, window1Image;

    /**
     * Three frames each, /i/gear0.png to /i/gear2.png and /i/light0.png to /i/light2.png, with
     * matching release methods.
     */
    public Image[] gearFrames;
    public Image[] lightFrames;
    /**
     * Four frames loaded by room 12 and cleared only by releaseStageImages.
     */
    public Image[] bossFrames;

    /**
     * num0Image is loaded by both loadNumberImages and loadMlImages; mt0Image, mt5Image and
     * udO3Image come only from room 68.
     */
    public Image num0Image, clr0Image, udO3Image, mt5Image, mt0Image;

    /**
     * Nine frames, /i/ml0.png to /i/ml8.png, set by loadMlImages.
     */
    public Image[] mlFrames;

    /**
     * Four scroll frames plus nine text frames, loaded and dropped together.
     */
    public Image[] scrollFrames;
    public Image[] scrollTxtFrames;
    public Image gameOverImage;
    /**
     * Two frames loaded with gameOverImage; also cleared by releaseStageImages.
     */
    public Image[] deadFrames;

    public Image magicImage;
    /**
     * Six frames, /i/attack0.png to /i/attack5.png.
     */
    public Image[] attackFrames;

    /**
     * Loads the images kept across stages in batches, with a collection request after each batch.
     * One try covers the whole sequence, so a missing resource skips every later load and prints
     * the exception. For example, if /i/key.png failed, pointerImage, the lock images and items 12
     * and 13 would keep their previous values. Only Exception is caught, so an Error such as
     * OutOfMemoryError still reaches the caller.
     */
    public final void loadPlayerImages() {
        try {
            // A fresh array on each call, so frames from an earlier call are dropped even if a
            // load below then fails.
            runFrames = new Image[2];
            // Appending the counter builds the path, e.g. frameIndex 1 gives "/i/Run" + 1 + ".png"
            // = "/i/Run1.png".
            for (frameIndex = 0; frameIndex < runFrames.length; frameIndex++)
                runFrames[frameIndex] = Image.createImage("/i/Run" + (frameIndex) + ".png");
            // Gives the VM a chance to reclaim dropped bitmaps before the next images are decoded,
            // which matters on small heaps where each decode needs a large block.
            System.gc();
            easyImage = Image.createImage("/i/ez.png");
            keyImage = Image.createImage("/i/key.png");
            pointerImage = Image.createImage("/i/pointer.png");
            System.gc();
            lockItemImage = Image.createImage("/i/Lock_Item.png");
            lockBackImage = Image.createImage("/i/Lock_Back.png");
            System.gc();
            // Only slots 12 and 13 here; slots 0 to 11 are filled by loadJuinImages, so the two
            // groups can be released apart.
            itemImages[12] = Image.createImage("/i/item12.png");
            itemImages[13] = Image.createImage("/i/item13.png");
            System.gc();
        } catch (Exception exception) {
            // Unlike the other loaders, this one reports a failure instead of ignoring it.
            System.out.println("imageLoader = " + exception);
        }
    }

    /**
     * Loads the three logo images; any failure is swallowed and leaves the remaining fields as
     * they were. No collection is requested.
     */
    public final void loadLogoImages() {
        try {
            monternetTopImage = Image.createImage("/monternet_1.png");
            monternetBottomImage = Image.createImage("/monternet_2.png");
            mfunLogoImage = Image.createImage("/mfun_logo_60S.png");
        } catch (Exception exception) {
        }
    }

    /**
     * Drops the logo references without calling System.gc, so the memory is freed only at the VM's
     * next collection.
     */
    public final void releaseLogoImages() {
        monternetBottomImage = null;
        monternetTopImage = null;
        mfunLogoImage = null;
    }

    /**
     * Fills title frames 0 to 5; a failure part way leaves later slots null in the new array.
     */
    public final void loadTitleImages() {
        try {
            titleFrames = new Image[7];
            // The bound is length - 1, so with seven slots the loop runs for 0 through 5 and never
            // touches slot 6.
            for (frameIndex = 0; frameIndex < titleFrames.length - 1; frameIndex++)
                titleFrames[frameIndex] = Image.createImage("/i/title" + (frameIndex) + ".png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Needs loadTitleImages to have run first, since it indexes titleFrames directly; it empties
     * slots 0 to 5 but keeps the array itself.
     */
    public final void releaseTitleImages() {
        for (frameIndex = 0; frameIndex < 6; frameIndex++)
            titleFrames[frameIndex] = null;
        System.gc();
    }

    /**
     * Loads the juin frames, overlay images, event backgrounds and items 0 to 11 in that order. A
     * failure stops the sequence, so later groups keep their earlier values or stay null.
     */
    public final void loadJuinImages() {
        try {
            // Allocating before the loop means a failure mid-loop leaves a partly filled array
            // with null tail slots.
            juinFrames = new Image[24];
            for (frameIndex = 0; frameIndex < juinFrames.length; frameIndex++)
                juinFrames[frameIndex] = Image.createImage("/i/juin" + (frameIndex) + ".png");
            System.gc();
            juinShadowImage = Image.createImage("/i/juin_shadow.png");
            talkBoxImage = Image.createImage("/i/TalkBox.png");
            hitImage = Image.createImage("/i/hit.png");
            System.gc();
            keyNumImage = Image.createImage("/i/key_num.png");
            System.gc();
            evtBackFrames = new Image[4];
            for (frameIndex = 0; frameIndex < evtBackFrames.length; frameIndex++)
                evtBackFrames[frameIndex] = Image.createImage("/i/evt_back" + (frameIndex) + ".png");
            System.gc();
            // Stops at 12 so that slots 12 and 13, loaded by loadPlayerImages, are not replaced.
            for (frameIndex = 0; frameIndex < 12; frameIndex++)
                itemImages[frameIndex] = Image.createImage("/i/item" + (frameIndex) + ".png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Drops the juin group. itemImages is emptied slot by slot rather than nulled because slots 12
     * and 13 must survive.
     */
    public final void releaseJuinImages() {
        juinFrames = null;
        juinShadowImage = null;
        talkBoxImage = null;
        hitImage = null;
        keyNumImage = null;
        evtBackFrames = null;
        for (frameIndex = 0; frameIndex < 12; frameIndex++)
            itemImages[frameIndex] = null;
        System.gc();
    }

    /**
     * Loads pImage only; a failure leaves it unchanged.
     */
    public final void loadKeyImage() {
        try {
            pImage = Image.createImage("/i/p.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    public final void releaseKeyImage() {
        pImage = null;
        System.gc();
    }

    /**
     * Loads both arrows; if the left one fails, the right one is not attempted.
     */
    public final void loadArrowImages() {
        try {
            arrowLeftImage = Image.createImage("/i/arrowL.png");
            arrowRightImage = Image.createImage("/i/arrowR.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    public final void releaseArrowImages() {
        arrowLeftImage = null;
        arrowRightImage = null;
        System.gc();
    }

    /**
     * Loads the stair set, the four UD_O0 frames, the seven hazard frames and the prop, stack and
     * box images. For example, frameIndex 3 builds "/i/UD_O0" + 3 + ".png" = "/i/UD_O03.png".
     */
    public final void loadStairImages() {
        try {
            stairImage0 = Image.createImage("/i/StairImg0.png");
            stairImage1 = Image.createImage("/i/StairImg1.png");
            System.gc();
            udOFrames = new Image[4];
            for (frameIndex = 0; frameIndex < udOFrames.length; frameIndex++)
                udOFrames[frameIndex] = Image.createImage("/i/UD_O0" + (frameIndex) + ".png");
            System.gc();
            hazardFrames = new Image[7];
            for (frameIndex = 0; frameIndex < hazardFrames.length; frameIndex++)
                hazardFrames[frameIndex] = Image.createImage("/i/Hazard" + (frameIndex) + ".png");
            System.gc();
            widePropImage = Image.createImage("/i/prop_wide.png");
            lowPropImage = Image.createImage("/i/prop_low.png");
            stackBaseImage = Image.createImage("/i/stack0.png");
            stackTopImage = Image.createImage("/i/stack1.png");
            boxImage = Image.createImage("/i/box.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Clears every field that loadStairImages sets, then requests a collection.
     */
    public final void releaseStairImages() {
        stairImage0 = null;
        stairImage1 = null;
        udOFrames = null;
        hazardFrames = null;
        widePropImage = null;
        lowPropImage = null;
        stackBaseImage = null;
        stackTopImage = null;
        boxImage = null;
        System.gc();
    }

    /**
     * Loads the tile set for one stage. stage picks the case and, for stages 2 to 4, variant 1
     * picks the alternate BT4/LWT3/UWT3/UD_W6/LD_W6/UDI3/LDI3 set over the default BT1 set. Stage
     * numbers other than 0 to 4, 6 and 9 load nothing. Images already held by other stages stay in
     * memory; releasePreviousMapImages drops those.
     */
    public final void loadMapImages(final int stage, final int variant) {
        try {
            switch (stage) {
                case 0:
                    // Stage 0 loads thirteen fields, the same ones releaseMapImages(0, …) clears.
                    bt6Image = Image.createImage("/i/BT6.png");
                    uwt2Image = Image.createImage("/i/UWT2.png");
                    udi2Image = Image.createImage("/i/UDI2.png");
                    System.gc();
                    lwt2Image = Image.createImage("/i/LWT2.png");
                    ldi2Image = Image.createImage("/i/LDI2.png");
                    udt2Image = Image.createImage("/i/UDT2.png");
                    System.gc();
                    ldo4Frames = new Image[3];
                    for (frameIndex = 0; frameIndex < ldo4Frames.length; frameIndex++)
                        ldo4Frames[frameIndex] = Image.createImage("/i/LDO4" + (frameIndex) + ".png");
                    System.gc();
                    udW0Image = Image.createImage("/i/UD_W0.png");
                    ldW3Image = Image.createImage("/i/LD_W3.png");
                    System.gc();
                    ldo5Frames = new Image[2];
                    for (frameIndex = 0; frameIndex < ldo5Frames.length; frameIndex++)
                        ldo5Frames[frameIndex] = Image.createImage("/i/LDO5" + (frameIndex) + ".png");
                    System.gc();
                    udt4Image = Image.createImage("/i/UDT4.png");
                    ldW6Image = Image.createImage("/i/LD_W6.png");
                    udW7Image = Image.createImage("/i/UD_W7.png");
                    System.gc();
                    break;

                case 1:
                    // Stage 1 shares udW6Image, ldW6Image and udW7Image with other stages, so
                    // loading it replaces any copies already held.
                    bt0Image = Image.createImage("/i/BT0.png");
                    lwt1Image = Image.createImage("/i/LWT1.png");
                    ldi1Image = Image.createImage("/i/LDI1.png");
                    System.gc();
                    ldo0Frames = new Image[3];
                    for (frameIndex = 0; frameIndex < ldo0Frames.length; frameIndex++)
                        ldo0Frames[frameIndex] = Image.createImage("/i/LDO0" + (frameIndex) + ".png");
                    System.gc();
                    uwt1Image = Image.createImage("/i/UWT1.png");
                    udi1Image = Image.createImage("/i/UDI1.png");
                    udt1Image = Image.createImage("/i/UDT1.png");
                    System.gc();
                    udW6Image = Image.createImage("/i/UD_W6.png");
                    ldW6Image = Image.createImage("/i/LD_W6.png");
                    udW7Image = Image.createImage("/i/UD_W7.png");
                    System.gc();
                    break;

                case 2:
                    // The array is allocated before the gc call but is still empty, so the
                    // collection only reclaims what earlier steps dropped.
                    udt0Image = Image.createImage("/i/UDT0.png");
                    ldo2Frames = new Image[3];
                    System.gc();
                    for (frameIndex = 0; frameIndex < ldo2Frames.length; frameIndex++)
                        ldo2Frames[frameIndex] = Image.createImage("/i/LDO2" + (frameIndex) + ".png");
                    System.gc();
                    // Only slot 0; room 47 fills all four main frames.
                    mainFrames[0] = Image.createImage("/i/main0.png");
                    ldo6Frames = new Image[2];
                    for (frameIndex = 0; frameIndex < ldo6Frames.length; frameIndex++)
                        ldo6Frames[frameIndex] = Image.createImage("/i/LDO6" + (frameIndex) + ".png");
                    System.gc();
                    // With variant 1 this branch loads the alternate set and leaves the switch at
                    // its own break, so the default set below is skipped.
                    if (variant == 1) {
                        bt4Image = Image.createImage("/i/BT4.png");
                        lwt3Image = Image.createImage("/i/LWT3.png");
                        uwt3Image = Image.createImage("/i/UWT3.png");
                        System.gc();
                        udW6Image = Image.createImage("/i/UD_W6.png");
                        ldW6Image = Image.createImage("/i/LD_W6.png");
                        System.gc();
                        udi3Image = Image.createImage("/i/UDI3.png");
                        ldi3Image = Image.createImage("/i/LDI3.png");
                        System.gc();
                        break;
                    }
                    // Any variant other than 1 arrives here, e.g. 0 or 2, and loads the default
                    // set without checking whether it is already present.
                    bt1Image = Image.createImage("/i/BT1.png");
                    lwt0Image = Image.createImage("/i/LWT0.png");
                    uwt0Image = Image.createImage("/i/UWT0.png");
                    System.gc();
                    udW1Image = Image.createImage("/i/UD_W1.png");
                    ldW1Image = Image.createImage("/i/LD_W1.png");
                    System.gc();
                    ldi0Image = Image.createImage("/i/LDI0.png");
                    udi0Image = Image.createImage("/i/UDI0.png");
                    System.gc();
                    break;

                case 3:
                    // Stage 3 reuses the default set when it is still in memory, e.g. after stage
                    // 2 with variant 0.
                    udt0Image = Image.createImage("/i/UDT0.png");
                    System.gc();
                    ldo2Frames = new Image[3];
                    for (frameIndex = 0; frameIndex < ldo2Frames.length; frameIndex++)
                        ldo2Frames[frameIndex] = Image.createImage("/i/LDO2" + (frameIndex) + ".png");
                    System.gc();
                    if (variant == 1) {
                        bt4Image = Image.createImage("/i/BT4.png");
                        lwt3Image = Image.createImage("/i/LWT3.png");
                        uwt3Image = Image.createImage("/i/UWT3.png");
                        System.gc();
                        udW6Image = Image.createImage("/i/UD_W6.png");
                        ldW6Image = Image.createImage("/i/LD_W6.png");
                        System.gc();
                        udi3Image = Image.createImage("/i/UDI3.png");
                        ldi3Image = Image.createImage("/i/LDI3.png");
                        System.gc();
                    } else if (bt1Image == null) {
                        bt1Image = Image.createImage("/i/BT1.png");
                        lwt0Image = Image.createImage("/i/LWT0.png");
                        uwt0Image = Image.createImage("/i/UWT0.png");
                        System.gc();
                        udW1Image = Image.createImage("/i/UD_W1.png");
                        ldW1Image = Image.createImage("/i/LD_W1.png");
                        System.gc();
                        ldi0Image = Image.createImage("/i/LDI0.png");
                        udi0Image = Image.createImage("/i/UDI0.png");
                        System.gc();
                    }
                    System.gc();
                    break;

                case 4:
                    ldo2Frames = new Image[3];
                    ldo3Frames = new Image[3];
                    // One loop fills both arrays; the bound comes from ldo2Frames, so both must
                    // keep the same length, three here.
                    for (frameIndex = 0; frameIndex < ldo2Frames.length; frameIndex++) {
                        ldo2Frames[frameIndex] = Image.createImage("/i/LDO2" + (frameIndex) + ".png");
                        ldo3Frames[frameIndex] = Image.createImage("/i/LDO3" + (frameIndex) + ".png");
                        System.gc();
                    }
                    System.gc();
                    udt0Image = Image.createImage("/i/UDT0.png");
                    udt2Image = Image.createImage("/i/UDT2.png");
                    udt3Image = Image.createImage("/i/UDT3.png");
                    System.gc();
                    // The variant-1 path for stage 4 also loads npcFrames[2], which
                    // releaseMapImages(4, 1) clears.
                    if (variant == 1) {
                        bt4Image = Image.createImage("/i/BT4.png");
                        lwt3Image = Image.createImage("/i/LWT3.png");
                        uwt3Image = Image.createImage("/i/UWT3.png");
                        System.gc();
                        udW6Image = Image.createImage("/i/UD_W6.png");
                        ldW6Image = Image.createImage("/i/LD_W6.png");
                        System.gc();
                        udi3Image = Image.createImage("/i/UDI3.png");
                        ldi3Image = Image.createImage("/i/LDI3.png");
                        npcFrames[2] = Image.createImage("/i/npc2.png");
                        System.gc();
                        break;
                    }
                    // As in stage 3, the default set is decoded only when bt1Image shows it is
                    // absent.
                    if (bt1Image == null) {
                        bt1Image = Image.createImage("/i/BT1.png");
                        lwt0Image = Image.createImage("/i/LWT0.png");
                        uwt0Image = Image.createImage("/i/UWT0.png");
                        System.gc();
                        udW1Image = Image.createImage("/i/UD_W1.png");
                        ldW1Image = Image.createImage("/i/LD_W1.png");
                        System.gc();
                        ldi0Image = Image.createImage("/i/LDI0.png");
                        udi0Image = Image.createImage("/i/UDI0.png");
                        System.gc();
                    }
                    break;

                // Stages 6 and 9 share one set of three images.
                case 6:
                case 9:
                    ibImage = Image.createImage("/i/ib.png");
                    bt3Image = Image.createImage("/i/BT3.png");
                    fireBackImage = Image.createImage("/i/FireBack.png");
                    System.gc();
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Drops what loadMapImages loaded for the same stage and variant, so callers should pass the
     * values used at load time. Because several images are shared, this can null fields another
     * stage or room loaded; e.g. releaseMapImages(0, …) clears udW7Image, which stage 1 and
     * several rooms also load.
     */
    public final void releaseMapImages(final int stage, final int variant) {
        switch (stage) {
            case 0:
                bt6Image = null;
                uwt2Image = null;
                udi2Image = null;
                lwt2Image = null;
                ldi2Image = null;
                udt2Image = null;
                ldo4Frames = null;
                udW0Image = null;
                ldW3Image = null;
                ldo5Frames = null;
                udt4Image = null;
                ldW6Image = null;
                udW7Image = null;
                System.gc();
                break;

            case 1:
                bt0Image = null;
                lwt1Image = null;
                ldi1Image = null;
                ldo0Frames = null;
                uwt1Image = null;
                udi1Image = null;
                udt1Image = null;
                udW6Image = null;
                ldW6Image = null;
                udW7Image = null;
                System.gc();
                break;

            case 2:
                // Stage 2's common images go first, then the variant set below.
                udt0Image = null;
                ldo2Frames = null;
                mainFrames[0] = null;
                ldo6Frames = null;
                System.gc();
                // Variant 1 clears the alternate set and stops here; any other variant clears the
                // default set below.
                if (variant == 1) {
                    bt4Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    udW6Image = null;
                    ldW6Image = null;
                    udi3Image = null;
                    ldi3Image = null;
                    System.gc();
                    break;
                }
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                System.gc();
                break;

            case 3:
                // For stage 3 the default set is cleared whenever variant is not 1, even if
                // loadMapImages found it already present and skipped it.
                udt0Image = null;
                ldo2Frames = null;
                if (variant == 1) {
                    bt4Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    udW6Image = null;
                    ldW6Image = null;
                    udi3Image = null;
                    ldi3Image = null;
                    System.gc();
                } else {
                    bt1Image = null;
                    lwt0Image = null;
                    uwt0Image = null;
                    udW1Image = null;
                    ldW1Image = null;
                    ldi0Image = null;
                    udi0Image = null;
                    System.gc();
                }
                System.gc();
                break;

            case 4:
                ldo2Frames = null;
                ldo3Frames = null;
                udt0Image = null;
                udt2Image = null;
                udt3Image = null;
                System.gc();
                // The variant-1 path also drops npcFrames[2], matching the load.
                if (variant == 1) {
                    bt4Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    udW6Image = null;
                    ldW6Image = null;
                    udi3Image = null;
                    ldi3Image = null;
                    npcFrames[2] = null;
                    System.gc();
                    break;
                }
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                System.gc();
                break;

            case 6:
            case 9:
                ibImage = null;
                bt3Image = null;
                fireBackImage = null;
                System.gc();
                break;
        }
    }

    /**
     * Clears images loaded for other stages while keeping those the given stage uses, such as
     * udW6Image, ldW6Image and udW7Image. Here the variant test is on 0, not 1: variant 0 clears
     * the alternate set, since the default set is wanted, and any other variant clears the default
     * set.
     */
    public final void releasePreviousMapImages(final int stage, final int variant) {
        switch (stage) {
            case 0:
                // Stage 0 clears stage 1's set and, for variant 0, the alternate set.
                bt0Image = null;
                lwt1Image = null;
                ldi1Image = null;
                ldo0Frames = null;
                uwt1Image = null;
                udi1Image = null;
                udt1Image = null;
                if (variant == 0) {
                    udi3Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    ldi3Image = null;
                    bt4Image = null;
                }
                System.gc();
                break;

            case 1:
                // Stage 1 clears stage 0's set, the default set and stage 2's common images.
                bt6Image = null;
                uwt2Image = null;
                udi2Image = null;
                lwt2Image = null;
                ldi2Image = null;
                udt2Image = null;
                ldo4Frames = null;
                udW0Image = null;
                ldW3Image = null;
                ldo5Frames = null;
                udt4Image = null;
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udt0Image = null;
                ldo2Frames = null;
                mainFrames[0] = null;
                ldo6Frames = null;
                // udi3Image stands for the alternate set; when it is present the set is cleared
                // and the case ends at this break, before the System.gc call below.
                if (udi3Image != null) {
                    udi3Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    ldi3Image = null;
                    bt4Image = null;
                    break;
                }
                System.gc();
                break;

            case 2:
                // Stage 2 clears stage 1's images, two of stage 0's and bt3Image from stages 6 and
                // 9, then one of the two variant sets.
                lwt1Image = null;
                ldi1Image = null;
                ldo0Frames = null;
                uwt1Image = null;
                udi1Image = null;
                udt1Image = null;
                lwt2Image = null;
                uwt2Image = null;
                bt3Image = null;
                System.gc();
                // Worked case: releasePreviousMapImages(2, 0) clears udi3Image and the rest of the
                // alternate set but keeps bt1Image and the default set, which loadMapImages(2, 0)
                // uses.
                if (variant == 0) {
                    udi3Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    ldi3Image = null;
                    bt4Image = null;
                    System.gc();
                    break;
                }
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                System.gc();
                break;

            case 3:
                // Stage 3 keeps udt0Image and ldo2Frames, which it loads, and drops stage 2 and
                // stage 4 extras together with ldo4Frames.
                mainFrames[0] = null;
                ldo6Frames = null;
                ldo3Frames = null;
                ldo4Frames = null;
                udt3Image = null;
                System.gc();
                if (variant == 0) {
                    udi3Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    ldi3Image = null;
                    bt4Image = null;
                    System.gc();
                    break;
                }
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                System.gc();
                break;

            case 4:
                // Stage 4 only swaps the variant sets; the variant-0 path also drops npcFrames[2],
                // which only the alternate stage 4 set loads.
                if (variant == 0) {
                    udi3Image = null;
                    lwt3Image = null;
                    uwt3Image = null;
                    ldi3Image = null;
                    bt4Image = null;
                    npcFrames[2] = null;
                    System.gc();
                    break;
                }
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                System.gc();
                break;

            case 6:
            case 9:
                // Stages 6 and 9 clear the default set, the stage 2 to 4 common images, every main
                // frame and udO2Image from room 47.
                udW1Image = null;
                ldW1Image = null;
                ldi0Image = null;
                udi0Image = null;
                bt1Image = null;
                lwt0Image = null;
                uwt0Image = null;
                udt0Image = null;
                ldo2Frames = null;
                mainFrames[0] = null;
                mainFrames[1] = null;
                mainFrames[2] = null;
                mainFrames[3] = null;
                udO2Image = null;
                ldo6Frames = null;
                System.gc();
                break;
        }
    }

    /**
     * Loads three gear frames into a new array.
     */
    public final void loadGearImages() {
        try {
            gearFrames = new Image[3];
            for (frameIndex = 0; frameIndex < gearFrames.length; frameIndex++)
                gearFrames[frameIndex] = Image.createImage("/i/gear" + (frameIndex) + ".png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    public final void releaseGearImages() {
        gearFrames = null;
        System.gc();
    }

    /**
     * Loads three light frames into a new array.
     */
    public final void loadLightImages() {
        try {
            lightFrames = new Image[3];
            for (frameIndex = 0; frameIndex < lightFrames.length; frameIndex++)
                lightFrames[frameIndex] = Image.createImage("/i/light" + (frameIndex) + ".png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    public final void releaseLightImages() {
        lightFrames = null;
        System.gc();
    }

    /**
     * Loads num0Image and clr0Image; clr0Image can be dropped alone through releaseClearImage.
     */
    public final void loadNumberImages() {
        try {
            num0Image = Image.createImage("/i/num0.png");
            clr0Image = Image.createImage("/i/clr0.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Clears only clr0Image; num0Image stays until releaseStageImages.
     */
    public final void releaseClearImage() {
        clr0Image = null;
        System.gc();

    }

    /**
     * The array is created outside the try, so it exists even if the first frame fails. num0Image
     * is decoded again here, replacing any copy loaded by loadNumberImages.
     */
    public final void loadMlImages() {
        mlFrames = new Image[9];
        try {
            for (frameIndex = 0; frameIndex < 9; frameIndex++)
                mlFrames[frameIndex] = Image.createImage("/i/ml" + (frameIndex) + ".png");
            System.gc();
            num0Image = Image.createImage("/i/num0.png");
            option0Image = Image.createImage("/i/option0.png");
            option1Image = Image.createImage("/i/option1.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Loads four scroll frames, then nine text frames from /i/scrolltxt0.png to /i/scrolltxt8.png;
     * a failure in the first loop skips the second.
     */
    public final void loadScrollImages() {
        try {
            scrollFrames = new Image[4];
            for (frameIndex = 0; frameIndex < scrollFrames.length; frameIndex++)
                scrollFrames[frameIndex] = Image.createImage("/i/scroll" + (frameIndex) + ".png");
            System.gc();
            scrollTxtFrames = new Image[9];
            for(frameIndex = 0; frameIndex < scrollTxtFrames.length; frameIndex++)
                scrollTxtFrames[frameIndex] = Image.createImage("/i/scrolltxt" + frameIndex + ".png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    public final void releaseScrollImages() {
        scrollFrames = null;
        scrollTxtFrames = null;
        System.gc();
    }

    /**
     * Loads the two dead frames before gameOverImage.
     */
    public final void loadGameOverImages() {
        try {
            deadFrames = new Image[2];
            for(frameIndex = 0; frameIndex < deadFrames.length; frameIndex++)
                deadFrames[frameIndex] = Image.createImage("/i/dead" + frameIndex + ".png");
            System.gc();
            gameOverImage = Image.createImage("/i/gameover.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Clears both game-over fields; deadFrames is also cleared by releaseStageImages.
     */
    public final void releaseGameOverImages() {
        gameOverImage = null;
        deadFrames = null;
        System.gc();
    }

    /**
     * Loads magicImage; a failure leaves the previous value.
     */
    public final void loadMagicImage() {
        try {
            magicImage = Image.createImage("/i/magic.png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    public final void releaseMagicImage() {
        magicImage = null;
        System.gc();
    }

    /**
     * Loads six attack frames into a new array.
     */
    public final void loadAttackImages() {
        try {
            attackFrames = new Image[6];
            for (frameIndex = 0; frameIndex < attackFrames.length; frameIndex++)
                attackFrames[frameIndex] = Image.createImage("/i/attack" + (frameIndex) + ".png");
            System.gc();
        } catch (Exception exception) {
        }
    }

    /**
     * Needs loadAttackImages to have run, since it indexes attackFrames directly; it empties the
     * six slots but keeps the array.
     */
    public final void releaseAttackImages() {
        for (frameIndex = 0; frameIndex < 6; frameIndex++)
            attackFrames[frameIndex] = null;
        System.gc();
    }

    /**
     * Loads the images for one room code. Codes 0 to 77 each have a case, 99 clears the room set,
     * and any other code loads nothing. Most cases only add images and leave earlier rooms' images
     * in place until room 99. Rooms 8, 13, 14, 32, 33, 48, 50, 51, 54, 69 and 70 first null some
     * fields, so the old bitmap can be collected before the new one is decoded. Fields are read
     * from and written to the same slots as loadMapImages, so the two overlap.
     */
    public final void loadRoomImages(final int room) {
        try {
            switch (room) {
                case 0:
                case 1:
                case 8:
                case 21:
                case 23:
                    // Room 8 shares this case with 0, 1, 21 and 23, so the test singles it out to
                    // drop four images before loading.
                    if (room == 8) {
                        udW7Image = null;
                        fireBackImage = null;
                        mirror0Image = null;
                        itemInfoImage = null;
                    }
                    System.gc();
                    // Decodes udW7Image even when it is already present, replacing it with a new
                    // copy.
                    udW7Image = Image.createImage("/i/UD_W7.png");
                    udW6Image = Image.createImage("/i/UD_W6.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;

                case 2:
                case 6:
                    udW7Image = Image.createImage("/i/UD_W7.png");
                    // Rooms 2 and 6 load itemInfoImage, which room 8 later clears.
                    itemInfoImage = Image.createImage("/i/iteminfo.png");
                    System.gc();
                    break;
                case 3:
                case 17:
                case 22:
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    System.gc();
                    break;

                case 4:
                    itemInfoImage = Image.createImage("/i/iteminfo.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;

                case 5:
                case 9:
                case 26:
                case 30:
                case 31:
                    udW7Image = Image.createImage("/i/UD_W7.png");
                    System.gc();
                    break;

                case 7:
                case 11:
                case 18:
                case 20:
                case 25:
                case 28:
                case 29:
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;

                case 10:
                    fireBackImage = Image.createImage("/i/FireBack.png");
                    mirror0Image = Image.createImage("/i/Mirror0.png");
                    System.gc();
                    itemInfoImage = Image.createImage("/i/iteminfo.png");
                    System.gc();
                    break;
                case 12:
                    // Room 12 is the only place that loads the four boss frames; they are cleared
                    // only by releaseStageImages.
                    bossFrames = new Image[4];
                    for (frameIndex = 0; frameIndex < bossFrames.length; frameIndex++)
                        bossFrames[frameIndex] = Image.createImage("/i/boss" + (frameIndex) + ".png");
                    System.gc();
                    break;
                case 13:
                    // Room 13 clears ibImage along with the images it reloads, but unlike room 14
                    // it does not reload ibImage.
                    mt1Image = null;
                    mt2Image = null;
                    udO1Image = null;
                    evtItemImage = null;
                    ibImage = null;
                    System.gc();
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    System.gc();
                    break;
                case 14:
                    mt1Image = null;
                    mt2Image = null;
                    udO1Image = null;
                    evtItemImage = null;
                    System.gc();
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 15:
                    // Room 15 adds lmt1Image and reloads mt1Image without clearing anything first.
                    mt2Image = Image.createImage("/i/MT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    mt1Image = Image.createImage("/i/MT1.png");
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    System.gc();
                    break;
                case 27:
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 16:
                case 19:
                case 24:
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 32:
                    // Room 32 clears the images room 33 loads, swapping its
                    // LMT0/Window0/MT2/Evt_Item set in.
                    mt1Image = null;
                    udW4Image = null;
                    ldW0Image = null;
                    ldW5Image = null;
                    System.gc();
                    // Because mt1Image was set to null just above, this test always passes and the
                    // four loads always run.
                    if (mt1Image == null) {
                        lmt0Image = Image.createImage("/i/LMT0.png");
                        window0Image = Image.createImage("/i/Window0.png");
                        mt2Image = Image.createImage("/i/MT2.png");
                        System.gc();
                        evtItemImage = Image.createImage("/i/Evt_Item.png");
                        System.gc();
                    }
                    break;
                case 33:
                    // Room 33 clears room 32's images, the reverse swap.
                    lmt0Image = null;
                    window0Image = null;
                    mt2Image = null;
                    evtItemImage = null;
                    System.gc();
                    // mt1Image is not cleared in this case, so the set loads only when it is null,
                    // e.g. after room 32; if mt1Image is still present, udW4Image, ldW0Image and
                    // ldW5Image are not reloaded either.
                    if (mt1Image == null) {
                        mt1Image = Image.createImage("/i/MT1.png");
                        udW4Image = Image.createImage("/i/UD_W4.png");
                        System.gc();
                        ldW0Image = Image.createImage("/i/LD_W0.png");
                        ldW5Image = Image.createImage("/i/LD_W5.png");
                        System.gc();
                    }
                    break;
                case 34:
                    mirror0Image = Image.createImage("/i/Mirror0.png");
                    window0Image = Image.createImage("/i/Window0.png");
                    System.gc();
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 35:
                    fireBackImage = Image.createImage("/i/FireBack.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    System.gc();
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    window0Image = Image.createImage("/i/Window0.png");
                    mirror0Image = Image.createImage("/i/Mirror0.png");
                    System.gc();
                    break;
                case 36:
                    window0Image = Image.createImage("/i/Window0.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    System.gc();
                    break;
                case 37:
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    window0Image = Image.createImage("/i/Window0.png");
                    System.gc();
                    ldW2Image = Image.createImage("/i/LD_W2.png");
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    System.gc();
                    break;
                case 38:
                    mt2Image = Image.createImage("/i/MT2.png");
                    window0Image = Image.createImage("/i/Window0.png");
                    System.gc();
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    System.gc();
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 39:
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    System.gc();
                    break;
                case 40:
                    lmt0Image = Image.createImage("/i/LMT0.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 41:
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    System.gc();
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    System.gc();
                    break;
                case 42:
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 43:
                    mt2Image = Image.createImage("/i/MT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    System.gc();
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    ldW2Image = Image.createImage("/i/LD_W2.png");
                    System.gc();
                    break;
                case 44:
                    mt1Image = Image.createImage("/i/MT1.png");
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 45:
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt4Image = Image.createImage("/i/MT4.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    System.gc();
                    break;
                case 46:
                    mt2Image = Image.createImage("/i/MT2.png");
                    mt4Image = Image.createImage("/i/MT4.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    System.gc();
                    break;
                case 47:
                    npcFrames[0] = Image.createImage("/i/npc0.png");
                    bt2Image = Image.createImage("/i/BT2.png");
                    System.gc();
                    // This field reads /i/UD_O2_2.png; releasePreviousMapImages for stages 6 and 9
                    // and room 99 clear it.
                    udO2Image = Image.createImage("/i/UD_O2_2.png");
                    mt1Image = Image.createImage("/i/MT1.png");
                    System.gc();
                    // Fills main0 to main3, replacing the slot 0 image that stage 2 loads.
                    for (frameIndex = 0; frameIndex < 4; frameIndex++)
                        mainFrames[frameIndex] = Image.createImage("/i/main" + (frameIndex) + ".png");
                    System.gc();
                    break;
                case 48:
                    // Room 48 drops five images before decoding its own set, and does not reload
                    // udW4Image, ldW0Image or udO1Image.
                    udW4Image = null;
                    ldW0Image = null;
                    udO1Image = null;
                    mt1Image = null;
                    mt2Image = null;
                    System.gc();
                    mt1Image = Image.createImage("/i/MT1.png");
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 49:
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 50:
                    // Room 50 clears mt3Image, ibImage and udO1Image, then reloads mt3Image and
                    // udO1Image but not ibImage.
                    mt3Image = null;
                    ibImage = null;
                    udO1Image = null;
                    System.gc();
                    mt3Image = Image.createImage("/i/MT3.png");
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 51:
                    // Room 51 reverses room 50: it drops room 50's additions and reloads mt3Image,
                    // ibImage and udO1Image.
                    mt3Image = null;
                    udW2Image = null;
                    udO1Image = null;
                    ldW5Image = null;
                    evtObj0Image = null;
                    System.gc();
                    mt3Image = Image.createImage("/i/MT3.png");
                    ibImage = Image.createImage("/i/ib.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 52:
                    mt2Image = Image.createImage("/i/MT2.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    System.gc();
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 53:
                    mt3Image = Image.createImage("/i/MT3.png");
                    mirror0Image = Image.createImage("/i/Mirror0.png");
                    System.gc();
                    window0Image = Image.createImage("/i/Window0.png");
                    ibImage = Image.createImage("/i/ib.png");
                    ldW4Image = Image.createImage("/i/LD_W4.png");
                    System.gc();
                    break;
                case 54:
                    // Room 54 drops five images and reloads mt1Image and mt2Image but not
                    // lmt1Image, evtItemImage or ibImage.
                    mt1Image = null;
                    lmt1Image = null;
                    mt2Image = null;
                    evtItemImage = null;
                    ibImage = null;
                    System.gc();
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    break;
                case 55:
                    mt3Image = Image.createImage("/i/MT3.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    System.gc();
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 56:
                    mt3Image = Image.createImage("/i/MT3.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    System.gc();
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 57:
                    mt1Image = Image.createImage("/i/MT1.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ldW4Image = Image.createImage("/i/LD_W4.png");
                    System.gc();
                    mt3Image = Image.createImage("/i/MT3.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 58:
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    System.gc();
                    ldW4Image = Image.createImage("/i/LD_W4.png");
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    System.gc();
                    break;
                case 59:
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 60:
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    System.gc();
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 61:
                    mt1Image = Image.createImage("/i/MT1.png");
                    lmt2Image = Image.createImage("/i/LMT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 62:
                    mt1Image = Image.createImage("/i/MT1.png");
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    System.gc();
                    ldW2Image = Image.createImage("/i/LD_W2.png");
                    lmt2Image = Image.createImage("/i/LMT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 63:
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    System.gc();
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 64:
                    mt1Image = Image.createImage("/i/MT1.png");
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    System.gc();
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 65:
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    ldW2Image = Image.createImage("/i/LD_W2.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    window0Image = Image.createImage("/i/Window0.png");
                    System.gc();
                    break;
                case 66:
                    mt2Image = Image.createImage("/i/MT2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    System.gc();
                    break;
                case 67:
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    lmt1Image = Image.createImage("/i/LMT1.png");
                    System.gc();
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    ldW2Image = Image.createImage("/i/LD_W2.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 68:
                    // Room 68 is the only place that loads mt0Image, mt5Image and udO3Image.
                    mt0Image = Image.createImage("/i/MT0.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    mt5Image = Image.createImage("/i/MT5.png");
                    System.gc();
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    udO3Image = Image.createImage("/i/UD_O3.png");
                    System.gc();
                    break;
                case 69:
                    // Room 69 clears four images but reloads only udO1Image and adds mt1Image.
                    udO1Image = null;
                    mt2Image = null;
                    ldW5Image = null;
                    evtItemImage = null;
                    System.gc();
                    mt1Image = Image.createImage("/i/MT1.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    break;
                case 70:
                    // Room 70 swaps mt1Image out and brings mt2Image, ldW5Image and evtItemImage
                    // back in.
                    mt1Image = null;
                    udO1Image = null;
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    evtItemImage = Image.createImage("/i/Evt_Item.png");
                    System.gc();
                    break;
                case 71:
                    mt1Image = Image.createImage("/i/MT1.png");
                    mt2Image = Image.createImage("/i/MT2.png");
                    System.gc();
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    ibImage = Image.createImage("/i/ib.png");
                    System.gc();
                    break;
                case 72:
                    // Room 72 is the only place that loads window1Image, evtObj1Image and
                    // num1Image.
                    mt1Image = Image.createImage("/i/MT1.png");
                    window0Image = Image.createImage("/i/Window0.png");
                    window1Image = Image.createImage("/i/Window1.png");
                    System.gc();
                    evtObj1Image = Image.createImage("/i/evtobj1.png");
                    num1Image = Image.createImage("/i/num1.png");
                    System.gc();
                    break;
                case 73:
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    udW2Image = Image.createImage("/i/UD_W2.png");
                    System.gc();
                    break;
                case 74:
                    mt1Image = Image.createImage("/i/MT1.png");
                    System.gc();
                    break;
                case 75:
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 76:
                    // Room 76 fills npc slots 0 and 1; slot 2 belongs to the stage 4 set.
                    npcFrames[0] = Image.createImage("/i/npc0.png");
                    npcFrames[1] = Image.createImage("/i/npc1.png");
                    mt3Image = Image.createImage("/i/MT3.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    System.gc();
                    udW4Image = Image.createImage("/i/UD_W4.png");
                    ldW0Image = Image.createImage("/i/LD_W0.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 77:
                    ldW5Image = Image.createImage("/i/LD_W5.png");
                    udO1Image = Image.createImage("/i/UD_O1.png");
                    evtObj0Image = Image.createImage("/i/evtobj0.png");
                    System.gc();
                    break;
                case 99:
                    // release every room image
                    bt2Image = null;
                    // Slot 0 is left alone here; stage code releases it. npcFrames[2],
                    // mirror0Image and udW6Image also survive this case.
                    mainFrames[1] = null;
                    mainFrames[2] = null;
                    mainFrames[3] = null;
                    System.gc();
                    lmt0Image = null;
                    lmt1Image = null;
                    lmt2Image = null;
                    System.gc();
                    udW2Image = null;
                    udW4Image = null;
                    System.gc();
                    mt1Image = null;
                    mt2Image = null;
                    mt3Image = null;
                    mt4Image = null;
                    System.gc();
                    ldW0Image = null;
                    ldW2Image = null;
                    ldW4Image = null;
                    ldW5Image = null;
                    System.gc();
                    udO1Image = null;
                    udO2Image = null;
                    udO3Image = null;
                    System.gc();
                    // udW7Image is also part of the stage 0 and 1 sets, so clearing it here
                    // affects those stages too.
                    udW7Image = null;
                    evtObj0Image = null;
                    evtObj1Image = null;
                    System.gc();
                    itemInfoImage = null;
                    ibImage = null;
                    evtItemImage = null;
                    System.gc();
                    window0Image = null;
                    window1Image = null;
                    // bt3Image and fireBackImage also belong to the stage 6 and 9 set, so they are
                    // cleared here too.
                    bt3Image = null;
                    System.gc();
                    fireBackImage = null;
                    mt0Image = null;
                    mt5Image = null;
                    System.gc();
                    npcFrames[0] = null;
                    npcFrames[1] = null;
                    System.gc();
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Clears a mixed set: stage 0's tiles, the LDI variants, lock, key, hit, dead-frame, number,
     * boss, stair, mirror and evt-back images, and the juin shadow. Several of these come from
     * loadPlayerImages, loadJuinImages or loadStairImages, and they stay null until those methods
     * run again. Other members of those groups, such as juinFrames, runFrames and pointerImage,
     * are not touched.
     */
    public final void releaseStageImages() {
        bt6Image = null;
        ldo4Frames = null;
        ldo5Frames = null;
        lwt2Image = null;
        ldW3Image = null;
        ldW5Image = null;
        ldW6Image = null;
        ldi0Image = null;
        ldi1Image = null;
        ldi2Image = null;
        ldi3Image = null;
        udOFrames = null;
        udi2Image = null;
        udt2Image = null;
        udt4Image = null;
        uwt2Image = null;
        lockItemImage = null;
        lockBackImage = null;
        deadFrames = null;
        num0Image = null;
        num1Image = null;
        keyImage = null;
        keyNumImage = null;
        hitImage = null;
        bossFrames = null;
        stairImage0 = null;
        stairImage1 = null;
        mirror0Image = null;
        evtBackFrames = null;
        juinShadowImage = null;
        System.gc();
    }
}
