package com.game.app.battle;

import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.Sprite;

import main.GameMidlet;

/**
 * Battle enemy base. Subclasses supply setup, initStats and initAi. paint drives the hurt shake
 * and, while active, one attack run.
 */
public abstract class Monster {

    public int moveSpeed;   //movemet
    public int range;   //range
    int markerX0[], markerY0[], markerX1[], markerY1[];
    int rightX[], rightY[], altRightX[], altRightY[];                   //left and right move frame
    int leftX[], leftY[], altLeftX[], altLeftY[];                     //alternate position
    int attackPower; //damage
    int x, y;            //battle position
    int damage;      //gold
    int agility;     //quick
    int progress;        //move power
    private int soundId = 1;
    public BattleScene world;            //battle class
    int animStep;             //hit time
    int frameCounter;                 //move judgment
    public Sprite sprite;              //a sprite
    Sprite effectSprite;        //effect sprite
    protected boolean animated;
    protected int animIndex;
    int mapX, mapY, offsetX, offsetY; //map pos and offset
    int markerX2[], markerY2[];
    String spriteName;     //effect name
    protected String name;        //name
    int facing;          //who side come in   
    int frameIndex;               //selected frame 
    public int spriteId;
    int attackFrame;         //attack  move
    int stopFrame;         //stop judg
    int pendingHits;
    boolean active;      //attack valid    
    boolean attacking;            //current attack 
    boolean hurting;
    private boolean soundEnabled;
    boolean aggressive;

    /**
     * These hooks run before subclass field initializers. setup must call configure, because
     * initPosition needs the sprite. position is 1-based and becomes the 0-based slot.
     */
    public Monster(BattleScene battle, int value, int position) {
        this.spriteId = value;
        this.world = battle;
        setup(value);
        initPosition(position - 1);
        initStats();
        initAi();
    }

    /**
     * The axis argument 0 asks the world for x and 1 asks for y.
     */
    private void initPosition(int position) {
        frameIndex = position;
        mapX = world.computeAttack(position, spriteId, 0);
        mapY = world.computeAttack(position, spriteId, 1);
        offsetX = world.computeEvade(position, spriteId, 0);
        offsetY = world.computeEvade(position, spriteId, 1);
        sprite.setPosition(world.computeLuck(position, spriteId, 0), world.computeLuck(
                position, spriteId, 1));        //positon
    }

    /**
     * This is the only way to enable playSound. Without it the default id is never played.
     */
    public void setSoundId(int id) {
        soundEnabled = true;
        this.soundId = id;
    }

    private void playSound(int sfxId) {
        // nextInt() % 9 lies in -8..8, so the sound is skipped on roughly one call in nine. It is
        // always skipped when enemyAttackMode is 2.
        if (soundEnabled && world.enemyAttackMode != 2 && Math.abs(world.game.random.nextInt() % 9) != 0) {
            world.battleHud.setStatus(facing, sfxId);
        }
    }

    /**
     * Runs on each painted frame while active. Action 1 gates the setup block, so it runs once per
     * attack. The attack ends back on action 0 with active cleared, and enemyAttackActive hands
     * the turn back.
     */
    private void updateState() {
        if (!aggressive) {
            if (sprite.getAction() != 1) {            //start sprite
                sprite.setAction(1);
                // Saved so the sprite can jump home at frame 7. chooseFacing may move it right
                // after this.
                this.x = sprite.getX();          //get pos
                this.y = sprite.getY();
                chooseFacing();
                world.rollEnemyAttack(facing);
                playFacingSound();
            }

            // For non-aggressive monsters, frame 7 ends the attack whatever the animation length.
            if (sprite.getFrame() == 7) {      //last frame 
                progress = 0;
                sprite.setPosition(this.x, this.y);          //end back to pos
                sprite.setAction(0);
                active = false;
                world.enemyAttackActive = true;
                playSound(soundId);
            }
        } else {
            if (sprite.getAction() != 1) {
                sprite.setAction(1);
                chooseFacing();
                loadEffect(spriteName);
                // effectSprite exists only from here until attackFrame. Facing 1 uses the altLeft
                // table and facing 2 uses altRight, both indexed by animIndex.
                if (facing == 1) {
                    effectSprite.setPosition(altLeftX[animIndex], altLeftY[animIndex]);
                } else {
                    effectSprite.setPosition(altRightX[animIndex], altRightY[animIndex]);
                }
                world.rollEnemyAttack(facing);
            }
            //start attacking
            if (sprite.getFrame() == stopFrame) {
                // From stopFrame on, paint draws the effect sprite.
                attacking = true;
                playFacingSound();
            }
            // The effect is dropped here, but active is cleared too, so it is not touched again.
            // The next attack reloads it, because action 0 reopens the setup block.
            if (effectSprite.getFrame() == attackFrame) {       //attac frame
                progress = 0;
                sprite.setAction(0);
                active = false;
                world.enemyAttackActive = true;
                attacking = false;
                effectSprite.image = null;
                effectSprite = null;
                playSound(soundId);
            }
        }
    }

    public abstract void setup(int index);

    /**
     * Full form for monsters with an effect. effectName is kept in spriteName for loadEffect.
     * stopFrame starts drawing the effect and attackFrame ends the attack.
     */
    protected void configure(int speed, int quick, int damage, int range, int v, String spriteName, String imageName, String name, String effectName, boolean animated, int animIndex, boolean aggressive, int stopFrame, int attackFrame) {
        this.moveSpeed = speed;
        this.agility = quick;
        this.attackPower = damage;
        this.range = range;
        this.damage = v;
        this.sprite = new Sprite("/monspx/" + spriteName + ".sprite", "/monster/" + imageName + ".png");
        this.name = name;
        this.spriteName = effectName;
        this.animated = animated;
        this.animIndex = animIndex;
        this.aggressive = aggressive;
        this.stopFrame = stopFrame;
        this.attackFrame = attackFrame;
    }

    /**
     * The short form leaves the effect name null and both stopFrame and attackFrame at 0.
     */
    protected void configure(int speed, int quick, int damage, int range, int v, String spriteName, String imageName, String name, boolean animated, int animIndex, boolean aggressive) {
        //speed
        this.moveSpeed = speed;
        //quick
        this.agility = quick;
        this.attackPower = damage;    //damage
        this.range = range;       //range
        this.damage = v;
        this.sprite = new Sprite("/monspx/" + spriteName + ".sprite", "/monster/" + imageName + ".png");
        this.name = name;
        this.animated = animated;
        this.animIndex = animIndex;
        this.aggressive = aggressive;
    }

    /**
     * Fills the tables chooseFacing uses: facing 1 places the sprite at rightX/rightY, facing 2 at
     * leftX/leftY. ry, lx and ly need at least as many entries as rx.
     */
    public void setLeftFrames(int[] rx, int[] ry, int[] lx, int[] ly) {                   //set left and right attack frames
        rightX = new int[rx.length];
        rightY = new int[ry.length];
        leftX = new int[lx.length];
        leftY = new int[ly.length];
        int i;
        // Level 2 adds 47 to x, and 64 to right y or 82 to left y. For example rx 10, ry 5 gives
        // (57, 69).
        if (GameMidlet.levelValue == 2) {
            for (i = 0; i < rightX.length; i++) {
                rightX[i] = 47 + rx[i];
                rightY[i] = 64 + ry[i];
                leftX[i] = 47 + lx[i];
                leftY[i] = 82 + ly[i];
            }
        } else {      //use different frames
            for (i = 0; i < rightX.length; i++) {
                rightX[i] = rx[i];
                rightY[i] = ry[i];
                leftX[i] = lx[i];
                leftY[i] = ly[i];
            }
        }

    }

    /**
     * The order is shake, state step, effect, then body, so the body is drawn over the effect.
     */
    public void paint(Graphics graphics) {
        if (hurting) {
            updateHurt();
        }
        if (active) {
            updateState();

            if (effectSprite != null && attacking) {
                effectSprite.nextFrame();
                effectSprite.paint(graphics);
            }
        }

        this.sprite.nextFrame();
        this.sprite.paint(graphics);
    }

    /**
     * Left pair comes first here. ly, rx and ry need at least as many entries as lx. Level 2 adds
     * 47 to x, 64 to left y and 82 to right y.
     */
    public void setRightFrames(int[] lx, int[] ly, int[] rx, int[] ry) {                   //set left and right attack frames
        altLeftX = new int[lx.length];
        altLeftY = new int[ly.length];
        altRightX = new int[rx.length];
        altRightY = new int[ry.length];
        int i;
        if (GameMidlet.levelValue == 2) {
            for (i = 0; i < altLeftX.length; i++) {
                altLeftX[i] = 47 + lx[i];
                altLeftY[i] = 64 + ly[i];
                altRightX[i] = 47 + rx[i];
                altRightY[i] = 82 + ry[i];
            }
        } else {      //use different frames
            for (i = 0; i < altLeftX.length; i++) {
                altLeftX[i] = lx[i];
                altLeftY[i] = ly[i];
                altRightX[i] = rx[i];
                altRightY[i] = ry[i];
            }
        }

    }

    public abstract void initStats();

    public abstract void initAi();

    /**
     * One step per paint. Steps 1-3 stay still, then come pairs of 2 px moves left, right, left,
     * right. The net shift is zero, and step 12 ends the shake.
     */
    public void updateHurt() {
        animStep++;
        switch (animStep) {
            case 4:
            case 5:
                this.sprite.move(-2, 0);
                break;
            case 6:
            case 7:
                this.sprite.move(2, 0);
                break;
            case 8:
            case 9:
                this.sprite.move(-2, 0);
                break;
            case 10:
            case 11:
                this.sprite.move(2, 0);
                break;
            case 12:
                animStep = 0;
                hurting = false;
                break;
        }
    }

    /**
     * Progress gains 2 every (11 - agility) calls. With agility 4 that is 7 calls per gain, and 18
     * gains (126 calls) reach 35. Agility 10 or more gains on every call, and moveSpeed 0 or less
     * never charges.
     */
    public boolean advanceProgress() {      //update speed
        boolean result = false;
        int delay = 10 - agility;
        if (moveSpeed > 0) {
            if (++frameCounter > delay) {
                frameCounter = 0;
                progress += 2;
            }
            if (progress >= 35) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A coin toss picks the side. faceFrameA == 3 forces side 2 and faceFrameB == 3 forces side 1.
     * The sprite moves only when animated, which needs setLeftFrames tables longer than animIndex.
     */
    void chooseFacing() {     //check come in from which side
        if (Math.abs(world.game.random.nextInt() % 2) == 0) {
            if (world.faceFrameA != 3) {
                if (animated) {
                    sprite.setPosition(rightX[animIndex], rightY[animIndex]);
                }
                facing = 1;               //left Side
            } else {
                if (animated) {
                    sprite.setPosition(leftX[animIndex], leftY[animIndex]);
                }
                facing = 2;            //right
            }
        } else if (world.faceFrameB != 3) {
            if (animated) {
                sprite.setPosition(leftX[animIndex], leftY[animIndex]);
            }
            facing = 2;      //right
        } else {
            if (animated) {
                sprite.setPosition(rightX[animIndex], rightY[animIndex]);
            }
            facing = 1;         //left Side
        }
    }

    /**
     * Plays nothing itself. It records the side in attackedSide and raises the HUD side flag
     * unless enemyAttackMode is 2.
     */
    void playFacingSound() {
        if (facing == 1) {
            if (world.enemyAttackMode != 2) {
                world.battleHud.playerShaking = true;
            }
            world.attackedSide = 1;         //left Side
        } else {
            if (world.enemyAttackMode != 2) {
                world.battleHud.enemyShaking = true;
            }
            world.attackedSide = 2;            //right
        }
    }

    /**
     * world becomes null here, so paint must not run after release.
     */
    public void release() {
        this.world = null;
        if (sprite != null) {
            sprite.image = null;
            sprite = null;
        }

        if (effectSprite != null) {
            effectSprite.image = null;
            effectSprite = null;
        }
        this.name = null;
    }

    void loadEffect(String effectName) {       //load effect
        // Drops the previous image first, so at most one effect is held. One name serves both the
        // sprite file and the image.
        if (effectSprite != null) {
            effectSprite.image = null;
            effectSprite = null;
        }
        effectSprite = new Sprite("/monspx/" + effectName + ".sprite", "/monster/" + effectName + ".png");
    }

}
