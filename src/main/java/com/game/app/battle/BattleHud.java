package com.game.app.battle;

import com.a.a.ui.StatusPanel;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.Sprite;

import java.io.IOException;

import main.GameMidlet;

public class BattleHud {

	// images shown after a role has died
	Image deadImageA, deadImageB;
	
	// role animations and the shared effect animation
	Sprite spriteA, spriteB, effectSprite;
	
	BattleScene battle;
	StatusPanel stats;
	
	// attack gauges, an attack starts at 35
	int gaugeA, gaugeB;
	/**
	 * Effect position tables, indexed by a monster's type.
	 */
	int effect2CX[] , effect2CY[];
	int effect1CX[] , effect1CY[];
	int effect2DX[] , effect2DY[];
	int effect1DX[] , effect1DY[];
	int effect0DX[] , effect0DY[];
	int effect2AX[] , effect2AY[];
	int effect1AX[] , effect1AY[];
	int effect0CX[] , effect0CY[];
	int effect0AX[] , effect0AY[];
	int effect2BX[] , effect2BY[];
	int effect1BX[] , effect1BY[];
	int effect0BX[] , effect0BY[];
	// role sprite positions
	int heroAX[] , heroAY[];
	/**
	 * heroBX/heroBY are read at indices 0 to 9 and heroAX/heroAY at 0 to 8. All position arrays
	 * must be assigned before any show, play or paint call.
	 */
	int heroBX[] , heroBY[];
	// role states: 0 normal, 1 hurt, 2 dead, 3 acting, 4 victory
	int stateA = -1,stateB = -1;
	// hero B status turns and status
	int statusTurnsB = 0 , statusB = 0;
	// hero A status turns and status
	int statusTurnsA = 0 , statusA = 0;
	/**
	 * effectSprite must not be null while effectActive, effectLayersVisible or effectVisible
	 * is set, since paint and the effect drawing methods use it without a check.
	 */
	boolean effectActive ,shakingB;
	// gauge tick counters
	int tickA = 0 , tickB = 0;
	int deadImageOffsetY;
	boolean effectLayersVisible ,shakingA;
	// draws the effect animation over both roles
	boolean effectVisible;
	// shake animation counter
	int shakeTick = 0;
	public BattleHud(BattleScene battle, StatusPanel stats) {
		this.battle = battle;
		this.stats = stats;
	}
	

	// draws the part of an image at (srcX, srcY) into the w x h area at (x, y)
	private void	drawClipped(Graphics g, Image image, int srcX, int srcY, int x, int y, int w, int h){
		g.setClip( x, y, w, h);
		g.drawImage( image, x-srcX, y-srcY, 20);
		// The clip is reset to the full 240 x 320 screen, or later draws would stay clipped to
		// this cell.
		g.setClip( 0, 0, 240, 320 );
	}
	// draws the effect at the table position for the given monster's type
	void		drawEffect( Graphics g, int xs[], int ys[], int member){
		effectSprite.setPosition( (xs[ battle.monsters[member].type ]), (ys[ battle.monsters[member].type ]) );
		effectSprite.paint( g );
	}
	// draws a number with the digit image
	public void drawNumber( Graphics g, int value, int x, int y, boolean rightAligned ){
		if( value != 0 ){
			int length = String.valueOf( value ).length();
			int shift = rightAligned ? (length - 1) * 5 - (length - 1) : 0;
			for( int digit = 0; digit < length; digit++ ){
				// Digits are drawn from the last one backwards, each 4 px left of the one before,
				// since the 5 px cells overlap by one column. The source x is digit*5 in the
				// strip. For 123 with rightAligned, shift is 8, so 3 is at x+8, 2 at x+4 and 1 at
				// x. Without it the last digit sits at x and the number grows to the left.
				drawClipped( g, battle.nnImage, value % 10 * 5, 0, x - digit * 5 + digit + shift, y, 5, 7 );
				value /= 10;
			}
		}else{
			g.setClip( x, y, 5, 7 );
			g.drawImage( battle.nnImage, x, y, 20 );
			g.setClip( 0, 0, 240, 320 );
		}
	}
	// side 1 is hero A, otherwise hero B
	public void setStatus( int side , int status){
		if( side == 1 ){
			// A role that already has a status keeps it. A new status lasts 3 turns.
			if( statusA == 0 ){
				statusA = status;
				statusTurnsA = 3;
			}
		}else{
			if( statusB == 0 ){
				statusB = status;
				statusTurnsB = 3;
			}
		}
	}
	// clears a status, status 4 is kept
	void clearStatus( int side ){
		if( side == 1 ){
			// Status 4 survives a clear. Only applyLastingStatus and the turn count in update set
			// or end it.
			if( statusA!=4 ){
				statusA = 0;
				statusTurnsA = 0;
			}
		}else{
			if( statusB != 4 ){
				statusB = 0;
				statusTurnsB = 0;
			}
		}
	}
	void  	drawEffect0( Graphics g ){
		if( effectLayersVisible ){
			if( battle.side == 1 ){
				if( battle.skillIndex == 2 )
					drawEffect( g ,effect0BX, effect0BY, 0);
				else
					drawEffect( g ,effect0AX, effect0AY, 0);
			}else{
				if( battle.skillIndex == 2 )
					drawEffect( g ,effect0DX, effect0DY, 0);
				else
					drawEffect( g ,effect0CX, effect0CY, 0);
			}
		}
	}
	void 	drawEffect1( Graphics g ){
		// a pair of monsters stands its first member in the second place
		int member = 1;
		if( battle.monsters.length == 2 )
			member = 0;
		if( effectLayersVisible ){
			if( battle.side == 1 ){
				if( battle.skillIndex == 2 )
					drawEffect( g ,effect1BX, effect1BY, member);
				else
					drawEffect( g , effect1AX, effect1AY, member);
			}else{
				if( battle.skillIndex == 2 )
					drawEffect( g ,effect1DX, effect1DY, member);
				else
					drawEffect( g ,effect1CX, effect1CY, member);
			}
		}
	}
	void 	drawEffect2( Graphics g ){
		if( effectLayersVisible ){
			if( battle.side == 1 ){
				if( battle.skillIndex == 2 ){
					// a pair of monsters has no third member
					if( battle.monsters.length == 2 )
						drawEffect( g ,effect2BX, effect2BY, 1);
					else
						drawEffect( g ,effect2BX, effect2BY, 2);
				}else{
					if( battle.monsters.length == 2 )
						drawEffect( g ,effect2AX, effect2AY, 1);
					else
						drawEffect( g ,effect2AX, effect2AY, 2);
				}
			}else{
				if( battle.skillIndex == 2 ){
					if( battle.monsters.length == 2 )
						drawEffect( g ,effect2DX, effect2DY, 1);
					else
						drawEffect( g ,effect2DX, effect2DY, 2);
				}else{
					if( battle.monsters.length == 2 )
						drawEffect( g ,effect2CX, effect2CY, 1);
					else
						drawEffect( g ,effect2CX, effect2CY, 2);
				}
			}
		}
	}
	// draws the status icons of both sides
	void  	drawStatusIcons( Graphics g ){
		// Face 3 is set when the role dies, so a dead role shows no icon.
		if( this.statusA != 0 && this.battle.faceFrameA != 3 ){
			g.setClip( battle.statusPosAX, battle.statusPosAY, 13, 13);
			// icImage is a strip of 13 x 13 icons: status n is shifted left by (n-1)*13, so
			// status 3 moves it 26 px.
			g.drawImage(battle.icImage, battle.statusPosAX-((this.statusA-1)*13), battle.statusPosAY, 20);
			g.setClip( 0, 0, 240, 320);
		}
		if( this.statusB != 0 && this.battle.faceFrameB != 3){
			g.setClip( battle.statusPosBX, battle.statusPosBY, 13, 13);
			g.drawImage(battle.icImage, battle.statusPosBX-((this.statusB-1)*13), battle.statusPosBY, 20);
			g.setClip( 0, 0, 240, 320);
		}
	}
	public void	paint( Graphics g ){
		// Dead images are drawn first, so role sprites, effects and status icons end up on top.
		if( deadImageA != null ){
			g.drawImage( deadImageA, heroAX[8], heroAY[8] + deadImageOffsetY, 20 );
		}
		if( deadImageB != null ){
			g.drawImage( deadImageB, heroBX[9], heroBY[9] + deadImageOffsetY, 20 );
		}
		if( spriteA != null ){
			if( stateA == 4 ){
				// the victory animation stops at its last frame
				if( spriteA.getFrame() != 21 ){
					spriteA.nextFrame();
				}
			}else
				spriteA.nextFrame();
			spriteA.paint( g );
		}
		if( spriteB != null ){
			if( stateB == 4 ){
				if( spriteB.getFrame() != 9 ){
					spriteB.nextFrame();
				}
			}else
				spriteB.nextFrame();
			spriteB.paint( g );
		}
		if( effectVisible ){
			effectSprite.nextFrame();
			// A dead role gets no effect drawn over it.
			if( stateA != 2 ){
				effectSprite.setPosition( battle.partyEffectPosAX , battle.partyEffectPosAY );
				effectSprite.paint( g );
			}
			if( stateB != 2 ){
				effectSprite.setPosition( battle.partyEffectPosBX , battle.partyEffectPosBY );
				effectSprite.paint( g );
			}
		}
		if( effectActive ){
			effectSprite.nextFrame();
			effectSprite.paint( g );
		}
		drawStatusIcons( g );
		// Shaking runs after painting, so the offset shows on the next frame.
		if( shakingA ){
			shake(this.spriteA);
		}
		if( shakingB ){
			shake(this.spriteB);
		}
	}
	// switches the role animations according to the remaining hp
	void		updateAnimations(){
		if( stats.hpA <= 0 ){
			// The state check stops the animation from being reloaded every frame. Any other
			// state, including acting (3) or victory (4), is replaced.
			if( stateA != 2 ){
				battle.faceFrameA = 3;
				showDeadA();
			}
		}else if( ((stats.hpA) < stats.maxHpA/3 )&&(stats.hpA >= 0) ){
			if( stateA != 1 ){
				battle.faceFrameA = 2;
				showHurtA();
			}
		}else if( (stats.hpA)>= stats.maxHpA/3 ){
			if( stateA != 0 ){
				battle.faceFrameA = 0;
				showNormalA();
			}
		}

		if( stats.hpB <= 0 ){
			if( stateB != 2 ){
				battle.faceFrameB = 3;
				showDeadB();
			}
		}else if( ((stats.hpB) < stats.maxHpB/3 )&&(stats.hpB >= 0) ){
			if( stateB != 1 ){
				battle.faceFrameB = 2;
				showHurtB();
			}
		}else if( (stats.hpB)>= stats.maxHpB/3 ){
			if( stateB != 0 ){
				battle.faceFrameB = 0;
				showNormalB();
			}
		}
	}

	public void update() {
		updateGaugeA();
		updateGaugeB();
		// Hero A is checked first. When both gauges are full in the same tick, hero B waits
		// for a later update. A gauge can pass 35 (34 + 4 = 38), and it is always reset to 0.
		if( gaugeA >= 35 ){
			if( battle.hasteBuffA != 0 )
				battle.hasteBuffA-- ;
			if( (this.statusA==2) || (this.statusA==3) ){
				battle.actionInProgress = true;
				battle.side = 1;
				battle.menuState = -1;
				gaugeA = 0;
			}else if( this.statusA ==1 ){
				battle.poisonHit = true;
				battle.actionInProgress = true;
				battle.side = 1;
				battle.menuState = -3;
				gaugeA = 0;
			}else{
				// Status 4 only counts down on normal turns: three turns are used up, and the
				// status is cleared on the fourth.
				if( this.statusA == 4 ){
					if( this.statusTurnsA != 0 ){
						this.statusTurnsA--;
					}else{
						this.statusA = 0;
					}
				}
				gaugeA = 0;
				battle.actionInProgress = true;
				battle.side = 1;
			}
		}else if( gaugeB >= 35 ){
			if( battle.hasteBuffB != 0 )
				battle.hasteBuffB--;
			if( (this.statusB==2) || (this.statusB==3) ){
				battle.actionInProgress = true;
				battle.side = 2;
				battle.menuState = -1;
				gaugeB = 0;
			}else if( this.statusB ==1 ){
				battle.poisonHit = true;
				battle.actionInProgress = true;
				battle.side = 2;
				battle.menuState = -3;
				gaugeB = 0;
			}else{
				if( this.statusB == 4 ){
					if( this.statusTurnsB != 0 ){
						this.statusTurnsB--;
					}else{
						this.statusB = 0;
					}
				}
				gaugeB = 0;
				battle.actionInProgress = true;
				battle.side = 2;
			}
		}
	}
	// draws the gauge, hp and mp bars with their numbers
	public void  	drawBars( Graphics g ){
		int offsetBX=0,offsetAX=0,
		offsetAY=0,offsetBY=0;
		// Layout 1 moves all bars up 12 px. Layout 2 moves them down 94 px and right, 17 px for
		// hero A and 38 px for hero B. Any other layout uses no offset.
		if(GameMidlet.screenLayout==1){
			offsetAY=offsetBY=-12;
			offsetBX = 0;
			offsetAX = 0;
		}else if(GameMidlet.screenLayout==2){
			offsetAY=offsetBY=94;
			offsetBX = 38;
			offsetAX = 17;
		}

		// bar frames
		g.setColor(0);
		// Frames are 37 px wide. The coloured parts start one pixel in and are at most 35 px.
		g.fillRect(offsetAX + 35, offsetAY + 189, 37, 3);
		g.fillRect(offsetAX + 35, offsetAY + 201, 37, 3);
		g.fillRect(offsetAX + 35, offsetAY + 213, 37, 3);
		g.fillRect(offsetBX + 104, offsetBY + 189, 37, 3);
		g.fillRect(offsetBX + 104, offsetBY + 201, 37, 3);
		g.fillRect(offsetBX + 104, offsetBY + 213, 37, 3);

		// hero A gauge
		g.setColor(0xffff8d);
		g.fillRect( offsetAX+36, offsetAY + 189, gaugeA, 1 );
		g.setColor(0xffc600);
		g.fillRect( offsetAX+36, offsetAY + 190, gaugeA, 1 );

		// hero B gauge
		g.setColor(0xffff8d);
		g.fillRect( offsetBX+105, offsetBY + 189, gaugeB, 1 );
		g.setColor(0xffc600);
		g.fillRect( offsetBX+105, offsetBY + 190, gaugeB, 1 );

		// hero A hp bar, clipped to the remaining hp
		g.setClip( offsetAX + 36, offsetAY + 201, stats.hpA/(stats.maxHpA/35), 2 );
		g.setColor(0xffaeae); g.fillRect( offsetAX +36, offsetAY + 201, 35, 1 );
		g.setColor(0xff0000); g.fillRect( offsetAX +36, offsetAY + 201+1, 35, 1 );
		// hero A mp bar
		g.setClip( offsetAX + 36, offsetAY + 213, stats.mpA/(stats.maxMpA/35), 2 );
		g.setColor(0x7eb8ff); g.fillRect( offsetAX + 36, offsetAY + 213, 35, 1 );
		g.setColor(0x106bdb); g.fillRect( offsetAX + 36, offsetAY +  214, 35, 1 );
		g.setClip( 0, 0, 240, 320);

		// hero A hp and mp numbers
		drawNumber(g,stats.hpA,offsetAX + 47,offsetAY + 193,false);
		// The current value ends at x+47 and grows left. The maximum starts at x+55 and grows
		// right.
		drawNumber(g,stats.maxHpA,offsetAX + 55,offsetAY + 193,true);

		drawNumber(g,stats.mpA,offsetAX + 47,offsetAY + 205,false);
		drawNumber(g,stats.maxMpA,offsetAX + 55,offsetAY + 205,true);

		// hero B hp bar
		g.setClip( offsetBX + 105, offsetBY + 201, stats.hpB/(stats.maxHpB/35), 2 );
		g.setColor(0xffaeae); g.fillRect( offsetBX + 105, offsetBY + 201, 35, 1 );
		g.setColor(0xff0000); g.fillRect( offsetBX + 105, offsetBY + 201+1, 35, 1 );

		// hero B mp bar
		g.setClip( offsetBX + 105, offsetBY + 213, stats.mpB/(stats.maxMpB/35), 2 );
		g.setColor(0x7eb8ff); g.fillRect( offsetBX + 105, offsetBY + 213, 35, 1 );
		g.setColor(0x106bdb); g.fillRect( offsetBX + 105, offsetBY + 214, 35, 1 );

		// hero B hp and mp numbers
		drawNumber(g,stats.hpB,offsetBX + 116,offsetBY + 193,false);
		drawNumber(g,stats.maxHpB,offsetBX + 124,offsetBY + 193,true);

		drawNumber(g,stats.mpB,offsetBX + 116,offsetBY + 205,false);
		drawNumber(g,stats.maxMpB,offsetBX + 124,offsetBY + 205,true);
	}
	void 	playAttackB( int type, int slot ){
		if( spriteB != null ){
			// The old animation's image reference is dropped before the next one is loaded.
			spriteB.image = null;
			spriteB = null;
		}
		stateB = 3;
		this.loadEffect( "role2_gjx" );
		spriteB = new Sprite( "/sprite/role2_gj.sprite","/img/role2_gj.png" );

		spriteB.setPosition( heroBX[1], heroBY[1] );
		// a pair of monsters uses the next slot
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.attackEffectPosB( slot, type, 0 ), battle.attackEffectPosB( slot, type, 1) );
	}

	/**
	 * No effect is loaded here, so effectSprite keeps whatever was loaded before.
	 */
	void	playAttackA( int type, int slot ){
		if( spriteA != null ){
			this.spriteA.image = null;
			this.spriteA = null;
		}
		stateA = 3;
		if( battle.monsters.length == 2 ){
			slot++;
		}
		spriteA = new Sprite( "/sprite/role1_gj.sprite","/img/role1_gj.png" );
		spriteA.setPosition( battle.attackPosA( slot, type, 0 ), battle.attackPosA( slot, type, 1) );
	}

	void  	loadEffect( String name ){
		if( effectSprite != null ){
			effectSprite.image = null;
			effectSprite=null;
		}
		// This replaces the shared effect, so any effect already positioned is discarded.
		effectSprite = new Sprite( "/sprite/"+name + ".sprite","/img/"+name + ".png" );
	}

	void	clearEffect(){
		// The visibility flags are only reset when an effect existed. effectVisible is left as
		// it is.
		if( effectSprite != null ){
			effectSprite.image = null;
			effectSprite = null;
			effectActive = false;
			effectLayersVisible = false;
		}
	}
	void 	playSkillOneA( int type, int slot ){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		stateA = 3;
		this.loadEffect( "role1_s1x" );
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.skillOneEffectPosA(slot,type,0), battle.skillOneEffectPosA(slot,type,1) );

		spriteA = new Sprite( "/sprite/role1_s1.sprite","/img/role1_s1.png" );
		spriteA.setPosition( heroAX[1], heroAY[1] );
	}

	void 	playSkillTwoA( int type, int slot ){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}

		stateA = 3;
		spriteA = new Sprite( "/sprite/role1_s2.sprite","/img/role1_s2.png" );
		// The effect must be loaded before effectSprite is positioned below.
		this.loadEffect( "role1_s2x" );
		if( battle.monsters.length == 2 )
			slot++;
		spriteA.setPosition( battle.skillTwoPosA( slot, type, 0 ), battle.skillTwoPosA( slot, type, 1) );
		effectSprite.setPosition( battle.skillTwoEffectPosA( slot, type, 0 ), battle.skillTwoEffectPosA( slot, type, 1) );

	}

	void 	playSkillOneB( int type, int slot ){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		stateB = 3;
		this.loadEffect( "role2_s1x" );
		spriteB = new Sprite( "/sprite/role2_s1.sprite","/img/role2_s1.png" );
		spriteB.setPosition( heroBX[2], heroBY[2] );
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.skillOneEffectPosB( slot, type, 0 ), battle.skillOneEffectPosB( slot, type, 1) );
	}

	void 	playSkillTwoB( int type, int slot ){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		stateB = 3;
		this.loadEffect( "role2_s2x" );
		spriteB = new Sprite( "/sprite/role2_s2.sprite","/img/role2_s2.png" );
		spriteB.setPosition( heroBX[3], heroBY[3] );
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.skillTwoEffectPosB( slot, type, 0 ), battle.skillTwoEffectPosB( slot, type, 1) );
	}
	void   applyLastingStatus(){
		clearStatus( 1 );
		clearStatus( 2 );
		// The clears above do not remove a status 4. These assignments give both roles status 4
		// for 3 turns regardless of what they had.
		this.statusA = 4;
		this.statusB = 4;
		this.statusTurnsA = 3;
		this.statusTurnsB = 3;

	}
	
	// the gauge grows faster with higher speed, twice as fast while hasted
	private void  updateGaugeA(){
		int delay;

		// Cases 0 to 2 give the same result as the default 10 - speed. For example, speed 4 waits
		// 6 updates.
		switch(this.stats.speedA){
		case 0:delay = 10; break;
		case 1:delay = 9; break;
		case 2:delay = 8; break;
		default:
			delay = 10 - this.stats.speedA;
		}
		this.tickA++;
		// Every fill adds 2, or 4 while hasted, so 18 fills reach 35 (9 when hasted). At speed 0
		// that takes 180 updates. A speed of 10 or more gives a limit of 0 or less, so the gauge
		// fills on every update. A dead role's tick still counts, but its gauge does not grow.
		if( this.tickA >= delay ){
			this.tickA = 0;
			if( this.stats.hpA > 0 )
			if( this.battle.hasteBuffA != 0 )
				this.gaugeA += 4;
			else
				this.gaugeA += 2;
		}
	}
	private void  updateGaugeB(){
		int delay;
		switch(this.stats.speedB){
		case 0:delay = 10; break;
		case 1:delay = 9; break;
		case 2:delay = 8; break;
		default:
			delay = 10 - this.stats.speedB;
		}

		this.tickB++;
		if( this.tickB >= delay ){
			this.tickB = 0;
			if( this.stats.hpB > 0 )
			if( this.battle.hasteBuffB != 0 )
				this.gaugeB += 4;
			else
				this.gaugeB += 2;
		}
	}
	// moves the animation left and right, then stops shaking
	public void shake(Sprite animation){
		this.shakeTick++;
		// shakeTick is shared by both roles. When both shake, each paint advances it twice, so the
		// hero A moves on odd counts and hero B on even ones. Either way the moves add up to
		// zero, so the sprite ends where it started.
		switch( this.shakeTick ){
		case  0: case  1: case  2: case  3: break;
		case  4: case  5:
			animation.move( 2 , 0 );
			break;
		case  6: case  7:
			animation.move( -2 , 0 );
			break;
		case  8: case  9:
			animation.move( 2 , 0 );
			break;
		case 10: case 11:
			animation.move( -2 , 0 );
			break;
		case 12:
			shakeTick = 0;
			shakingA = false;
			shakingB = false;
			break;
		}
	}

	/**
	 * Advances only the effect frame, without painting.
	 */
	void animateEffect(){
		if( effectLayersVisible ){
			effectSprite.nextFrame();
		}
	}

	void  	showNormalA(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		if( deadImageA != null ){
			deadImageA = null;
		}
		stateA = 0;
		spriteA = new Sprite( "/sprite/role1_dj.sprite","/img/role1_dj.png" );
		spriteA.setPosition( heroAX[0], heroAY[0] );
	}
	void  	showHurtA(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		deadImageA = null;
		stateA = 1;
		spriteA = new Sprite( "/sprite/role1_zs.sprite","/img/role1_zs.png" );
		spriteA.setPosition( heroAX[6], heroAY[6] );
	}
	void  	showDeadA(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		stateA = 2;
		// Clearing status, tick and gauge means a role that comes back starts with an empty gauge
		// and no status.
		statusTurnsA = 0;
		statusA = 0;
		try {
			deadImageA = Image.createImage( "/img/sw1.png" );
		} catch (IOException e) {
			e.printStackTrace();
		}
		tickA = 0;
		gaugeA = 0;
	}
	void  	showNormalB(){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		deadImageB = null;
		stateB = 0;
		spriteB = new Sprite( "/sprite/role2_dj.sprite","/img/role2_dj.png" );
		spriteB.setPosition( heroBX[0], heroBY[0] );
	}
	void  	showHurtB(){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		deadImageB = null;
		stateB = 1;
		spriteB = new Sprite( "/sprite/role2_zs.sprite","/img/role2_zs.png" );
		spriteB.setPosition( heroBX[7], heroBY[7] );
	}
	void  	showDeadB(){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		// Hero B status is not cleared here. Its icon is hidden because faceFrameB is 3.
		stateB = 2;
		try {
			deadImageB = Image.createImage( "/img/sw2.png" );
		} catch (IOException e) {
			e.printStackTrace();
		}
		tickB = 0;
		gaugeB = 0;
	}

	void  	playSkillThreeA(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		stateA = 3;
		this.loadEffect( "role1_s3x" );
		spriteA = new Sprite( "/sprite/role1_s3.sprite","/img/role1_s3.png" );
		spriteA.setPosition( heroAX[3], heroAY[3] );
	}
	void  	playSkillFourA(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		stateA = 3;
		this.loadEffect( "role1_s4x" );
		spriteA = new Sprite( "/sprite/role1_s4.sprite","/img/role1_s4.png" );
		spriteA.setPosition( heroAX[4], heroAY[4] );
	}
	void 	playDefendA(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		stateA = 3;
		spriteA = new Sprite( "/sprite/role1_fz.sprite","/img/role1_fz.png" );
		spriteA.setPosition( heroAX[5], heroAY[5] );
	}
	void 	playSkillThreeB(){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		stateB = 3;
		this.loadEffect( "role2_s3x" );
		spriteB = new Sprite( "/sprite/role2_s3.sprite","/img/role2_s3.png" );
		spriteB.setPosition( heroBX[4], heroBY[4] );
	}
	void  	playSkillFourB(){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		stateB = 3;
		this.loadEffect( "role2_s4x" );
		spriteB = new Sprite( "/sprite/role2_s4.sprite","/img/role2_s4.png" );
		spriteB.setPosition( heroBX[5], heroBY[5] );
	}

	void 	playDefendB(){
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		stateB = 3;
		spriteB = new Sprite( "/sprite/role2_fz.sprite","/img/role2_fz.png" );
		spriteB.setPosition( heroBX[6], heroBY[6] );
	}

	// victory animation for every role still alive
	void  playVictory(){
		// A dead role keeps its dead image and gets no victory animation.
		if( this.stateA != 2 ){
			stateA = 4;
			if( spriteA != null ){
				spriteA.image = null;
				spriteA = null;
			}
			// Face 0 lets the status icon show again for the winner.
			battle.faceFrameA = 0;
			spriteA = new Sprite( "/sprite/role1_sl.sprite","/img/role1_sl.png" );
			spriteA.setPosition( heroAX[7], heroAY[7] );
		}
		if( this.stateB != 2 ){
			stateB = 4;
			if( spriteB != null ){
				spriteB.image = null;
				spriteB = null;
			}
			battle.faceFrameB = 0;
			spriteB = new Sprite( "/sprite/role2_sl.sprite","/img/role2_sl.png" );
			spriteB.setPosition( heroBX[8], heroBY[8]);
		}

	}

	public void	release(){
		if( spriteA != null ){
			spriteA.image = null;
			spriteA = null;
		}
		if( spriteB != null ){
			spriteB.image = null;
			spriteB = null;
		}
		if( effectSprite != null ){
			effectSprite.image = null;
			effectSprite = null;
		}
		// After release, stats is null, so paint, update and drawBars must not be called again.
		stats = null;
		if( deadImageA != null ){
			deadImageA = null;
		}
		if( deadImageB != null ){
			deadImageB = null;
		}
	}

}
