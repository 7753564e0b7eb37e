package com.game.app.battle;

import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.Sprite;

import main.GameMidlet;

/**
 * Battle enemy base. Subclasses supply setup, initAttackPositions and initEffectPositions. paint
 * drives the hurt shake and, while active, one attack run.
 */
public abstract class Monster {

    public int hp;   //hit points
    public int exp;   //experience
    int markerX0[], markerY0[], markerX1[], markerY1[];
    int attackAX[], attackAY[], effectBX[], effectBY[];                   //facing 1 attack, 2 effect
    int attackBX[], attackBY[], effectAX[], effectAY[];                     //facing 2 attack, 1 effect
    int attackPower; //damage
    int x, y;            //battle position
    int gold;      //gold
    int agility;     //quick
    int progress;        //move power
    private int inflictedStatus = 1;
    public BattleScene battle;            //battle class
    int animStep;             //hit time
    int frameCounter;                 //move judgment
    public Sprite sprite;              //a sprite
    Sprite effectSprite;        //effect sprite
    protected boolean movesToTarget;
    protected int positionIndex;
    int numberPosX, numberPosY, deathPosX, deathPosY; //number and death positions
    int markerX2[], markerY2[];
    String effectName;     //effect name
    protected String name;        //name
    int facing;          //who side come in   
    int slot;               //0-based position slot 
    public int type;
    int effectEndFrame;         //effect frame that ends the attack
    int effectStartFrame;         //frame that starts the effect
    int pendingHits;
    boolean active;      //attack valid    
    boolean attacking;            //current attack 
    boolean hurting;
    private boolean inflictsStatus;
    boolean usesEffect;

    /**
     * These hooks run before subclass field initializers. setup must call configure, because
     * initPosition needs the sprite. position is 1-based and becomes the 0-based slot.
     */
    public Monster(BattleScene battle, int type, int position) {
        this.type = type;
        this.battle = battle;
        setup(type);
        initPosition(position - 1);
        initAttackPositions();
        initEffectPositions();
    }

    /**
     * The axis argument 0 asks the battle for x and 1 asks for y.
     */
    private void initPosition(int position) {
        slot = position;
        numberPosX = battle.monsterNumberPos(position, type, 0);
        numberPosY = battle.monsterNumberPos(position, type, 1);
        deathPosX = battle.monsterDeathPos(position, type, 0);
        deathPosY = battle.monsterDeathPos(position, type, 1);
        sprite.setPosition(battle.monsterPos(position, type, 0), battle.monsterPos(
                position, type, 1));        //positon
    }

    /**
     * This is the only way to enable tryInflictStatus. Without it the default status is never
     * inflicted.
     */
    public void setInflictedStatus(int id) {
        inflictsStatus = true;
        this.inflictedStatus = id;
    }

    private void tryInflictStatus(int status) {
        // nextInt() % 9 lies in -8..8, so the status is skipped on roughly one call in nine. It is
        // always skipped when enemyAttackMode is 2.
        if (inflictsStatus && battle.enemyAttackMode != 2 && Math.abs(battle.game.random.nextInt() % 9) != 0) {
            battle.battleHud.setStatus(facing, status);
        }
    }

    /**
     * Runs on each painted frame while active. Action 1 gates the setup block, so it runs once per
     * attack. The attack ends back on action 0 with active cleared, and enemyAttackActive hands
     * the turn back.
     */
    private void updateState() {
        if (!usesEffect) {
            if (sprite.getAction() != 1) {            //start sprite
                sprite.setAction(1);
                // Saved so the sprite can jump home at frame 7. chooseFacing may move it right
                // after this.
                this.x = sprite.getX();          //get pos
                this.y = sprite.getY();
                chooseFacing();
                battle.rollEnemyAttack(facing);
                strikeTarget();
            }

            // For monsters without an effect, frame 7 ends the attack whatever the animation length.
            if (sprite.getFrame() == 7) {      //last frame 
                progress = 0;
                sprite.setPosition(this.x, this.y);          //end back to pos
                sprite.setAction(0);
                active = false;
                battle.enemyAttackActive = true;
                tryInflictStatus(inflictedStatus);
            }
        } else {
            if (sprite.getAction() != 1) {
                sprite.setAction(1);
                chooseFacing();
                loadEffect(effectName);
                // effectSprite exists only from here until effectEndFrame. Facing 1 uses the effectA
                // tables and facing 2 uses effectB, both indexed by positionIndex.
                if (facing == 1) {
                    effectSprite.setPosition(effectAX[positionIndex], effectAY[positionIndex]);
                } else {
                    effectSprite.setPosition(effectBX[positionIndex], effectBY[positionIndex]);
                }
                battle.rollEnemyAttack(facing);
            }
            //start attacking
            if (sprite.getFrame() == effectStartFrame) {
                // From effectStartFrame on, paint draws the effect sprite.
                attacking = true;
                strikeTarget();
            }
            // The effect is dropped here, but active is cleared too, so it is not touched again.
            // The next attack reloads it, because action 0 reopens the setup block.
            if (effectSprite.getFrame() == effectEndFrame) {       //effect end frame
                progress = 0;
                sprite.setAction(0);
                active = false;
                battle.enemyAttackActive = true;
                attacking = false;
                effectSprite.image = null;
                effectSprite = null;
                tryInflictStatus(inflictedStatus);
            }
        }
    }

    public abstract void setup(int type);

    /**
     * Full form for monsters with an effect. effectName is kept in this.effectName for loadEffect.
     * effectStartFrame starts drawing the effect and effectEndFrame ends the attack.
     */
    protected void configure(int hp, int agility, int attack, int exp, int gold, String spriteName, String imageName, String name, String effectName, boolean movesToTarget, int positionIndex, boolean usesEffect, int effectStartFrame, int effectEndFrame) {
        this.hp = hp;
        this.agility = agility;
        this.attackPower = attack;
        this.exp = exp;
        this.gold = gold;
        this.sprite = new Sprite("/monspx/" + spriteName + ".sprite", "/monster/" + imageName + ".png");
        this.name = name;
        this.effectName = effectName;
        this.movesToTarget = movesToTarget;
        this.positionIndex = positionIndex;
        this.usesEffect = usesEffect;
        this.effectStartFrame = effectStartFrame;
        this.effectEndFrame = effectEndFrame;
    }

    /**
     * The short form leaves the effect name null and both effectStartFrame and effectEndFrame at 0.
     */
    protected void configure(int hp, int agility, int attack, int exp, int gold, String spriteName, String imageName, String name, boolean movesToTarget, int positionIndex, boolean usesEffect) {
        //hit points
        this.hp = hp;
        //quick
        this.agility = agility;
        this.attackPower = attack;    //damage
        this.exp = exp;       //experience
        this.gold = gold;
        this.sprite = new Sprite("/monspx/" + spriteName + ".sprite", "/monster/" + imageName + ".png");
        this.name = name;
        this.movesToTarget = movesToTarget;
        this.positionIndex = positionIndex;
        this.usesEffect = usesEffect;
    }

    /**
     * Fills the tables chooseFacing uses: facing 1 places the sprite at attackAX/attackAY, facing 2
     * at attackBX/attackBY. ay, bx and by need at least as many entries as ax.
     */
    public void setAttackPositions(int[] ax, int[] ay, int[] bx, int[] by) {                   //set both sides' attack positions
        attackAX = new int[ax.length];
        attackAY = new int[ay.length];
        attackBX = new int[bx.length];
        attackBY = new int[by.length];
        int i;
        // Layout 2 adds 47 to x, and 64 to A y or 82 to B y. For example ax 10, ay 5 gives
        // (57, 69).
        if (GameMidlet.screenLayout == 2) {
            for (i = 0; i < attackAX.length; i++) {
                attackAX[i] = 47 + ax[i];
                attackAY[i] = 64 + ay[i];
                attackBX[i] = 47 + bx[i];
                attackBY[i] = 82 + by[i];
            }
        } else {      //use different frames
            for (i = 0; i < attackAX.length; i++) {
                attackAX[i] = ax[i];
                attackAY[i] = ay[i];
                attackBX[i] = bx[i];
                attackBY[i] = by[i];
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
     * The A pair comes first here too. ay, bx and by need at least as many entries as ax. Layout 2
     * adds 47 to x, 64 to A y and 82 to B y.
     */
    public void setEffectPositions(int[] ax, int[] ay, int[] bx, int[] by) {                   //set both sides' effect positions
        effectAX = new int[ax.length];
        effectAY = new int[ay.length];
        effectBX = new int[bx.length];
        effectBY = new int[by.length];
        int i;
        if (GameMidlet.screenLayout == 2) {
            for (i = 0; i < effectAX.length; i++) {
                effectAX[i] = 47 + ax[i];
                effectAY[i] = 64 + ay[i];
                effectBX[i] = 47 + bx[i];
                effectBY[i] = 82 + by[i];
            }
        } else {      //use different frames
            for (i = 0; i < effectAX.length; i++) {
                effectAX[i] = ax[i];
                effectAY[i] = ay[i];
                effectBX[i] = bx[i];
                effectBY[i] = by[i];
            }
        }

    }

    public abstract void initAttackPositions();

    public abstract void initEffectPositions();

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
     * gains (126 calls) reach 35. Agility 10 or more gains on every call, and hp 0 or less
     * never charges.
     */
    public boolean advanceProgress() {      //update speed
        boolean result = false;
        int delay = 10 - agility;
        if (hp > 0) {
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
     * The sprite moves only when movesToTarget is set, which needs setAttackPositions tables longer
     * than positionIndex.
     */
    void chooseFacing() {     //check come in from which side
        if (Math.abs(battle.game.random.nextInt() % 2) == 0) {
            if (battle.faceFrameA != 3) {
                if (movesToTarget) {
                    sprite.setPosition(attackAX[positionIndex], attackAY[positionIndex]);
                }
                facing = 1;               //hero A
            } else {
                if (movesToTarget) {
                    sprite.setPosition(attackBX[positionIndex], attackBY[positionIndex]);
                }
                facing = 2;            //hero B
            }
        } else if (battle.faceFrameB != 3) {
            if (movesToTarget) {
                sprite.setPosition(attackBX[positionIndex], attackBY[positionIndex]);
            }
            facing = 2;      //hero B
        } else {
            if (movesToTarget) {
                sprite.setPosition(attackAX[positionIndex], attackAY[positionIndex]);
            }
            facing = 1;         //hero A
        }
    }

    /**
     * Deals no damage itself. It records the side in attackedSide and raises the HUD side flag
     * unless enemyAttackMode is 2.
     */
    void strikeTarget() {
        if (facing == 1) {
            if (battle.enemyAttackMode != 2) {
                battle.battleHud.shakingA = true;
            }
            battle.attackedSide = 1;         //hero A
        } else {
            if (battle.enemyAttackMode != 2) {
                battle.battleHud.shakingB = true;
            }
            battle.attackedSide = 2;            //hero B
        }
    }

    /**
     * battle becomes null here, so paint must not run after release.
     */
    public void release() {
        this.battle = null;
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
