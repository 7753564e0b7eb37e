package com.game.app.battle;

import com.a.a.ui.StatusPanel;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.Sprite;

import java.io.IOException;

import main.GameMidlet;

public class BattleHud {

	// images shown after a role has died
	Image playerDeadImage, enemyDeadImage;
	
	// role animations and the shared effect animation
	Sprite playerSprite, enemySprite, effectSprite;
	
	BattleScene battle;
	StatusPanel stats;
	
	// attack gauges, an attack starts at 35
	int playerGauge, enemyGauge;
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
	int playerX[] , playerY[];
	/**
	 * enemyX/enemyY are read at indices 0 to 9 and playerX/playerY at 0 to 8. All position arrays
	 * must be assigned before any show, play or paint call.
	 */
	int enemyX[] , enemyY[];
	// role states: 0 normal, 1 hurt, 2 dead, 3 acting, 4 victory
	int playerState = -1,enemyState = -1;
	// enemy status turns and status
	int enemyStatusTurns = 0 , enemyStatus = 0;
	// player status turns and status
	int playerStatusTurns = 0 , playerStatus = 0;
	/**
	 * effectSprite must not be null while effectActive, effectLayersVisible or effectVisible
	 * is set, since paint and the effect drawing methods use it without a check.
	 */
	boolean effectActive ,enemyShaking;
	// gauge tick counters
	int playerTick = 0 , enemyTick = 0;
	int deadImageOffsetY;
	boolean effectLayersVisible ,playerShaking;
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
	// side 1 is the player, otherwise the enemy
	public void setStatus( int side , int state){
		if( side == 1 ){
			// A role that already has a status keeps it. A new status lasts 3 turns.
			if( playerStatus == 0 ){
				playerStatus = state;
				playerStatusTurns = 3;
			}
		}else{
			if( enemyStatus == 0 ){
				enemyStatus = state;
				enemyStatusTurns = 3;
			}
		}
	}
	// clears a status, status 4 is kept
	void clearStatus( int side ){
		if( side == 1 ){
			// Status 4 survives a clear. Only applyLastingStatus and the turn count in update set
			// or end it.
			if( playerStatus!=4 ){
				playerStatus = 0;
				playerStatusTurns = 0;
			}
		}else{
			if( enemyStatus != 4 ){
				enemyStatus = 0;
				enemyStatusTurns = 0;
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
		if( this.playerStatus != 0 && this.battle.faceFrameA != 3 ){
			g.setClip( battle.statusPosAX, battle.statusPosAY, 13, 13);
			// icImage is a strip of 13 x 13 icons: status n is shifted left by (n-1)*13, so
			// status 3 moves it 26 px.
			g.drawImage(battle.icImage, battle.statusPosAX-((this.playerStatus-1)*13), battle.statusPosAY, 20);
			g.setClip( 0, 0, 240, 320);
		}
		if( this.enemyStatus != 0 && this.battle.faceFrameB != 3){
			g.setClip( battle.statusPosBX, battle.statusPosBY, 13, 13);
			g.drawImage(battle.icImage, battle.statusPosBX-((this.enemyStatus-1)*13), battle.statusPosBY, 20);
			g.setClip( 0, 0, 240, 320);
		}
	}
	public void	paint( Graphics g ){
		// Dead images are drawn first, so role sprites, effects and status icons end up on top.
		if( playerDeadImage != null ){
			g.drawImage( playerDeadImage, playerX[8], playerY[8] + deadImageOffsetY, 20 );
		}
		if( enemyDeadImage != null ){
			g.drawImage( enemyDeadImage, enemyX[9], enemyY[9] + deadImageOffsetY, 20 );
		}
		if( playerSprite != null ){
			if( playerState == 4 ){
				// the victory animation stops at its last frame
				if( playerSprite.getFrame() != 21 ){
					playerSprite.nextFrame();
				}
			}else
				playerSprite.nextFrame();
			playerSprite.paint( g );
		}
		if( enemySprite != null ){
			if( enemyState == 4 ){
				if( enemySprite.getFrame() != 9 ){
					enemySprite.nextFrame();
				}
			}else
				enemySprite.nextFrame();
			enemySprite.paint( g );
		}
		if( effectVisible ){
			effectSprite.nextFrame();
			// A dead role gets no effect drawn over it.
			if( playerState != 2 ){
				effectSprite.setPosition( battle.partyEffectPosAX , battle.partyEffectPosAY );
				effectSprite.paint( g );
			}
			if( enemyState != 2 ){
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
		if( playerShaking ){
			shake(this.playerSprite);
		}
		if( enemyShaking ){
			shake(this.enemySprite);
		}
	}
	// switches the role animations according to the remaining hp
	void		updateAnimations(){
		if( stats.hpA <= 0 ){
			// The state check stops the animation from being reloaded every frame. Any other
			// state, including acting (3) or victory (4), is replaced.
			if( playerState != 2 ){
				battle.faceFrameA = 3;
				showPlayerDead();
			}
		}else if( ((stats.hpA) < stats.maxHpA/3 )&&(stats.hpA >= 0) ){
			if( playerState != 1 ){
				battle.faceFrameA = 2;
				showPlayerHurt();
			}
		}else if( (stats.hpA)>= stats.maxHpA/3 ){
			if( playerState != 0 ){
				battle.faceFrameA = 0;
				showPlayerNormal();
			}
		}

		if( stats.hpB <= 0 ){
			if( enemyState != 2 ){
				battle.faceFrameB = 3;
				showEnemyDead();
			}
		}else if( ((stats.hpB) < stats.maxHpB/3 )&&(stats.hpB >= 0) ){
			if( enemyState != 1 ){
				battle.faceFrameB = 2;
				showEnemyHurt();
			}
		}else if( (stats.hpB)>= stats.maxHpB/3 ){
			if( enemyState != 0 ){
				battle.faceFrameB = 0;
				showEnemyNormal();
			}
		}
	}

	public void update() {
		updatePlayerGauge();
		updateEnemyGauge();
		// The player is checked first. When both gauges are full in the same tick, the enemy waits
		// for a later update. A gauge can pass 35 (34 + 4 = 38), and it is always reset to 0.
		if( playerGauge >= 35 ){
			if( battle.hasteBuffA != 0 )
				battle.hasteBuffA-- ;
			if( (this.playerStatus==2) || (this.playerStatus==3) ){
				battle.actionInProgress = true;
				battle.side = 1;
				battle.menuState = -1;
				playerGauge = 0;
			}else if( this.playerStatus ==1 ){
				battle.poisonHit = true;
				battle.actionInProgress = true;
				battle.side = 1;
				battle.menuState = -3;
				playerGauge = 0;
			}else{
				// Status 4 only counts down on normal turns: three turns are used up, and the
				// status is cleared on the fourth.
				if( this.playerStatus == 4 ){
					if( this.playerStatusTurns != 0 ){
						this.playerStatusTurns--;
					}else{
						this.playerStatus = 0;
					}
				}
				playerGauge = 0;
				battle.actionInProgress = true;
				battle.side = 1;
			}
		}else if( enemyGauge >= 35 ){
			if( battle.hasteBuffB != 0 )
				battle.hasteBuffB--;
			if( (this.enemyStatus==2) || (this.enemyStatus==3) ){
				battle.actionInProgress = true;
				battle.side = 2;
				battle.menuState = -1;
				enemyGauge = 0;
			}else if( this.enemyStatus ==1 ){
				battle.poisonHit = true;
				battle.actionInProgress = true;
				battle.side = 2;
				battle.menuState = -3;
				enemyGauge = 0;
			}else{
				if( this.enemyStatus == 4 ){
					if( this.enemyStatusTurns != 0 ){
						this.enemyStatusTurns--;
					}else{
						this.enemyStatus = 0;
					}
				}
				enemyGauge = 0;
				battle.actionInProgress = true;
				battle.side = 2;
			}
		}
	}
	// draws the gauge, hp and mp bars with their numbers
	public void  	drawBars( Graphics g ){
		int enemyOffsetX=0,playerOffsetX=0,
		playerOffsetY=0,enemyOffsetY=0;
		// Layout 1 moves all bars up 12 px. Layout 2 moves them down 94 px and right, 17 px for
		// the player and 38 px for the enemy. Any other layout uses no offset.
		if(GameMidlet.screenLayout==1){
			playerOffsetY=enemyOffsetY=-12;
			enemyOffsetX = 0;
			playerOffsetX = 0;
		}else if(GameMidlet.screenLayout==2){
			playerOffsetY=enemyOffsetY=94;
			enemyOffsetX = 38;
			playerOffsetX = 17;
		}

		// bar frames
		g.setColor(0);
		// Frames are 37 px wide. The coloured parts start one pixel in and are at most 35 px.
		g.fillRect(playerOffsetX + 35, playerOffsetY + 189, 37, 3);
		g.fillRect(playerOffsetX + 35, playerOffsetY + 201, 37, 3);
		g.fillRect(playerOffsetX + 35, playerOffsetY + 213, 37, 3);
		g.fillRect(enemyOffsetX + 104, enemyOffsetY + 189, 37, 3);
		g.fillRect(enemyOffsetX + 104, enemyOffsetY + 201, 37, 3);
		g.fillRect(enemyOffsetX + 104, enemyOffsetY + 213, 37, 3);

		// player gauge
		g.setColor(0xffff8d);
		g.fillRect( playerOffsetX+36, playerOffsetY + 189, playerGauge, 1 );
		g.setColor(0xffc600);
		g.fillRect( playerOffsetX+36, playerOffsetY + 190, playerGauge, 1 );

		// enemy gauge
		g.setColor(0xffff8d);
		g.fillRect( enemyOffsetX+105, enemyOffsetY + 189, enemyGauge, 1 );
		g.setColor(0xffc600);
		g.fillRect( enemyOffsetX+105, enemyOffsetY + 190, enemyGauge, 1 );

		// player hp bar, clipped to the remaining hp
		g.setClip( playerOffsetX + 36, playerOffsetY + 201, stats.hpA/(stats.maxHpA/35), 2 );
		g.setColor(0xffaeae); g.fillRect( playerOffsetX +36, playerOffsetY + 201, 35, 1 );
		g.setColor(0xff0000); g.fillRect( playerOffsetX +36, playerOffsetY + 201+1, 35, 1 );
		// player mp bar
		g.setClip( playerOffsetX + 36, playerOffsetY + 213, stats.mpA/(stats.maxMpA/35), 2 );
		g.setColor(0x7eb8ff); g.fillRect( playerOffsetX + 36, playerOffsetY + 213, 35, 1 );
		g.setColor(0x106bdb); g.fillRect( playerOffsetX + 36, playerOffsetY +  214, 35, 1 );
		g.setClip( 0, 0, 240, 320);

		// player hp and mp numbers
		drawNumber(g,stats.hpA,playerOffsetX + 47,playerOffsetY + 193,false);
		// The current value ends at x+47 and grows left. The maximum starts at x+55 and grows
		// right.
		drawNumber(g,stats.maxHpA,playerOffsetX + 55,playerOffsetY + 193,true);

		drawNumber(g,stats.mpA,playerOffsetX + 47,playerOffsetY + 205,false);
		drawNumber(g,stats.maxMpA,playerOffsetX + 55,playerOffsetY + 205,true);

		// enemy hp bar
		g.setClip( enemyOffsetX + 105, enemyOffsetY + 201, stats.hpB/(stats.maxHpB/35), 2 );
		g.setColor(0xffaeae); g.fillRect( enemyOffsetX + 105, enemyOffsetY + 201, 35, 1 );
		g.setColor(0xff0000); g.fillRect( enemyOffsetX + 105, enemyOffsetY + 201+1, 35, 1 );

		// enemy mp bar
		g.setClip( enemyOffsetX + 105, enemyOffsetY + 213, stats.mpB/(stats.maxMpB/35), 2 );
		g.setColor(0x7eb8ff); g.fillRect( enemyOffsetX + 105, enemyOffsetY + 213, 35, 1 );
		g.setColor(0x106bdb); g.fillRect( enemyOffsetX + 105, enemyOffsetY + 214, 35, 1 );

		// enemy hp and mp numbers
		drawNumber(g,stats.hpB,enemyOffsetX + 116,enemyOffsetY + 193,false);
		drawNumber(g,stats.maxHpB,enemyOffsetX + 124,enemyOffsetY + 193,true);

		drawNumber(g,stats.mpB,enemyOffsetX + 116,enemyOffsetY + 205,false);
		drawNumber(g,stats.maxMpB,enemyOffsetX + 124,enemyOffsetY + 205,true);
	}
	void 	playEnemyAttack( int type, int slot ){
		if( enemySprite != null ){
			// The old animation's image reference is dropped before the next one is loaded.
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyState = 3;
		this.loadEffect( "role2_gjx" );
		enemySprite = new Sprite( "/sprite/role2_gj.sprite","/img/role2_gj.png" );

		enemySprite.setPosition( enemyX[1], enemyY[1] );
		// a pair of monsters uses the next slot
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.attackEffectPosB( slot, type, 0 ), battle.attackEffectPosB( slot, type, 1) );
	}

	/**
	 * No effect is loaded here, so effectSprite keeps whatever was loaded before.
	 */
	void	playPlayerAttack( int type, int slot ){
		if( playerSprite != null ){
			this.playerSprite.image = null;
			this.playerSprite = null;
		}
		playerState = 3;
		if( battle.monsters.length == 2 ){
			slot++;
		}
		playerSprite = new Sprite( "/sprite/role1_gj.sprite","/img/role1_gj.png" );
		playerSprite.setPosition( battle.attackPosA( slot, type, 0 ), battle.attackPosA( slot, type, 1) );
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
	void 	playPlayerSkillOne( int type, int slot ){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		playerState = 3;
		this.loadEffect( "role1_s1x" );
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.skillOneEffectPosA(slot,type,0), battle.skillOneEffectPosA(slot,type,1) );

		playerSprite = new Sprite( "/sprite/role1_s1.sprite","/img/role1_s1.png" );
		playerSprite.setPosition( playerX[1], playerY[1] );
	}

	void 	playPlayerSkillTwo( int type, int slot ){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}

		playerState = 3;
		playerSprite = new Sprite( "/sprite/role1_s2.sprite","/img/role1_s2.png" );
		// The effect must be loaded before effectSprite is positioned below.
		this.loadEffect( "role1_s2x" );
		if( battle.monsters.length == 2 )
			slot++;
		playerSprite.setPosition( battle.skillTwoPosA( slot, type, 0 ), battle.skillTwoPosA( slot, type, 1) );
		effectSprite.setPosition( battle.skillTwoEffectPosA( slot, type, 0 ), battle.skillTwoEffectPosA( slot, type, 1) );

	}

	void 	playEnemySkillOne( int type, int slot ){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyState = 3;
		this.loadEffect( "role2_s1x" );
		enemySprite = new Sprite( "/sprite/role2_s1.sprite","/img/role2_s1.png" );
		enemySprite.setPosition( enemyX[2], enemyY[2] );
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.skillOneEffectPosB( slot, type, 0 ), battle.skillOneEffectPosB( slot, type, 1) );
	}

	void 	playEnemySkillTwo( int type, int slot ){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyState = 3;
		this.loadEffect( "role2_s2x" );
		enemySprite = new Sprite( "/sprite/role2_s2.sprite","/img/role2_s2.png" );
		enemySprite.setPosition( enemyX[3], enemyY[3] );
		if( battle.monsters.length == 2 )
			slot++;
		effectSprite.setPosition( battle.skillTwoEffectPosB( slot, type, 0 ), battle.skillTwoEffectPosB( slot, type, 1) );
	}
	void   applyLastingStatus(){
		clearStatus( 1 );
		clearStatus( 2 );
		// The clears above do not remove a status 4. These assignments give both roles status 4
		// for 3 turns regardless of what they had.
		this.playerStatus = 4;
		this.enemyStatus = 4;
		this.playerStatusTurns = 3;
		this.enemyStatusTurns = 3;

	}
	
	// the gauge grows faster with higher speed, twice as fast while hasted
	private void  updatePlayerGauge(){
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
		this.playerTick++;
		// Every fill adds 2, or 4 while hasted, so 18 fills reach 35 (9 when hasted). At speed 0
		// that takes 180 updates. A speed of 10 or more gives a limit of 0 or less, so the gauge
		// fills on every update. A dead role's tick still counts, but its gauge does not grow.
		if( this.playerTick >= delay ){
			this.playerTick = 0;
			if( this.stats.hpA > 0 )
			if( this.battle.hasteBuffA != 0 )
				this.playerGauge += 4;
			else
				this.playerGauge += 2;
		}
	}
	private void  updateEnemyGauge(){
		int delay;
		switch(this.stats.speedB){
		case 0:delay = 10; break;
		case 1:delay = 9; break;
		case 2:delay = 8; break;
		default:
			delay = 10 - this.stats.speedB;
		}

		this.enemyTick++;
		if( this.enemyTick >= delay ){
			this.enemyTick = 0;
			if( this.stats.hpB > 0 )
			if( this.battle.hasteBuffB != 0 )
				this.enemyGauge += 4;
			else
				this.enemyGauge += 2;
		}
	}
	// moves the animation left and right, then stops shaking
	public void shake(Sprite animation){
		this.shakeTick++;
		// shakeTick is shared by both roles. When both shake, each paint advances it twice, so the
		// player moves on odd counts and the enemy on even ones. Either way the moves add up to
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
			playerShaking = false;
			enemyShaking = false;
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

	void  	showPlayerNormal(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		if( playerDeadImage != null ){
			playerDeadImage = null;
		}
		playerState = 0;
		playerSprite = new Sprite( "/sprite/role1_dj.sprite","/img/role1_dj.png" );
		playerSprite.setPosition( playerX[0], playerY[0] );
	}
	void  	showPlayerHurt(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		playerDeadImage = null;
		playerState = 1;
		playerSprite = new Sprite( "/sprite/role1_zs.sprite","/img/role1_zs.png" );
		playerSprite.setPosition( playerX[6], playerY[6] );
	}
	void  	showPlayerDead(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		playerState = 2;
		// Clearing status, tick and gauge means a role that comes back starts with an empty gauge
		// and no status.
		playerStatusTurns = 0;
		playerStatus = 0;
		try {
			playerDeadImage = Image.createImage( "/img/sw1.png" );
		} catch (IOException e) {
			e.printStackTrace();
		}
		playerTick = 0;
		playerGauge = 0;
	}
	void  	showEnemyNormal(){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyDeadImage = null;
		enemyState = 0;
		enemySprite = new Sprite( "/sprite/role2_dj.sprite","/img/role2_dj.png" );
		enemySprite.setPosition( enemyX[0], enemyY[0] );
	}
	void  	showEnemyHurt(){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyDeadImage = null;
		enemyState = 1;
		enemySprite = new Sprite( "/sprite/role2_zs.sprite","/img/role2_zs.png" );
		enemySprite.setPosition( enemyX[7], enemyY[7] );
	}
	void  	showEnemyDead(){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		// Enemy status is not cleared here. Its icon is hidden because faceFrameB is 3.
		enemyState = 2;
		try {
			enemyDeadImage = Image.createImage( "/img/sw2.png" );
		} catch (IOException e) {
			e.printStackTrace();
		}
		enemyTick = 0;
		enemyGauge = 0;
	}

	void  	playPlayerSkillThree(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		playerState = 3;
		this.loadEffect( "role1_s3x" );
		playerSprite = new Sprite( "/sprite/role1_s3.sprite","/img/role1_s3.png" );
		playerSprite.setPosition( playerX[3], playerY[3] );
	}
	void  	playPlayerSkillFour(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		playerState = 3;
		this.loadEffect( "role1_s4x" );
		playerSprite = new Sprite( "/sprite/role1_s4.sprite","/img/role1_s4.png" );
		playerSprite.setPosition( playerX[4], playerY[4] );
	}
	void 	playPlayerDefend(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		playerState = 3;
		playerSprite = new Sprite( "/sprite/role1_fz.sprite","/img/role1_fz.png" );
		playerSprite.setPosition( playerX[5], playerY[5] );
	}
	void 	playEnemySkillThree(){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyState = 3;
		this.loadEffect( "role2_s3x" );
		enemySprite = new Sprite( "/sprite/role2_s3.sprite","/img/role2_s3.png" );
		enemySprite.setPosition( enemyX[4], enemyY[4] );
	}
	void  	playEnemySkillFour(){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyState = 3;
		this.loadEffect( "role2_s4x" );
		enemySprite = new Sprite( "/sprite/role2_s4.sprite","/img/role2_s4.png" );
		enemySprite.setPosition( enemyX[5], enemyY[5] );
	}

	void 	playEnemyDefend(){
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		enemyState = 3;
		enemySprite = new Sprite( "/sprite/role2_fz.sprite","/img/role2_fz.png" );
		enemySprite.setPosition( enemyX[6], enemyY[6] );
	}

	// victory animation for every role still alive
	void  playVictory(){
		// A dead role keeps its dead image and gets no victory animation.
		if( this.playerState != 2 ){
			playerState = 4;
			if( playerSprite != null ){
				playerSprite.image = null;
				playerSprite = null;
			}
			// Face 0 lets the status icon show again for the winner.
			battle.faceFrameA = 0;
			playerSprite = new Sprite( "/sprite/role1_sl.sprite","/img/role1_sl.png" );
			playerSprite.setPosition( playerX[7], playerY[7] );
		}
		if( this.enemyState != 2 ){
			enemyState = 4;
			if( enemySprite != null ){
				enemySprite.image = null;
				enemySprite = null;
			}
			battle.faceFrameB = 0;
			enemySprite = new Sprite( "/sprite/role2_sl.sprite","/img/role2_sl.png" );
			enemySprite.setPosition( enemyX[8], enemyY[8]);
		}

	}

	public void	release(){
		if( playerSprite != null ){
			playerSprite.image = null;
			playerSprite = null;
		}
		if( enemySprite != null ){
			enemySprite.image = null;
			enemySprite = null;
		}
		if( effectSprite != null ){
			effectSprite.image = null;
			effectSprite = null;
		}
		// After release, stats is null, so paint, update and drawBars must not be called again.
		stats = null;
		if( playerDeadImage != null ){
			playerDeadImage = null;
		}
		if( enemyDeadImage != null ){
			enemyDeadImage = null;
		}
	}

}
