/*
 * Drives the walking player sprite on a tile map. A key press picks a direction and walk cycle,
 * and each update() then takes one 3-pixel step unless a wall tile or a solid NPC is in the way. A
 * key release, or an NPC hit while moving sideways, stops the walk at the end of the next
 * update(). Near the middle of the screen, while the map has not reached its edge, the step sets
 * game.map.moveDir instead of moving the sprite. moveState, blocked and interrupted carry state
 * between the key handlers, the collision checks and update().
 */
package com.a.a.npc;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.Sprite2;
import main.BaseScene;
import main.GameMidlet;

import java.io.IOException;

public class RoleController {
    public Sprite2 sprite;
    Image roleImage;
    /**
     * Set by any collision check. While true, update() shows the standing frame and the walk cycle
     * does not advance. Only the stop handling in update() clears it.
     */
    public boolean blocked;
    /**
     * 0 means idle, and 1 to 4 mean up, down, left and right. Values 1 to 4 also index idleFrames
     * as moveState - 1.
     */
    public int moveState;
    /**
     * Asks update() to stop walking after its current step. Key release sets it, and so do NPC
     * hits in the left and right checks.
     */
    public boolean interrupted;
    BaseScene game;

    /**
     * Each frame index appears twice, so each image holds for two steps of the sequence.
     */
    int[] upFrames = {7, 7, 8, 8, 9, 9, 10, 10};
    int[] downFrames = {2, 2, 3, 3, 4, 4, 5, 5};
    int[] leftFrames = {12, 12, 13, 13, 14, 14, 15, 15};
    int[] rightFrames = {17, 17, 18, 18, 19, 19, 20, 20};
    /**
     * Standing frame per direction in moveState order: up 6, down 1, left 11, right 16.
     */
    int[] idleFrames = {6, 1, 11, 16};

    /**
     * The sprite is built here, so getX, getY and draw can be used right after construction.
     */
    public RoleController(BaseScene game) {
        this.game = game;
        loadSprite();
    }

    /**
     * A new direction is ignored while a move is active. Walking resumes only after update() has
     * reset moveState to 0.
     */
    private void startMove(int direction, int[] frames) {
        if (moveState == 0) {
            moveState = direction;
            sprite.setFrameSequence(frames);
        }
    }

    /**
     * Tests four tile columns at x+3, x+6, x+9 and x+12 on the row at y+27, at 3-pixel tile
     * resolution. A tile value of 1 blocks. For example, x=30, y=60 on a map with another mapType
     * checks columns 11 to 14 of row 29. mapType 1 subtracts the map's x offset, and mapType 2
     * subtracts its y offset. A null tileMap reports no hit.
     */
    private boolean isBlockedUp() {
        boolean hit = false;
        if (game.map.tileMap != null) {
            if (game.map.mapType == 1) {
                for (int i = 1; i < 5; i++) {
                    if (game.map.tileMap.tiles[(getX() - game.map.offsetX + i * 3) / 3][(getY() + 27) / 3] == 1) {
                        blocked = true;
                        hit = true;
                    }
                }
            } else if (game.map.mapType == 2) {
                for (int i = 1; i < 5; i++) {
                    if (game.map.tileMap.tiles[(getX() + i * 3) / 3][(getY() + 27 - game.map.offsetY) / 3] == 1) {
                        blocked = true;
                        hit = true;
                    }
                }
            } else {
                for (int i = 1; i < 5; i++) {
                    if (game.map.tileMap.tiles[(getX() + i * 3) / 3][(getY() + 27) / 3] == 1) {
                        blocked = true;
                        hit = true;
                    }
                }
            }
            // The NPC test uses game.hero's sprite, and any solid NPC for which isNear holds
            // blocks the move.
            if (game.map.npcGroup != null) {
                for (int i = 0; i < game.map.npcGroup.npcs.length; i++) {
                    if (game.map.isNear(game.hero.sprite, game.map.npcGroup.npcs[i].sprite) && game.map.npcGroup.npcs[i].solid) {
                        blocked = true;
                        hit = true;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Same as isBlockedUp, but it samples the row at y+33, 6 pixels lower, and tests NPCs with
     * isAbove.
     */
    private boolean isBlockedDown() {
        boolean hit = false;
        if (game.map.tileMap != null) {
            if (game.map.mapType == 1) {
                for (int i = 1; i < 5; i++) {
                    if (game.map.tileMap.tiles[(getX() - game.map.offsetX + (i * 3)) / 3][(getY() + 33) / 3] == 1) {
                        blocked = true;
                        hit = true;
                    }
                }
            } else if (game.map.mapType == 2) {
                for (int i = 1; i < 5; i++) {
                    if (game.map.tileMap.tiles[(getX() + (i * 3)) / 3][(getY() + 33 - game.map.offsetY) / 3] == 1) {
                        blocked = true;
                        hit = true;
                    }
                }
            } else {
                for (int i = 1; i < 5; i++) {
                    if (game.map.tileMap.tiles[(getX() + (i * 3)) / 3][(getY() + 33) / 3] == 1) {
                        blocked = true;
                        hit = true;
                    }
                }
            }
            if (game.map.npcGroup != null) {
                for (int i = 0; i < game.map.npcGroup.npcs.length; i++) {
                    if (game.map.isAbove(game.hero.sprite, game.map.npcGroup.npcs[i].sprite) && game.map.npcGroup.npcs[i].solid) {
                        blocked = true;
                        hit = true;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Samples a single tile at the sprite's x on the row at y+30. Unlike up and down, a solid NPC
     * here also sets interrupted, so the walk ends in this same update().
     */
    private boolean isBlockedLeft() {
        boolean hit = false;
        if (game.map.tileMap != null) {
            if (game.map.mapType == 1) {
                if (game.map.tileMap.tiles[(getX() - game.map.offsetX) / 3][(getY() + 30) / 3] == 1) {
                    blocked = true;
                    hit = true;
                }
            } else if (game.map.mapType == 2) {
                if (game.map.tileMap.tiles[(getX()) / 3][(getY() + 30 - game.map.offsetY) / 3] == 1) {
                    blocked = true;
                    hit = true;
                }
            } else {
                if (game.map.tileMap.tiles[(getX()) / 3][(getY() + 30) / 3] == 1) {
                    blocked = true;
                    hit = true;
                }
            }
            if (game.map.npcGroup != null) {
                for (int i = 0; i < game.map.npcGroup.npcs.length; i++) {
                    if (game.map.isOnRight(game.hero.sprite, game.map.npcGroup.npcs[i].sprite) && game.map.npcGroup.npcs[i].solid) {
                        blocked = true;
                        hit = true;
                        interrupted = true;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Mirrors isBlockedLeft, sampling at x+15 and testing NPCs with isOnLeft.
     */
    private boolean isBlockedRight() {
        boolean hit = false;
        if (game.map.tileMap != null) {
            if (game.map.mapType == 1) {
                if (game.map.tileMap.tiles[(getX() - game.map.offsetX + 15) / 3][(getY() + 30) / 3] == 1) {
                    blocked = true;
                    hit = true;
                }
            } else if (game.map.mapType == 2) {
                if (game.map.tileMap.tiles[(getX() + 15) / 3][(getY() + 30 - game.map.offsetY) / 3] == 1) {
                    blocked = true;
                    hit = true;
                }
            } else {
                if (game.map.tileMap.tiles[(getX() + 15) / 3][(getY() + 30) / 3] == 1) {
                    blocked = true;
                    hit = true;
                }
            }
            if (game.map.npcGroup != null) {
                for (int i = 0; i < game.map.npcGroup.npcs.length; i++) {
                    if (game.map.isOnLeft(game.hero.sprite, game.map.npcGroup.npcs[i].sprite) && game.map.npcGroup.npcs[i].solid) {
                        blocked = true;
                        hit = true;
                        interrupted = true;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * If the image fails to load, the trace is printed and Sprite2 is still built with the null
     * image, using 20x34 frames.
     */
    private void loadSprite() {
        try {
            roleImage = Image.createImage("/npc/role.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        sprite = new Sprite2(roleImage, 20, 34);
    }

    /**
     * Takes at most one 3-pixel step in the active direction. When the sprite is at the centre
     * line (y 100, x 81) and the map has not reached that limit, the step goes to moveDir instead.
     * For example, walking up at y=100 with topLimit false sets moveDir 4 and leaves the sprite in
     * place, while at y=103 the sprite moves to 100.
     */
    private void updateMove() {
        switch (moveState) {
            case 0:
                return;
            case 1: // MOVE_UP
                if (!isBlockedUp()) {
                    if (getY() > 100 || game.map.topLimit) {
                        // Moving up on a mapType 2 map means leaving the bottom edge, so
                        // bottomLimit is cleared.
                        if (game.map.bottomLimit && game.map.mapType == 2) {
                            game.map.bottomLimit = false;
                        }
                        sprite.move(0, -3);
                    } else {
                        game.map.moveDir = 4;
                    }
                }
                break;
            case 2: // MOVE_DOWN
                if (!isBlockedDown()) {
                    if (getY() < 100 || game.map.bottomLimit) {
                        if (game.map.topLimit && game.map.mapType == 2) {
                            game.map.topLimit = false;
                        }
                        sprite.move(0, 3);
                    } else {
                        game.map.moveDir = 5;
                    }
                }
                break;
            case 3: // MOVE_LEFT
                if (!isBlockedLeft()) {
                    if (getX() > 81 || game.map.leftLimit) {
                        if (game.map.rightLimit && game.map.mapType == 1) {
                            game.map.rightLimit = false;
                        }
                        sprite.move(-3, 0);
                    } else {
                        game.map.moveDir = 1;
                    }
                }
                break;
            case 4: // MOVE_RIGHT
                if (!isBlockedRight()) {
                    if (getX() < 81 || game.map.rightLimit) {
                        if (game.map.leftLimit && game.map.mapType == 1) {
                            game.map.leftLimit = false;
                        }
                        sprite.move(3, 0);
                    } else {
                        game.map.moveDir = 2;
                    }
                }
                break;
        }

        // A blocked walker keeps the standing frame set in update() instead of cycling.
        if (!blocked) {
            sprite.nextFrame();
        }
    }

    /**
     * The game's arrow codes and keypad 2, 8, 4 and 6 map to the same four directions.
     */
    public void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case GameMidlet.KEY_UP:
            case Canvas.KEY_NUM2:
                startMove(1, upFrames);
                break;
            case GameMidlet.KEY_DOWN:
            case Canvas.KEY_NUM8:
                startMove(2, downFrames);
                break;
            case GameMidlet.KEY_LEFT:
            case Canvas.KEY_NUM4:
                startMove(3, leftFrames);
                break;
            case GameMidlet.KEY_RIGHT:
            case Canvas.KEY_NUM6:
                startMove(4, rightFrames);
                break;
        }
    }

    /**
     * Releasing any direction key stops the current walk, even if it is not the key that started
     * it. A release while idle does nothing.
     */
    public void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case GameMidlet.KEY_UP: case Canvas.KEY_NUM2:
            case GameMidlet.KEY_DOWN: case Canvas.KEY_NUM8:
            case GameMidlet.KEY_LEFT: case Canvas.KEY_NUM4:
            case GameMidlet.KEY_RIGHT: case Canvas.KEY_NUM6:
                if (moveState != 0) {
                    interrupted = true;
                }
                break;
        }
    }

    public void draw(Graphics g) {
        sprite.paint(g);
    }

    /**
     * Order matters. The standing frame is set before the step, and the step runs before the stop
     * handling, so an interrupt raised during updateMove is handled in the same call.
     */
    public void update() {
        if (blocked && moveState != 0) {
            sprite.setFrame(idleFrames[moveState - 1]);
        }
        updateMove();
        if (interrupted) {
            // Tells the map to use moveDir 3, then resets all three flags so the next key press
            // can start a new move.
            game.map.moveDir = 3;
            if (moveState != 0) {
                sprite.setFrame(idleFrames[moveState - 1]);
            }
            interrupted = false;
            moveState = 0;
            blocked = false;
        }
    }

    /**
     * After this, sprite is null, so draw, update, getX and getY will throw until a new controller
     * is made.
     */
    public void release() {
        sprite = null;
        roleImage = null;
    }

    public int getX() {
        return sprite.getX();
    }

    public int getY() {
        return sprite.getY();
    }

    /**
     * Sets position and frame only. moveState and the flags are left as they are.
     */
    public void placeAt(int x, int y, int frame) {
        sprite.setPosition(x, y);
        sprite.setFrame(frame);
    }
}
