/*
 * Gives each numbered map its drawing order, arrival points, exits, interaction spots, encounter
 * flag and title, all chosen by switching on mapId. checkExits reads the hero's position,
 * direction and the scroll offset and calls onMove with a target map and a variant, and that
 * variant picks where the hero arrives on the new map. drawScene paints NPC cut-outs and the
 * sprite pass in an order set by the hero's Y and the story stage, then a shared overlay of soft
 * keys, talk box and speech. The story stage from gameScreen.gameMenu.getStoryCount() decides
 * which NPC images onMove loads, which of them drawScene paints, which doors open and which story
 * scenes start. onMove, drawScene, checkExits and checkHotspots must therefore use the same stage
 * thresholds.
 */
import javax.microedition.lcdui.Graphics;
import main.GameMidlet;

public class MapScene extends com.a.a.map.MapScene {
    /**
     * Reset to false at the start of every onMove; no other method here reads or sets it.
     */
    boolean loading;
    public GameScreen gameScreen;

    /**
     * Keeps its own GameScreen reference as gameScreen, which supplies the player and story state
     * read throughout.
     */
    public MapScene(int mapId, int mapVariant, GameScreen gameScreen) {
        // The same screen object is handed to the base constructor and also kept in the gameScreen
        // field.
        super(mapId, mapVariant, gameScreen);
        this.gameScreen = gameScreen;
    }

    /**
     * Paints three NPC cut-outs used by the camp drawing from stage 20 on. Each setClip narrows
     * what can appear to one rectangle, shifted by offsetX so it moves with the scroll, and
     * drawNpcAt then paints image 1 or 0, of which only the part inside that rectangle shows. The
     * clip is still set to the last rectangle when this returns.
     */
    private void drawLowerGroup(Graphics graphics) {
        // Example: with offsetX at -111 this window starts at screen x 94 (205 - 111) and is 17 by
        // 34 pixels.
        graphics.setClip(offsetX + 205, 95, 17, 34);
        drawNpcAt(graphics, 1, 205, 95);
        graphics.setClip(offsetX + 237, 95, 17, 34);
        drawNpcAt(graphics, 1, 237, 95);
        graphics.setClip(offsetX + 222, 116, 16, 30);
        drawNpcAt(graphics, 0, 222, 116);
    }

    /**
     * Paints three cut-outs for map 6, two of them gated by stage. The image-1 figure at x 285 is
     * left out only at stage 12, and the third window appears from stage 15 on.
     */
    private void drawRightGroup(Graphics graphics) {
        graphics.setClip(offsetX + 285, 142, 17, 34);
        if (gameScreen.gameMenu.getStoryCount() != 12) {
            drawNpcAt(graphics, 1, 285, 142);
        }
        // The window (offsetX + 266) and the drawing x (246) differ here, so only a 16-pixel-wide
        // slice of what drawNpcAt paints from x 246 shows. The window, not the draw position,
        // bounds what appears.
        graphics.setClip(offsetX + 265 + 1, 143, 16, 33);
        drawNpcAt(graphics, 0, 246, 143);
        if (gameScreen.gameMenu.getStoryCount() >= 15) {
            graphics.setClip(offsetX + 248 - 1, 143, 17, 33);
            drawNpcAt(graphics, 0, 177, 143);
        }
    }

    /**
     * Two image-0 cut-outs used only by map 6. Like the other group helpers, it leaves the clip
     * set to its last window.
     */
    private void drawLeftGroup(Graphics graphics) {
        graphics.setClip(offsetX + 234 - 1, 93, 18, 33);
        drawNpcAt(graphics, 0, 197, 93);
        graphics.setClip(offsetX + 190 + 1, 93, 19, 33);
        drawNpcAt(graphics, 0, 190, 93);
    }

    /**
     * Paints the map-specific layer for the current mapId and then the shared overlay. Within each
     * case, the order of calls is the depth order, because anything drawn later covers what was
     * drawn earlier. Cases that compare the hero's Y use it to choose whether NPCs go under or
     * over the sprite pass. A map id with no case draws nothing in the switch but still gets the
     * shared overlay.
     */
    @Override
    public void drawScene(Graphics graphics) {
        // Cases 2, 8, 11, 14, 55, 141 and 555 only run the sprite pass.
        switch (mapId) {
            case 1:
                // Four cut-outs go under the sprite pass and one, at y 197, goes over it. The full
                // 240 by 320 clip is restored before the pass so the sprites are not cut to the
                // last NPC window.
                graphics.setClip(offsetX + 255, 127, 15, 33);
                drawNpcAt(graphics, 0, 217, 127);
                graphics.setClip(offsetX + 323, 127, 15, 33);
                drawNpcAt(graphics, 0, 269, 127);
                graphics.setClip(offsetX + 152, 104, 22, 33);
                drawNpcAt(graphics, 0, 152, 104);
                graphics.setClip(offsetX + 210, 132, 17, 33);
                drawNpcAt(graphics, 0, 140, 132);
                graphics.setClip(0, 0, 240, 320);
                drawSortedSprites(graphics);
                graphics.setClip(offsetX + 177, 197, 16, 33);
                drawNpcAt(graphics, 0, 155, 197);
                // Restored again so the shared overlay after the switch is not limited to the last
                // cut-out window.
                graphics.setClip(0, 0, 240, 320);
                break;
            case 2:
                drawSortedSprites(graphics);
                break;
            case 3:
                // At stage 0, onMove loads no NPC image for map 3, so this test keeps drawNpcAt
                // from running without one. A null npcImages leads to the same sprite-only branch.
                if (gameScreen.gameMenu.getStoryCount() == 0 || npcImages == null) {
                    drawSortedSprites(graphics);
                    break;
                } else if (gameScreen.hero.getY() > 123) {
                    // This window uses a fixed screen x of 112 rather than offsetX plus a
                    // position, so it stays put whatever offsetX holds.
                    graphics.setClip(112, 133, 16, 32);
                    drawNpcAt(graphics, 0, 80, 83);
                    graphics.setClip(0, 0, 240, 320);
                    drawSortedSprites(graphics);
                    break;
                } else {
                    drawSortedSprites(graphics);
                    graphics.setClip(112, 133, 16, 32);
                    drawNpcAt(graphics, 0, 80, 83);
                    graphics.setClip(0, 0, 240, 320);
                    break;
                }
            case 4:
                // This matches onMove, which loads the "fb" image for map 4 only below stage 7, so
                // this NPC is drawn only below stage 7.
                if (gameScreen.gameMenu.getStoryCount() < 7) {
                    drawNpcAt(graphics, 0, 26, 106);
                }
                drawSortedSprites(graphics);
                break;
            // The sprite pass runs first on map 5, so every NPC in this case is painted over it.
            case 5:
                drawSortedSprites(graphics);
                // Stages 4 to 6 and 26 to 27 are the ones where onMove loads both "kc" and "hy"
                // for map 5. At those stages the extra figures are drawn; at other stages only one
                // image is loaded and neither is drawn.
                if (gameScreen.gameMenu.getStoryCount() >= 4 && gameScreen.gameMenu.getStoryCount() <= 6) {
                    drawNpcAt(graphics, 0, 56, 60);
                } else if (gameScreen.gameMenu.getStoryCount() == 26 || gameScreen.gameMenu.getStoryCount() == 27) {
                    drawNpcAt(graphics, 0, 31, 82);
                    drawNpcAt(graphics, 0, 85, 82);
                }
                // The first drawNpcFrame argument switches from 0 to 1 at the same two stage
                // ranges. For example, at stage 5 both frames get 1, while at stage 10 both get 0.
                if (gameScreen.gameMenu.getStoryCount() >= 4 && gameScreen.gameMenu.getStoryCount() <= 6) {
                    drawNpcFrame(1, 0, 30, 53, 16, 27, graphics, 4);
                    drawNpcFrame(1, 1, 130, 64, 16, 27, graphics, 4);
                    break;
                } else if (gameScreen.gameMenu.getStoryCount() == 26 || gameScreen.gameMenu.getStoryCount() == 27) {
                    drawNpcFrame(1, 0, 30, 53, 16, 27, graphics, 4);
                    drawNpcFrame(1, 1, 130, 64, 16, 27, graphics, 4);
                    break;
                } else {
                    drawNpcFrame(0, 0, 30, 53, 16, 27, graphics, 4);
                    drawNpcFrame(0, 1, 130, 64, 16, 27, graphics, 4);
                    break;
                }
            // Map 6 splits the hero's Y into bands to interleave the sprite pass with the two
            // groups. At Y 78 or less, the pass goes under everything. From 79 to 111, the left
            // group goes over the pass at Y 90 or less and under it above 90. Above 111, the left
            // group is always under, and the right group goes over the pass at Y 141 or less and
            // under it above that.
            case 6:
                if (gameScreen.hero.getY() <= 78) {
                    drawSortedSprites(graphics);
                    graphics.setClip(offsetX + 214, 84, 15, 33);
                    drawNpcAt(graphics, 0, 159, 84);
                    drawLeftGroup(graphics);
                    drawRightGroup(graphics);
                } else if (gameScreen.hero.getY() > 78 && gameScreen.hero.getY() <= 111) {
                    graphics.setClip(offsetX + 214, 84, 15, 33);
                    drawNpcAt(graphics, 0, 159, 84);
                    if (gameScreen.hero.getY() <= 90) {
                        drawSortedSprites(graphics);
                        drawLeftGroup(graphics);
                    } else {
                        drawLeftGroup(graphics);
                        drawSortedSprites(graphics);
                    }
                    drawRightGroup(graphics);
                } else {
                    graphics.setClip(offsetX + 214, 84, 15, 33);
                    drawNpcAt(graphics, 0, 159, 84);
                    drawLeftGroup(graphics);
                    if (gameScreen.hero.getY() <= 141) {
                        drawSortedSprites(graphics);
                        drawRightGroup(graphics);
                    } else {
                        drawRightGroup(graphics);
                        drawSortedSprites(graphics);
                    }
                }
                // Whatever the band, one more image-1 cut-out is painted last. Map 6 then calls
                // drawMapSprites and drawDialog itself, and the shared tail skips them for map 6
                // so they run once per frame.
                graphics.setClip(offsetX + 302, 193, 17, 34);
                drawNpcAt(graphics, 1, 216, 193);
                graphics.setClip(0, 0, 240, 320);
                drawMapSprites(graphics);
                drawDialog(graphics);
                break;
            // Stage 20 splits the camp drawing the same way onMove splits its NPC load. Below 20,
            // a fixed set of cut-outs goes under the sprite pass, with more added from stages 17,
            // 18 and 19. From stage 20 on, the groups are ordered against the sprite pass by
            // offsetX and hero Y.
            case 7:
                if (gameScreen.gameMenu.getStoryCount() < 20) {
                    graphics.setClip(offsetX + 33, 93, 29, 31);
                    drawNpcAt(graphics, 0, -5, 93);
                    graphics.setClip(offsetX + 72, 93, 29, 31);
                    drawNpcAt(graphics, 0, 5, 93);
                    graphics.setClip(offsetX + 50, 131, 38, 22);
                    drawNpcAt(graphics, 0, 50, 117);
                    graphics.setClip(offsetX + 34, 214, 28, 30);
                    drawNpcAt(graphics, 0, -9, 152);
                    graphics.setClip(offsetX + 64, 209, 38, 22);
                    drawNpcAt(graphics, 0, 64, 173);
                    graphics.setClip(offsetX + 171, 95, 38, 22);
                    drawNpcAt(graphics, 0, 171, 59);
                    graphics.setClip(offsetX + 156, 116, 38, 22);
                    drawNpcAt(graphics, 0, 156, 102);
                    // The thresholds add up: at stage 19 the base set is painted plus all three
                    // stage-gated sets, which is eight extra windows.
                    if (gameScreen.gameMenu.getStoryCount() >= 17) {
                        graphics.setClip(offsetX + 71, 169, 26, 34);
                        drawNpcAt(graphics, 0, -28, 111);
                        graphics.setClip(offsetX + 88, 152, 33, 26);
                        drawNpcAt(graphics, 0, -4, 120);
                        graphics.setClip(offsetX + 94, 182, 27, 27);
                        drawNpcAt(graphics, 0, 56, 151);
                    }
                    if (gameScreen.gameMenu.getStoryCount() >= 18) {
                        graphics.setClip(offsetX + 225, 125, 28, 30);
                        drawNpcAt(graphics, 0, 154, 63);
                        graphics.setClip(offsetX + 272, 125, 28, 30);
                        drawNpcAt(graphics, 0, 229, 63);
                    }
                    if (gameScreen.gameMenu.getStoryCount() >= 19) {
                        graphics.setClip(offsetX + 227, 182, 27, 27);
                        drawNpcAt(graphics, 0, 189, 151);
                        graphics.setClip(offsetX + 273, 182, 26, 26);
                        drawNpcAt(graphics, 0, 181, 150);
                        graphics.setClip(offsetX + 248 + 3, 148, 43, 34);
                        drawNpcAt(graphics, 0, 251, 90);
                    }
                    graphics.setClip(0, 0, 240, 320);
                    // Below stage 20, drawNpcFrame gets 1 as its first argument, and the break
                    // after the sprite pass keeps the later call with 2 from also running.
                    drawNpcFrame(1, 0, 260, 67, 16, 27, graphics, 4);
                    drawSortedSprites(graphics);
                    break;
                } else if (offsetX <= -93) {
                    graphics.setClip(offsetX + 96, 127, 14, 30);
                    drawNpcAt(graphics, 1, -76, 123);
                    graphics.setClip(offsetX + 110, 195, 14, 30);
                    drawNpcAt(graphics, 1, -62, 191);
                    if (gameScreen.hero.getY() <= 87) {
                        drawSortedSprites(graphics);
                        drawLowerGroup(graphics);
                    } else {
                        drawLowerGroup(graphics);
                        drawSortedSprites(graphics);
                    }
                } else {
                    // With offsetX above -93, the lower group always goes under the sprite pass.
                    // Hero Y decides the cut-out at y 123: it goes over the pass at 111 or less
                    // and under it above 111. The one at y 191 always comes after the pass.
                    drawLowerGroup(graphics);
                    if (gameScreen.hero.getY() <= 111) {
                        drawSortedSprites(graphics);
                        graphics.setClip(offsetX + 96, 127, 14, 30);
                        drawNpcAt(graphics, 1, -76, 123);
                        graphics.setClip(offsetX + 110, 195, 14, 30);
                        drawNpcAt(graphics, 1, -62, 191);
                    } else {
                        graphics.setClip(offsetX + 96, 127, 14, 30);
                        drawNpcAt(graphics, 1, -76, 123);
                        drawSortedSprites(graphics);
                        graphics.setClip(offsetX + 110, 195, 14, 30);
                        drawNpcAt(graphics, 1, -62, 191);
                    }
                }
                // Reached only from stage 20 on, and it uses 2 as the first drawNpcFrame argument
                // where the earlier stages use 1.
                drawNpcFrame(2, 0, 260, 67, 16, 27, graphics, 4);
                break;
            case 8:
                drawSortedSprites(graphics);
                break;
            case 9:
                // At stage 14 the sprite pass is skipped, so only the shared tail is painted.
                // onMove starts stage 14 when the hero enters map 9 through variant 1 at stage 13.
                if (gameScreen.gameMenu.getStoryCount() != 14) {
                    drawSortedSprites(graphics);
                    break;
                }
                break;
            case 10:
                // This matches onMove, which loads the "st1" image for map 10 only from stage 32.
                if (gameScreen.gameMenu.getStoryCount() >= 32) {
                    drawNpcAt(graphics, 0, 137, 111);
                }
                drawSortedSprites(graphics);
                break;
            case 11:
                drawSortedSprites(graphics);
                break;
            case 12:
                // onMove starts stages 31 and 32 on arrival at map 12, and while either stage
                // holds, the sprite pass is not drawn.
                if (gameScreen.gameMenu.getStoryCount() == 31 || gameScreen.gameMenu.getStoryCount() == 32) {
                    break;
                }
                drawSortedSprites(graphics);
                break;
            case 13:
                // onMove loads "tx" for map 13 at every stage, so this NPC is always drawn under
                // the sprite pass.
                drawNpcAt(graphics, 0, 43, 51);
                drawSortedSprites(graphics);
                break;
            case 14:
                drawSortedSprites(graphics);
                break;
            case 16:
                // checkExits starts stage 24 on map 16 when offsetX is -111 at stage 23, and while
                // stage 24 holds, the sprite pass is not drawn.
                if (gameScreen.gameMenu.getStoryCount() != 24) {
                    drawSortedSprites(graphics);
                    break;
                }
                break;
            case 55:
                drawSortedSprites(graphics);
                break;
            case 141:
                drawSortedSprites(graphics);
                break;
            case 555:
                drawSortedSprites(graphics);
                break;
        }
        // Map 6 has already called these two inside its case, so this test keeps them from running
        // twice.
        if (this.mapId != 6) {
            drawMapSprites(graphics);
            drawDialog(graphics);
        }
        // Each soft-key image can be hidden on its own through a flag on gameScreen. Anchor 36 is
        // BOTTOM|LEFT and 40 is BOTTOM|RIGHT among the Graphics constants, so each image hangs
        // from a bottom corner of the 240 by 320 area.
        if (!this.gameScreen.leftKeyHidden) {
            graphics.drawImage(this.leftKeyImage, 0, 320, 36);
        }
        if (!this.gameScreen.rightKeyHidden) {
            graphics.drawImage(this.rightKeyImage, 240, 320, 40);
        }
        // The talk box paints over everything drawn so far whenever talkOpen is set.
        if (this.talkOpen) {
            this.talkBox.paint(graphics);
        }
        // Speech is drawn last, so it sits above the talk box and the soft-key images.
        drawSpeech(graphics);
    }

    /**
     * Rebuilds the scene for mapId, arriving through variant. changingMap is set before anything is
     * loaded and cleared only at the end. release() runs before enterMap and loadNpcs fill in the
     * new map. Every arrival holds the hero (blocked) and resets moveState to 0.
     */
    @Override
    public void onMove(int mapId, int variant) {
        this.changingMap = true;
        this.loading = false;
        release();
        this.gameScreen.hero.blocked = true;
        this.gameScreen.hero.moveState = 0;
        // mapId and mapVariant are stored before the switch, so the case tests and every method
        // called from a case see the new map.
        this.mapId = mapId;
        this.mapVariant = variant;
        // Each case has the same shape. First, enterMap places the hero according to the variant.
        // Next, any story hook tied to one stage fires. Finally, loadNpcs fills the NPC images and
        // the helpers this map uses are built: SceneLayout for npcGroup, StoryDialog for talkBox,
        // ContainerMapScene for containers.
        switch (this.mapId) {
            case 1:
                // The variant picks the arrival point. Each exit in checkExits passes the
                // variant for the door it leads from. A variant with no branch skips enterMap but
                // still loads the map's NPCs and talk box.
                if (variant == 1) {
                    enterMap(21, 99, 1, 0, 0, true, 1, 0);
                } else if (variant == 2) {
                    enterMap(174, 132, 1, -111, 0, true, 1, 0);
                } else if (variant == 3) {
                    enterMap(3, 135, 16, 0, 0, true, 1, 0);
                    // Story hooks are tied to one exact stage, so re-entering the map at any other
                    // stage does not call startStory again.
                    if (this.gameScreen.gameMenu.getStoryCount() == 35) {
                        this.gameScreen.startStory(37);
                    }
                } else if (variant == 4) {
                    enterMap(81, 114, 1, -45, 0, true, 1, 0);
                } else if (variant == 5) {
                    enterMap(87, 114, 1, -96, 0, true, 1, 0);
                } else if (variant == 6) {
                    enterMap(177, 153, 1, -111, 0, true, 1, 0);
                    if (this.gameScreen.gameMenu.getStoryCount() == 10) {
                        this.gameScreen.startStory(12);
                    }
                }
                // In each case that builds a SceneLayout, it is built after loadNpcs has run.
                // StoryDialog receives the map id, here 1.
                loadNpcs(new String[]{"npc1"}, 0);
                npcGroup = new SceneLayout(this);
                talkBox = new StoryDialog(1, this);
                break;
            case 2:
                // Map 2 builds no talk box, NPC group or containers; only the arrival point and
                // the stage-8 hook depend on the variant.
                if (variant == 1) {
                    enterMap(111, 276, 6, 0, 0, false, 3, 1);
                    if (this.gameScreen.gameMenu.getStoryCount() == 8) {
                        this.gameScreen.startStory(10);
                        break;
                    }
                } else if (variant == 2) {
                    enterMap(108, 102, 1, 0, 0, false, 3, 1);
                    break;
                } else if (variant == 3) {
                    enterMap(54, 192, 16, 0, 0, false, 3, 1);
                    break;
                } else if (variant == 4) {
                    enterMap(171, 186, 11, 0, 0, false, 3, 1);
                    break;
                } else if (variant == 5) {
                    enterMap(97, 202, 6, 0, 0, false, 3, 1);
                    // No stage check: every arrival through variant 5 calls startStory(11).
                    this.gameScreen.startStory(11);
                    break;
                }
                break;
            case 3:
                // Only variant 1 has an arrival point for map 3. The NPC image load is skipped at
                // stage 0, a case drawScene checks as well.
                if (variant == 1) {
                    enterMap(111, 225, 6, 32, 50, true, 3, 2);
                }
                if (this.gameScreen.gameMenu.getStoryCount() != 0) {
                    loadNpcs(new String[]{"wzc"}, 0);
                }
                talkBox = new StoryDialog(3, this);
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 4:
                if (variant == 1) {
                    enterMap(111, 228, 6, 32, 50, false, 3, 3);
                    // The hook depends on the door. Variant 1 at stage 2 starts 4, variant 2 at
                    // stage 7 starts 9, and variant 3 at stage 3 starts 5.
                    if (this.gameScreen.gameMenu.getStoryCount() == 2) {
                        this.gameScreen.startStory(4);
                    }
                } else if (variant == 2) {
                    enterMap(168, 150, 1, 32, 50, false, 3, 3);
                    if (this.gameScreen.gameMenu.getStoryCount() == 7) {
                        this.gameScreen.startStory(9);
                    }
                } else if (variant == 3) {
                    enterMap(93, 144, 16, 32, 50, false, 3, 3);
                    if (this.gameScreen.gameMenu.getStoryCount() == 3) {
                        this.gameScreen.startStory(5);
                    }
                }
                if (this.gameScreen.gameMenu.getStoryCount() < 7) {
                    loadNpcs(new String[]{"fb"}, 0);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                // A talk box is built for map 4 only at stage 4; at any other stage this case
                // creates none.
                if (this.gameScreen.gameMenu.getStoryCount() == 4) {
                    talkBox = new StoryDialog(4, this);
                    break;
                }
                break;
            case 5:
                if (variant == 1) {
                    enterMap(186, 276, 6, -111, 0, true, 1, 4);
                } else if (variant == 2) {
                    enterMap(81, 129, 6, 0, 0, true, 1, 4);
                    // Variant 2 checks two stages in turn: stage 5 starts story 7 and stage 6
                    // starts 8.
                    if (this.gameScreen.gameMenu.getStoryCount() == 5) {
                        this.gameScreen.startStory(7);
                    } else if (this.gameScreen.gameMenu.getStoryCount() == 6) {
                        this.gameScreen.startStory(8);
                    }
                } else if (variant == 3) {
                    enterMap(72, 135, 6, 0, 0, true, 1, 4);
                    if (this.gameScreen.gameMenu.getStoryCount() == 27) {
                        this.gameScreen.startStory(28);
                    }
                }
                // Every load on map 5 passes 2 as the second argument. The name list grows from
                // one to two entries at the same stage ranges drawScene uses for the extra
                // figures.
                if (this.gameScreen.gameMenu.getStoryCount() >= 4 && this.gameScreen.gameMenu.getStoryCount() <= 6) {
                    loadNpcs(new String[]{"kc", "hy"}, 2);
                } else if (this.gameScreen.gameMenu.getStoryCount() == 26 || this.gameScreen.gameMenu.getStoryCount() == 27) {
                    loadNpcs(new String[]{"kc", "hy"}, 2);
                } else {
                    loadNpcs(new String[]{"hy"}, 2);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 6:
                // Map 6 always loads the same two images and builds both npcGroup and talkBox,
                // whatever the stage.
                if (variant == 1) {
                    enterMap(186, 162, 11, -111, 0, true, 1, 5);
                    if (this.gameScreen.gameMenu.getStoryCount() == 11) {
                        this.gameScreen.startStory(13);
                    }
                } else if (variant == 2) {
                    enterMap(48, 6, 1, 0, 0, true, 1, 5);
                } else if (variant == 3) {
                    enterMap(153, 162, 6, -111, 0, true, 1, 5);
                }
                loadNpcs(new String[]{"npc2", "ws"}, 0);
                npcGroup = new SceneLayout(this);
                talkBox = new StoryDialog(6, this);
                break;
            case 7:
                if (variant == 1) {
                    enterMap(6, 174, 16, 0, 0, true, 1, 6);
                    // Variant 1 starts 17 only at stage 15, and variant 4 starts 20 only at stage
                    // 19.
                    if (this.gameScreen.gameMenu.getStoryCount() == 15) {
                        this.gameScreen.startStory(17);
                    }
                } else if (variant == 2) {
                    enterMap(42, 174, 16, 0, 0, true, 1, 6);
                    // No stage check: every arrival through variant 2 calls startStory(18).
                    // Variant 3 below does the same with 19.
                    this.gameScreen.startStory(18);
                } else if (variant == 3) {
                    enterMap(120, 147, 16, -111, 0, true, 1, 6);
                    this.gameScreen.startStory(19);
                } else if (variant == 4) {
                    enterMap(96, 135, 6, -111, 0, true, 1, 6);
                    if (this.gameScreen.gameMenu.getStoryCount() == 19) {
                        this.gameScreen.startStory(20);
                    }
                }
                // Stage 20 splits the camp. Below it, "st" and "hy" are loaded and no SceneLayout
                // is made. From stage 20, a different set is loaded plus npcGroup. drawScene and
                // checkHotspots split at the same stage.
                if (this.gameScreen.gameMenu.getStoryCount() < 20) {
                    loadNpcs(new String[]{"st", "hy"}, 1);
                } else {
                    loadNpcs(new String[]{"tz", "ws", "hy"}, 1);
                }
                if (this.gameScreen.gameMenu.getStoryCount() >= 20) {
                    npcGroup = new SceneLayout(this);
                }
                talkBox = new StoryDialog(7, this);
                break;
            case 8:
                // Map 8 has no story hooks or NPCs, only an arrival per variant and its
                // containers. The door from map 8 into map 7 applies a level check in checkExits
                // instead.
                if (variant == 1) {
                    enterMap(9, 162, 16, 0, 0, true, 3, 7);
                } else if (variant == 2) {
                    enterMap(213, 138, 11, 0, 0, true, 3, 7);
                } else if (variant == 3) {
                    enterMap(180, 15, 1, 0, 0, true, 3, 7);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 9:
                // Variant 1 starts 14 only at stage 13, while variant 4 starts 15 on every arrival
                // with no stage test.
                if (variant == 1) {
                    enterMap(81, 279, 6, -60, 0, true, 1, 7);
                    if (this.gameScreen.gameMenu.getStoryCount() == 13) {
                        this.gameScreen.startStory(14);
                    }
                } else if (variant == 2) {
                    enterMap(210, 147, 11, -111, 0, true, 1, 7);
                } else if (variant == 3) {
                    enterMap(6, 117, 16, 0, 0, true, 1, 7);
                } else if (variant == 4) {
                    enterMap(114, 117, 6, -27, 0, true, 1, 7);
                    this.gameScreen.startStory(15);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 10:
                // Variant 1 at stage 22 starts 23; the other three variants only place the hero.
                if (variant == 1) {
                    enterMap(213, 204, 11, 0, 0, true, 3, 7);
                    if (this.gameScreen.gameMenu.getStoryCount() == 22) {
                        this.gameScreen.startStory(23);
                    }
                } else if (variant == 2) {
                    enterMap(150, 141, 1, 0, 0, true, 3, 7);
                } else if (variant == 3) {
                    enterMap(123, 177, 6, 0, 0, true, 3, 7);
                } else if (variant == 4) {
                    enterMap(141, 150, 1, 0, 0, true, 3, 7);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                // The "st1" load comes after containers is built and happens only from stage 32
                // on.
                if (this.gameScreen.gameMenu.getStoryCount() >= 32) {
                    loadNpcs(new String[]{"st1"}, 1);
                    break;
                }
                break;
            case 11:
                if (variant == 1) {
                    enterMap(123, 279, 6, 0, 0, true, 3, 7);
                } else if (variant == 2) {
                    enterMap(129, 12, 1, 0, 0, true, 3, 7);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 12:
                // Variant 1 at stage 30 starts 31, and variant 2 starts 32 on every arrival.
                // drawScene leaves out the sprite pass during both stages.
                if (variant == 1) {
                    enterMap(114, 276, 6, 0, 0, false, 3, 9);
                    if (this.gameScreen.gameMenu.getStoryCount() == 30) {
                        this.gameScreen.startStory(31);
                    }
                } else if (variant == 2) {
                    enterMap(114, 141, 6, 0, 0, false, 3, 9);
                    this.gameScreen.startStory(32);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 13:
                if (variant == 1) {
                    enterMap(108, 282, 6, 0, 0, true, 3, 7);
                } else if (variant == 2) {
                    // Variant 2 checks stage 33 and then 34, starting 35 or 36.
                    enterMap(111, 183, 6, 0, 0, true, 3, 7);
                    if (this.gameScreen.gameMenu.getStoryCount() == 33) {
                        this.gameScreen.startStory(35);
                    } else if (this.gameScreen.gameMenu.getStoryCount() == 34) {
                        this.gameScreen.startStory(36);
                    }
                }
                // This hook sits outside the variant branches, so arriving at stage 32 through
                // either variant starts 34.
                if (this.gameScreen.gameMenu.getStoryCount() == 32) {
                    this.gameScreen.startStory(34);
                }
                loadNpcs(new String[]{"tx"}, 1);
                break;
            case 14:
                if (variant == 1) {
                    enterMap(108, 282, 6, 0, 0, true, 3, 7);
                } else if (variant == 2) {
                    enterMap(108, 147, 1, 0, 0, true, 3, 7);
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 16:
                // Variant 3 starts 25 on every arrival; variant 4 starts 30 only at stage 29.
                if (variant == 1) {
                    enterMap(6, 183, 16, 0, 0, true, 1, 9);
                } else if (variant == 2) {
                    enterMap(150, 66, 1, -111, 0, true, 1, 9);
                } else if (variant == 3) {
                    enterMap(166, 123, 6, -111, 0, true, 1, 9);
                    this.gameScreen.startStory(25);
                } else if (variant == 4) {
                    enterMap(159, 108, 6, -111, 0, true, 1, 9);
                    if (this.gameScreen.gameMenu.getStoryCount() == 29) {
                        this.gameScreen.startStory(30);
                    }
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 55:
                if (variant == 1) {
                    enterMap(111, 213, 6, 32, 50, false, 3, 10);
                }
                // This hook sits after the variant test, so it fires at stage 1 whatever the
                // variant.
                if (this.gameScreen.gameMenu.getStoryCount() == 1) {
                    this.gameScreen.startStory(3);
                }
                talkBox = new StoryDialog(55, this);
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 141:
                if (variant == 1) {
                    enterMap(111, 225, 6, 32, 50, false, 3, 8);
                    // The two doors move the story on in turn: variant 1 at stage 20 starts 21,
                    // then variant 2 at stage 21 starts 22.
                    if (this.gameScreen.gameMenu.getStoryCount() == 20) {
                        this.gameScreen.startStory(21);
                    }
                } else if (variant == 2) {
                    enterMap(99, 159, 6, 32, 50, false, 3, 8);
                    if (this.gameScreen.gameMenu.getStoryCount() == 21) {
                        this.gameScreen.startStory(22);
                    }
                }
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
            case 555:
                // Shaped like map 55 but with no story hook; StoryDialog gets 555 as its id.
                if (variant == 1) {
                    enterMap(111, 213, 6, 32, 50, false, 3, 11);
                }
                talkBox = new StoryDialog(555, this);
                containers = new ContainerMapScene(this, this.mapId, true);
                break;
        }
        // Cleared only after the whole setup, so changingMap stays true through enterMap, loadNpcs
        // and the story hooks.
        this.changingMap = false;
    }

    /**
     * Tests whether the hero stands in an exit zone of the current map, and the first matching
     * zone in a case ends the call. A zone matches on hero X and Y ranges, the direction in
     * hero.moveState and, for some doors, an exact offsetX. In every test here, moveState 1 pairs
     * with a low-Y edge, 2 with a high-Y edge, 3 with a low-X edge and 4 with a high-X edge. The
     * top door of map 10 accepts either 1 or 4.
     */
    @Override
    public void checkExits() {
        switch (mapId) {
            case 1:
                // This door needs offsetX to be exactly -111. The stage-9 music test is read after
                // onMove has run, including any story hook it started.
                if (this.gameScreen.hero.getX() >= 162 && this.gameScreen.hero.getX() <= 195 && this.gameScreen.hero.getY() <= 126 && offsetX == -111 && this.gameScreen.hero.moveState == 1) {
                    onMove(2, 1);
                    if (this.gameScreen.gameMenu.getStoryCount() == 9) {
                        // Each playMusic call in this class is followed by
                        // GameMidlet.initVolume().
                        this.gameScreen.midlet.playMusic("rq", true);
                        GameMidlet.initVolume();
                        return;
                    }
                    return;
                } else if (this.gameScreen.hero.getX() >= 15 && this.gameScreen.hero.getX() <= 27 && this.gameScreen.hero.getY() <= 96 && this.gameScreen.hero.moveState == 1) {
                    if (this.gameScreen.gameMenu.getStoryCount() == 1) {
                        say("提示：现在应该去药铺。");
                        return;
                    } else {
                        onMove(4, 1);
                        return;
                    }
                } else if (this.gameScreen.hero.getX() <= 0 && this.gameScreen.hero.getY() >= 63 && this.gameScreen.hero.getY() <= 162 && this.gameScreen.hero.moveState == 3) {
                    if (this.gameScreen.gameMenu.getStoryCount() == 1) {
                        say("提示：现在应该去药铺。");
                        return;
                    } else if (this.gameScreen.gameMenu.getStoryCount() == 2) {
                        say("提示：先在城镇中探索。");
                        return;
                    } else if (this.gameScreen.gameMenu.getStoryCount() == 4) {
                        say("提示：去秘道探索。");
                        return;
                    } else if (this.gameScreen.gameMenu.getStoryCount() == 8) {
                        say("提示：先回府去汇报吧。");
                        return;
                    } else {
                        onMove(6, 1);
                        this.gameScreen.midlet.playMusic("sl", true);
                        GameMidlet.initVolume();
                        return;
                    }
                } else if (this.offsetX <= -39 && this.offsetX >= -51 && this.gameScreen.hero.getY() <= 105 && this.gameScreen.hero.moveState == 1) {
                    onMove(55, 1);
                    return;
                } else if (this.offsetX < -105 || this.offsetX > -93 || this.gameScreen.hero.getY() > 108 || this.gameScreen.hero.moveState != 1) {
                    return;
                } else {
                    if (this.gameScreen.gameMenu.getStoryCount() == 1) {
                        say("提示：现在应该去药铺。");
                        return;
                    } else {
                        onMove(555, 1);
                        return;
                    }
                }
            case 2:
                // Any point at Y 96 or less while moving up leads into map 3, while the lower door
                // also needs X from 93 to 138.
                if (this.gameScreen.hero.getY() <= 96 && this.gameScreen.hero.moveState == 1) {
                    onMove(3, 1);
                    return;
                } else if (this.gameScreen.hero.getX() >= 93 && this.gameScreen.hero.getX() <= 138 && this.gameScreen.hero.getY() >= 282 && this.gameScreen.hero.moveState == 2) {
                    onMove(1, 2);
                    return;
                } else {
                    return;
                }
            case 3:
                if (this.gameScreen.hero.getX() >= 105 && this.gameScreen.hero.getX() <= 120 && this.gameScreen.hero.getY() >= 231 && this.gameScreen.hero.moveState == 2) {
                    onMove(2, 2);
                    return;
                }
                return;
            case 4:
                if (this.gameScreen.hero.getX() >= 105 && this.gameScreen.hero.getX() <= 120 && this.gameScreen.hero.getY() >= 228 && this.gameScreen.hero.moveState == 2) {
                    onMove(1, 1);
                    return;
                } else if (this.gameScreen.hero.getX() >= 159 && this.gameScreen.hero.getX() <= 180 && this.gameScreen.hero.getY() <= 141 && this.gameScreen.hero.moveState == 1) {
                    onMove(5, 1);
                    this.gameScreen.midlet.playMusic("dx", true);
                    GameMidlet.initVolume();
                    return;
                } else {
                    return;
                }
            case 5:
                // A story trigger rather than an exit. Once offsetX is past -78 at stage 4 or 26,
                // the player is halted and startStory(6) or startStory(27) runs. It is tested
                // before the exit below, so it wins when both match.
                if (this.offsetX > -78 && this.gameScreen.gameMenu.getStoryCount() == 4) {
                    this.gameScreen.hero.interrupted = true;
                    this.gameScreen.startStory(6);
                    return;
                } else if (this.offsetX > -78 && this.gameScreen.gameMenu.getStoryCount() == 26) {
                    this.gameScreen.hero.interrupted = true;
                    this.gameScreen.startStory(27);
                    return;
                } else if (this.gameScreen.hero.getX() >= 177 && this.gameScreen.hero.getX() <= 192 && this.gameScreen.hero.getY() >= 285 && this.offsetX == -111 && this.gameScreen.hero.moveState == 2) {
                    onMove(4, 2);
                    this.gameScreen.midlet.playMusic("hx", true);
                    GameMidlet.initVolume();
                    return;
                } else {
                    return;
                }
            case 6:
                // The top edge to map 9 needs no offsetX. The right edge to map 1 needs offsetX
                // -111 and arrives through variant 3, which onMove ties to the stage-35 hook.
                if (this.gameScreen.hero.getY() <= 3 && this.gameScreen.hero.getX() >= 24 && this.gameScreen.hero.getX() <= 78 && this.gameScreen.hero.moveState == 1) {
                    onMove(9, 1);
                    return;
                } else if (this.gameScreen.hero.getY() >= 147 && this.gameScreen.hero.getY() <= 192 && this.gameScreen.hero.getX() >= 189 && this.gameScreen.hero.moveState == 4 && this.offsetX == -111) {
                    onMove(1, 3);
                    this.gameScreen.midlet.playMusic("hx", true);
                    GameMidlet.initVolume();
                    return;
                } else {
                    return;
                }
            case 7:
                if (this.gameScreen.hero.getY() >= 150 && this.gameScreen.hero.getY() <= 222 && this.gameScreen.hero.getX() <= 3 && this.gameScreen.hero.moveState == 3) {
                    onMove(8, 2);
                    return;
                }
                return;
            case 8:
                // Integer division rounds the average down. Levels 6 and 7 give 13 / 2 = 6, so the
                // hint is shown, while 7 and 7 give 7 and the hero enters map 7. The music changes
                // on entry only at stage 16.
                if (this.gameScreen.hero.getY() >= 108 && this.gameScreen.hero.getY() <= 168 && this.gameScreen.hero.getX() >= 219 && this.gameScreen.hero.moveState == 4) {
                    // average level of the party
                    if (((this.gameScreen.gameMenu.stats.levelA + this.gameScreen.gameMenu.stats.levelB) / 2) >= 7) {
                        onMove(7, 1);
                        if (this.gameScreen.gameMenu.getStoryCount() == 16) {
                            this.gameScreen.midlet.playMusic("rq", true);
                            GameMidlet.initVolume();
                            return;
                        }
                        return;
                    }
                    say("提示：等级达到7级时才可进入军营。");
                    return;
                } else if (this.gameScreen.hero.getX() >= 153 && this.gameScreen.hero.getX() <= 189 && this.gameScreen.hero.getY() <= 12 && this.gameScreen.hero.moveState == 1) {
                    onMove(11, 1);
                    return;
                } else if (this.gameScreen.hero.getY() >= 141 && this.gameScreen.hero.getY() <= 195 && this.gameScreen.hero.getX() <= 3 && this.gameScreen.hero.moveState == 3) {
                    onMove(9, 2);
                    return;
                } else {
                    return;
                }
            case 9:
                // The west door is held by a hint at stages 15 and 20 and otherwise leads to map
                // 10.
                if (this.gameScreen.hero.getX() <= 3 && this.gameScreen.hero.getY() >= 84 && this.gameScreen.hero.getY() <= 147 && this.gameScreen.hero.moveState == 3) {
                    if (this.gameScreen.gameMenu.getStoryCount() == 15) {
                        say("提示：军营不在这个方向。");
                        return;
                    } else if (this.gameScreen.gameMenu.getStoryCount() == 20) {
                        say("提示：崇明观不在这个方向。");
                        return;
                    } else {
                        onMove(10, 1);
                        return;
                    }
                } else if (this.gameScreen.hero.getX() >= 222 && this.gameScreen.hero.getY() >= 108 && this.gameScreen.hero.getY() <= 180 && this.offsetX == -111 && this.gameScreen.hero.moveState == 4) {
                    onMove(8, 1);
                    return;
                } else if (this.gameScreen.hero.getY() >= 282 && this.gameScreen.hero.moveState == 2) {
                    onMove(6, 2);
                    return;
                } else {
                    return;
                }
            case 10:
                // The top door splits by stage. At 26 a hint holds the hero. From 28, the party's
                // average level must be 15 or more, and even then the move happens only below
                // stage 32, with no hint from 32 on. Any other stage enters map 16 freely.
                // Example: at stage 30 with levels 14 and 15, (14 + 15) / 2 = 14, so the level
                // hint is shown.
                if ((this.gameScreen.hero.getX() >= 141 && this.gameScreen.hero.getX() <= 162 && this.gameScreen.hero.getY() <= 138 && this.gameScreen.hero.moveState == 1) || (this.gameScreen.hero.getX() >= 141 && this.gameScreen.hero.getX() <= 162 && this.gameScreen.hero.getY() <= 138 && this.gameScreen.hero.moveState == 4)) {
                    if (this.gameScreen.gameMenu.getStoryCount() == 26) {
                        say("提示：现在不能进去。");
                        return;
                    } else if (this.gameScreen.gameMenu.getStoryCount() >= 28) {
                        if (((this.gameScreen.gameMenu.stats.levelA + this.gameScreen.gameMenu.stats.levelB) / 2) >= 15) {
                            if (this.gameScreen.gameMenu.getStoryCount() < 32) {
                                onMove(16, 1);
                                this.gameScreen.midlet.playMusic("dx", true);
                                GameMidlet.initVolume();
                                return;
                            }
                            return;
                        }
                        say("提示：等级达到15级时才可进入。");
                        return;
                    } else {
                        onMove(16, 1);
                        this.gameScreen.midlet.playMusic("dx", true);
                        GameMidlet.initVolume();
                        return;
                    }
                } else if (this.gameScreen.hero.getX() >= 222 && this.gameScreen.hero.moveState == 4) {
                    // At stage 26 the right exit is held until enableUpdate is set. Until then, a
                    // dialog is opened instead of moving.
                    if (this.gameScreen.gameMenu.getStoryCount() == 26 && !this.gameScreen.enableUpdate) {
                        this.dialogOpen = true;
                        this.dialogQuest = false;
                        return;
                    }
                    onMove(9, 3);
                    return;
                } else {
                    return;
                }
            case 11:
                // At stage 15 a hint holds the hero. From stage 32 this top door leads to map 13,
                // and below it to map 14, so one door reaches two maps depending on the stage. The
                // music changes only at stage 33.
                if (this.gameScreen.hero.getX() >= 117 && this.gameScreen.hero.getX() <= 150 && this.gameScreen.hero.getY() <= 3 && this.gameScreen.hero.moveState == 1) {
                    if (this.gameScreen.gameMenu.getStoryCount() == 15) {
                        say("提示：军营不在这个方向。");
                        return;
                    } else if (this.gameScreen.gameMenu.getStoryCount() >= 32) {
                        onMove(13, 1);
                        if (this.gameScreen.gameMenu.getStoryCount() == 33) {
                            this.gameScreen.midlet.playMusic("rq", true);
                            GameMidlet.initVolume();
                            return;
                        }
                        return;
                    } else {
                        onMove(14, 1);
                        return;
                    }
                } else if (this.gameScreen.hero.getY() >= 282 && this.gameScreen.hero.moveState == 2) {
                    onMove(8, 3);
                    return;
                } else {
                    return;
                }
            case 12:
                if (this.gameScreen.hero.getY() >= 282 && this.gameScreen.hero.moveState == 2) {
                    onMove(16, 2);
                    return;
                }
                return;
            case 13:
                if (this.gameScreen.hero.getY() >= 285 && this.gameScreen.hero.moveState == 2) {
                    onMove(11, 2);
                    return;
                }
                return;
            case 14:
                if (this.gameScreen.hero.getY() >= 285 && this.gameScreen.hero.moveState == 2) {
                    onMove(11, 2);
                    return;
                } else if (this.gameScreen.hero.getX() >= 102 && this.gameScreen.hero.getX() <= 117 && this.gameScreen.hero.getY() <= 144 && this.gameScreen.hero.moveState == 1) {
                    onMove(141, 1);
                    return;
                } else {
                    return;
                }
            case 15:
                if (this.gameScreen.hero.getX() >= 18 && this.gameScreen.hero.getX() <= 54 && this.gameScreen.hero.getY() >= 180 && this.gameScreen.hero.moveState == 2) {
                    onMove(12, 2);
                    return;
                } else if (this.gameScreen.hero.getX() >= 81 && this.gameScreen.hero.getX() <= 105 && this.gameScreen.hero.getY() <= 6 && this.offsetX == -174 && this.gameScreen.hero.moveState == 1) {
                    onMove(16, 1);
                    return;
                } else {
                    return;
                }
            case 16:
                // No return follows these two onMove calls, so the stage checks below still run in
                // the same call once the new map is set up.
                if (this.gameScreen.hero.getY() >= 171 && this.gameScreen.hero.getY() <= 204 && this.gameScreen.hero.getX() <= 3 && this.gameScreen.hero.moveState == 3 && this.offsetX == 0) {
                    onMove(10, 2);
                    this.gameScreen.midlet.playMusic("sl", true);
                    GameMidlet.initVolume();
                } else if (this.gameScreen.hero.getX() >= 135 && this.gameScreen.hero.getX() <= 174 && this.gameScreen.hero.getY() <= 57 && this.gameScreen.hero.moveState == 1 && this.offsetX == -111) {
                    onMove(12, 1);
                }
                // At offsetX -111 the hero is halted and a story scene starts: stage 23 starts 24
                // and stage 28 starts 29. This check runs on every call while offsetX and the
                // stage match.
                if (this.offsetX == -111 && this.gameScreen.gameMenu.getStoryCount() == 23) {
                    this.gameScreen.hero.interrupted = true;
                    this.gameScreen.startStory(24);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.gameMenu.getStoryCount() == 28) {
                    this.gameScreen.hero.interrupted = true;
                    this.gameScreen.startStory(29);
                    return;
                } else {
                    return;
                }
            case 55:
                if (this.gameScreen.hero.getX() >= 102 && this.gameScreen.hero.getX() <= 123 && this.gameScreen.hero.getY() >= 216 && this.gameScreen.hero.moveState == 2) {
                    onMove(1, 4);
                    return;
                }
                return;
            case 141:
                if (this.gameScreen.hero.getX() >= 105 && this.gameScreen.hero.getX() <= 117 && this.gameScreen.hero.getY() >= 228 && this.gameScreen.hero.moveState == 2) {
                    onMove(14, 2);
                    return;
                }
                return;
            case 212:
                // Maps 212 and 213 both lead back to map 2, through variants 3 and 4.
                if (this.gameScreen.hero.getY() >= 114 && this.gameScreen.hero.getY() <= 132 && this.gameScreen.hero.getX() >= 156 && this.gameScreen.hero.moveState == 4) {
                    onMove(2, 3);
                    return;
                }
                return;
            case 213:
                if (this.gameScreen.hero.getY() >= 111 && this.gameScreen.hero.getY() <= 129 && this.gameScreen.hero.getX() <= 6 && this.gameScreen.hero.moveState == 3) {
                    onMove(2, 4);
                    return;
                }
                return;
            case 555:
                // Map 55 uses the same zone but arrives on map 1 through variant 4; this one
                // arrives through variant 5.
                if (this.gameScreen.hero.getX() >= 102 && this.gameScreen.hero.getX() <= 123 && this.gameScreen.hero.getY() >= 216 && this.gameScreen.hero.moveState == 2) {
                    onMove(1, 5);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Builds a fresh SceneOverlay as tileMap each time. Tiles are allocated for mapType before
     * load reads the data for mapId.
     */
    @Override
    public void onEnter() {
        this.tileMap = new SceneOverlay(this.gameScreen);
        this.tileMap.allocateTiles(this.mapType);
        this.tileMap.load(this.mapId);
    }

    /**
     * Returns true for six maps (5, 8, 9, 10, 11 and 16) and false for every other id.
     */
    @Override
    public boolean hasRandomEncounters() {
        switch (mapId) {
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 16:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests the hero's position against interaction spots for the current map and opens the
     * matching talk through openTalk. Branches are tried in order and the first match returns.
     * Every fixed spot also requires a particular hero sprite frame, so standing in the zone alone
     * is not enough, and some spots add an exact offsetX. NPC contact through checkNpcContact is
     * tried only after the fixed spots.
     */
    @Override
    public void checkHotspots() {
        switch (mapId) {
            case 1:
                // Two spots open talk 1, and contact with NPC index 0 or 1 opens talk 5, so
                // several places can lead to the same talk id.
                if (this.gameScreen.hero.getX() >= 156 && this.gameScreen.hero.getX() <= 159 && this.offsetX == -111 && this.gameScreen.hero.getY() >= 123 && this.gameScreen.hero.getY() <= 129 && this.gameScreen.hero.sprite.getFrame() == 11) {
                    openTalk(1);
                    return;
                } else if (this.gameScreen.hero.getX() >= 195 && this.gameScreen.hero.getX() <= 198 && this.offsetX == -111 && this.gameScreen.hero.getY() <= 129 && this.gameScreen.hero.sprite.getFrame() == 16) {
                    openTalk(1);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getY() >= 132 && this.gameScreen.hero.getY() <= 138 && this.gameScreen.hero.getX() >= 84 && this.gameScreen.hero.getX() <= 108 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(2);
                    return;
                } else if (this.offsetX >= -87 && this.offsetX <= -63 && this.gameScreen.hero.getY() >= 111 && this.gameScreen.hero.getY() <= 114 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(3);
                    return;
                } else if (this.offsetX >= -105 && this.offsetX <= -81 && this.gameScreen.hero.getY() >= 180 && this.gameScreen.hero.getY() <= 186 && this.gameScreen.hero.sprite.getFrame() == 1) {
                    openTalk(4);
                    return;
                } else if (checkNpcContact(0)) {
                    openTalk(5);
                    return;
                } else if (checkNpcContact(1)) {
                    openTalk(5);
                    return;
                } else if (checkNpcContact(2)) {
                    openTalk(6);
                    return;
                } else {
                    return;
                }
            case 3:
                if (this.gameScreen.hero.getX() >= 99 && this.gameScreen.hero.getX() <= 123 && this.gameScreen.hero.getY() >= 135 && this.gameScreen.hero.getY() <= 141 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(21);
                    return;
                }
                return;
            case 4:
                // Spots on map 4 work only up to stage 4. Either of two zones, each with its own
                // frame, opens talk 22.
                if (this.gameScreen.gameMenu.getStoryCount() <= 4) {
                    if ((this.gameScreen.hero.getX() >= 57 && this.gameScreen.hero.getX() <= 81 && this.gameScreen.hero.getY() >= 162 && this.gameScreen.hero.getY() <= 168 && this.gameScreen.hero.sprite.getFrame() == 6) || (this.gameScreen.hero.getX() >= 84 && this.gameScreen.hero.getX() <= 90 && this.gameScreen.hero.getY() >= 141 && this.gameScreen.hero.getY() <= 159 && this.gameScreen.hero.sprite.getFrame() == 11)) {
                        openTalk(22);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 165 && this.gameScreen.hero.getX() <= 186 && this.gameScreen.hero.getY() >= 150 && this.gameScreen.hero.getY() <= 153 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(7);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 147 && this.gameScreen.hero.getX() <= 162 && this.gameScreen.hero.getY() >= 150 && this.gameScreen.hero.getY() <= 153 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(8);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 177 && this.gameScreen.hero.getY() >= 183 && this.gameScreen.hero.sprite.getFrame() == 1) {
                    openTalk(7);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 120 && this.gameScreen.hero.getX() <= 138 && this.gameScreen.hero.getY() >= 123 && this.gameScreen.hero.getY() <= 159 && this.gameScreen.hero.sprite.getFrame() == 6 && this.gameScreen.gameMenu.getStoryCount() >= 15) {
                    openTalk(10);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 81 && this.gameScreen.hero.getX() <= 93 && this.gameScreen.hero.getY() >= 99 && this.gameScreen.hero.getY() <= 102 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(12);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 93 && this.gameScreen.hero.getX() <= 108 && this.gameScreen.hero.getY() >= 96 && this.gameScreen.hero.getY() <= 102 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(13);
                    return;
                } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 111 && this.gameScreen.hero.getX() <= 132 && this.gameScreen.hero.getY() >= 99 && this.gameScreen.hero.getY() <= 102 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(11);
                    return;
                } else if (checkNpcContact(0)) {
                    openTalk(14);
                    return;
                } else {
                    return;
                }
            case 7:
                // Nothing on map 7 opens a talk below stage 20, the same split that onMove and
                // drawScene use for the camp.
                if (this.gameScreen.gameMenu.getStoryCount() >= 20) {
                    // Two spots open talk 17: one at offsetX 0 with an X range, and one in an
                    // offsetX window of -15 to -12 with no X test.
                    if (this.offsetX == 0 && this.gameScreen.hero.getX() >= 78 && this.gameScreen.hero.getX() <= 81 && this.gameScreen.hero.getY() >= 114 && this.gameScreen.hero.getY() <= 126 && this.gameScreen.hero.sprite.getFrame() == 16) {
                        openTalk(17);
                        return;
                    } else if (this.offsetX >= -15 && this.offsetX <= -12 && this.gameScreen.hero.getY() >= 183 && this.gameScreen.hero.getY() <= 198 && this.gameScreen.hero.sprite.getFrame() == 16) {
                        openTalk(17);
                        return;
                    } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 84 && this.gameScreen.hero.getX() <= 93 && this.gameScreen.hero.getY() >= 102 && this.gameScreen.hero.getY() <= 105 && this.gameScreen.hero.sprite.getFrame() == 6) {
                        openTalk(16);
                        return;
                    } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 99 && this.gameScreen.hero.getX() <= 120 && this.gameScreen.hero.getY() >= 120 && this.gameScreen.hero.getY() <= 123 && this.gameScreen.hero.sprite.getFrame() == 6) {
                        openTalk(15);
                        return;
                    } else if (this.offsetX == -111 && this.gameScreen.hero.getX() >= 129 && this.gameScreen.hero.getX() <= 135 && this.gameScreen.hero.getY() >= 102 && this.gameScreen.hero.getY() <= 105 && this.gameScreen.hero.sprite.getFrame() == 6) {
                        openTalk(16);
                        return;
                    } else if (checkNpcContact(0)) {
                        openTalk(18);
                        return;
                    } else if (checkNpcContact(1)) {
                        openTalk(18);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 55:
                // Maps 55 and 555 use the same spot and differ only in the talk id, 19 or 20.
                if (this.gameScreen.hero.getX() >= 99 && this.gameScreen.hero.getX() <= 135 && this.gameScreen.hero.getY() <= 147 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(19);
                    return;
                }
                return;
            case 555:
                if (this.gameScreen.hero.getX() >= 99 && this.gameScreen.hero.getX() <= 135 && this.gameScreen.hero.getY() <= 147 && this.gameScreen.hero.sprite.getFrame() == 6) {
                    openTalk(20);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns the display name for mapId. Maps 12 and 16 share one name, and every id without a
     * case, such as 8, 9, 10, 11, 13 and 14, falls through to the default name.
     */
    @Override
    public String getTitle() {
        switch (mapId) {
            case 1:
                return "河西镇";
            case 2:
                return "节度府";
            case 3:
                return "节度府正厅";
            case 4:
                return "废屋";
            case 5:
                return "地下洞穴";
            case 6:
                return "河西镇外";
            case 7:
                return "唐军营地";
            case 12:
            case 16:
                return "赤龙窟";
            case 55:
                return "药铺";
            case 141:
                return "崇明观";
            case 555:
                return "铁匠铺";
            default:
                return "卧龙林";
        }
    }
}
