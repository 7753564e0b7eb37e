/*
 * Pages a conversation across the bottom of the map. Each paint reveals one more character of text
 * from textPos, wrapping at 220 px into two lines, and draws the current speaker's portrait and
 * name image beside it. A '/' in the text ends a page, and a '*' closes the talk and frees the
 * NPCs. handleKey turns the page or jumps the reveal 35 characters ahead. After a '/' with a
 * non-zero selection it opens a two-row choice popup, whose keys go to handleCommand and the
 * subclass's onChoose. load must supply the portraits and the headIds table before painting.
 */
package com.a.a.map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;

import main.GameMidlet;

public abstract class DialogBox {
    
        /**
         * True once the page is full or ended by '/', until handleKey turns the page.
         */
        private boolean  finished;
        private int   lineX = 0;
        private int   lineY = 0;
        private int  charsDrawn = 0;         //counter
        /**
         * Characters drawn on the current page. handleKey adds this to textPos to reach the next
         * page.
         */
        private int   pageAdvance;
        public int  textPos = 0;       //text cursuer
        /**
         * Exclusive end of the reveal. drawText adds one per call and the speed-up adds 35.
         */
        private int  textLimit = 0;    //current screen
        private byte animFrame;
        public int selection; //which choice
       
        public StringBuffer  text;
        public Image[] heads;
        public Image[] nameImages;
        public int[] headIds;
        public int[] headIndexes;
        public int choiceEnd,choiceStart; //each section
        /**
         * Index into headIds and headIndexes of the last matched speaker, reused until another
         * text position matches.
         */
        private int headCursor = 0;          //which picture
    //end paragraph
        private boolean  hasBreak;      
        boolean showingChoice;
        /**
         * Row of the choice arrow: 179 for the first row, 201 for the second.
         */
        int boxY=179;
        MapScene screen;
    	int mapId;  
        Image  icon;
        /**
         * loadSpeakers runs here, before any subclass field initializers.
         */
        public DialogBox(int mapId, MapScene screen) {        
             this.screen = screen;
             this.mapId=mapId;   
             loadSpeakers(mapId);
             }      
        
        
        public abstract void loadSpeakers(int mapId);
        
        public abstract void onChoose(int choice);
           
        //head images list
        private void drawHeads(int textPos,Graphics graphics,int x, int y) {
            // The portrait changes only when textPos equals a headIds entry in [choiceStart,
            // choiceEnd). Otherwise the last headCursor is reused, so a speaker stays across
            // pages. screenLayout 1 shifts 12 px up, screenLayout 2 100 px down.
            boolean notFound = true;   
            int yShift=0;
            if(GameMidlet.screenLayout==1)
                yShift=-12;
            else if(GameMidlet.screenLayout==2)
                yShift=100;
            
            for(int i = choiceStart; i < choiceEnd ;i++)
            {
              if(textPos==headIds[i])
            {
                 headCursor = i;
                 graphics.drawImage(this.heads[this.headIndexes[i]],  x, y, 20);
                 graphics.drawImage(this.nameImages[this.headIndexes[i]],  198, yShift+157, 20);
                notFound = false;
            }           
          }   
            if(notFound)
            {
                graphics.drawImage(this.heads[this.headIndexes[this.headCursor]],  x, y, 20); 
                graphics.drawImage(this.nameImages[this.headIndexes[this.headCursor]],  198, yShift+157, 20);
            }
         }
        
  
    private void drawText(StringBuffer text, int textY, int textX, Font font,Graphics g) {  //自动换行
        
        int yShift=0;
        if(GameMidlet.screenLayout==1)
        {
            textY=textY-12;
            yShift=-12;
        }else if(GameMidlet.screenLayout==2)
        {
            textY=textY+100;
            yShift=100;
        }
        	lineX = 0;
        	lineY = 0;
        	charsDrawn = 0;
    	
    	//draw box
        g.drawImage(screen.game.map.game.talkImage, 0, 170+yShift, 20);
    	g.drawImage(screen.game.alImage, 220 - 33, 152+yShift, 20);
        
     	// One more character is revealed per paint. After a page turn textLimit equals the old
     	// textPos, so the new page grows from its own start.
     	textLimit =textLimit+ 1;
    	//draw head
        drawHeads(textPos,g,0, yShift+82);      

        //根据字符串值画字符
        for (int index = textPos ; index < textLimit; index++) //显示要显示的字数后
        {                     
            // The second overflow fills the page. A '/' right at the cut is remembered, so the
            // next page skips it.
            if (lineX >= 220) { 
                if (lineY != 0) { //draw complete  //add next
                    finished = true;
                    if (text.charAt(index) == '/') 
                        hasBreak = true;
                    break;
                }
                lineX = 0;
                lineY = 21;
            }
            if (text.charAt(index) != '/') {
                if (text.charAt(index) == '*') {  //none
                    closeTalk();  //add for next dialog load
                    return;
                }
                g.setColor(0xeeeebb);  

                //draw words
                g.drawChar(text.charAt(index), textX+lineX, textY+lineY, 20);
                charsDrawn = charsDrawn + 1;
                lineX = lineX + font.charWidth(text.charAt(index));
            } else {
                // A '/' at the very start of a page is skipped by moving textPos past it; anywhere
                // else it ends the page. For example, with text AB/CD* and textPos 0, A and B are
                // drawn and the '/' sets finished and hasBreak with pageAdvance 2. The key then
                // sets textPos to 2 and steps it to 3 past the '/'. The next paints draw C and D
                // until the '*' closes the talk.
                if ((lineX == 0) && (lineY == 0)) {
                    textPos = textPos + 1;
                } else { //complete
                    finished = true;
                    hasBreak = true;
                }//complete
                break;
            }
        }
        // Only characters actually drawn count, so the '/' or the character at the cut is left
        // out.
        pageAdvance = charsDrawn;
 
    }

    //close the dialog and release the talking NPCs
    private void closeTalk() {
        screen.talkOpen = false;
        screen.game.inTalk = false;
        if (screen.npcGroup != null)
            for (int i = 0; i < screen.npcGroup.npcs.length; i++)
                screen.npcGroup.npcs[i].inContact = false;
        // Zeroing the paging fields as well means the next text starts at position 0 with an empty
        // page.
        lineX = 0;
        lineY = 0;
        charsDrawn = 0;
        textPos = 0;
        hasBreak = false;
        finished = false;
        pageAdvance = 0;
        textLimit = 0;
    }

    //no more dialog--turn off button    
        private void handleCommand(int key)
        {
             // Toggle keys switch boxY between 179 and 201, which moves the arrow. -7 maps
             // selection 1-3 to onChoose(99-101) and clears paging. Confirm keys pass selection in
             // shopMode and raise pendingShopOpen at 179, pendingDialogOpen at 201.
             switch (key) 
             {
                case GameMidlet.KEY_DOWN:
                case GameMidlet.KEY_UP:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM8:
                    if (boxY == 179)
                        boxY = 201;
                     else
                        boxY =179;
                    break;

                case GameMidlet.KEY_SOFT_RIGHT: {
                     if(selection==1)
                           onChoose(99);
                      else if(selection==2)
                           onChoose(100);
                       else if(selection==3)
                           onChoose(101);    
                      
                      // After the choice callback, every paging field is reset and the popup
                      // closed, so reading restarts at position 0 of whatever text is set by then.
                      boxY=179;
                   
                  lineX = 0;
        	  lineY = 0;
        	  charsDrawn = 0;
                  textPos = 0;
                  hasBreak = false;
                  finished = false;
                  pageAdvance = 0;
                  textLimit = 0;
                  showingChoice = false;
                  selection=0;
                    break;
                }
                case GameMidlet.KEY_SOFT_LEFT:
                case GameMidlet.KEY_FIRE:
                case Canvas.KEY_NUM5:
                  // Both rows hand selection to shopMode and clear it; only the pending flag
                  // differs. Paging state is kept, so the talk resumes where it stopped.
                  if (boxY == 179)
                  {
                    screen.game.shopMode=selection;
                    screen.game.pendingShopOpen=true;
                    selection=0;
                  }else
                  {
                    screen.game.shopMode=selection;
                    selection=0;
                    screen.game.pendingDialogOpen=true;
                  }
                 showingChoice = false;
                 break; 
            }              
        }      
        
    public void handleKey(int key) {
            // While the popup is open, every key goes to handleCommand. Otherwise only fire and 5
            // act.
            if(showingChoice)    
                handleCommand(key);
            else
             if ((key == Canvas.KEY_NUM5)||(key == GameMidlet.KEY_FIRE)) 
               {
                  if (finished) 
                  {  // start next line
                       // Turns the page by skipping the characters just drawn. textLimit restarts
                       // at the new position, so the next page is revealed from nothing.
                       textPos = textPos + pageAdvance;
                       textLimit = textPos;
                     if (hasBreak) 
                     {
                        textPos = textPos + 1;
                        hasBreak = false;
                        // A choice opens only on a page ended by '/', and only when selection was
                        // set non-zero beforehand.
                        if(selection!=0)
                        {
                        boxY=179; //choose popup
                        showingChoice=true;
                        }
                     }
                  //first
                     lineX = 0;
                     lineY = 0;
                     finished = false;
                  }else 
                  {  //speed up  
                     // Pressing before the page is full reveals up to 35 more characters on the
                     // next paint. drawText still stops at the page end.
                     textLimit = textLimit + 35;
                  }
              }           
        }
    
    public void load(int num,int[] ids, int[] indexes, String[] headList, String[] nameList) {    //how many heads
        heads = new Image[num];
        nameImages = new Image[num];
        // Copies of ids and indexes are kept. headList and nameList need at least num entries.
        setHeadIds(ids);
        setHeadIndexes(indexes);
        // An IOException stops the loading and leaves the remaining images null.
        try {//initial datas         
            for (int i = 0; i < heads.length; i++)
                heads[i] = Image.createImage("/head/" + headList[i] + ".png");            
            for (int i = 0; i < nameImages.length; i++)
                nameImages[i] = Image.createImage("/name/" + nameList[i] + ".png");          
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
}

    //animation
    public void drawAnim(Graphics graphics,int x,int y) {
           // animFrame cycles 0 to 3, so the arrow sits at x for two paints and at x+2 for two, a
           // 2 px wiggle.
           if (animFrame >= 0 && animFrame < 2) {
               graphics.drawImage(screen.game.gameMenu.menuImages[3],x, y, 20);               
                }else if (animFrame >= 2 && animFrame < 4) {
                    graphics.drawImage(screen.game.gameMenu.menuImages[3],x+2, y, 20);                    
                }
                animFrame++;
                if (animFrame == 4)
                    animFrame = 0;
                }

    public void paint(Graphics graphics) {
        // Draws nothing unless talkOpen. The popup needs nameImages[0] and the icon from
        // loadIcon.
        if(screen.talkOpen)        
        if(showingChoice)
        {
           drawHeads(textPos,graphics,0, 182);  
           graphics.drawImage(screen.game.talkImage, 0, 270, 20);
    	   graphics.drawImage(screen.game.alImage, 220 - 33, 252, 20);
           graphics.drawImage(icon, 68+30, 277, 20);
           screen.game.gameMenu.drawCursorBox(graphics,4,294, 3);
            screen.game.gameMenu.drawCursorBox(graphics,207,294, 0);
            
            // The arrow's y follows boxY: 279 for the first row, 301 for the second.
            drawAnim(graphics,77,100+boxY);
            graphics.drawImage(nameImages[0],198, 257, 20);
        }else
            drawText(text,174,4,  GameMidlet.font,graphics);
    }
    
    public void loadIcon() {
       	try {
	    this.icon = Image.createImage("/ui/gm.png");
	}
	catch (IOException ex) {
	    ex.printStackTrace();
	}   
       }
       
    /**
     * Empties the image arrays but keeps them. The head tables are dropped, so load must run
     * again before drawHeads.
     */
    public void clearImages(){
    if(heads!=null)
    for (int i = 0; i < heads.length; i++) 
    heads[i] = null;
    if(nameImages!=null)
    for (int i = 0; i < nameImages.length; i++) 
    nameImages[i] = null;
    headIds=null;
    headIndexes=null;
}

    public void setHeadIds(int[] ids) {
         headIds = new int[ids.length];
         for (int k = 0; k < ids.length; k++) 
           headIds[k]= ids[k];         
    }
     
    public void release(){
         text=null;
         screen = null;
         // clearImages runs after screen is dropped; the talk must not be painted after release.
         clearImages();        
    }
    
    //talk number
    public void setHeadIndexes(int[] indexes) {     //what face images
         headIndexes = new int[indexes.length];
         for (int k = 0; k < indexes.length; k++) 
           headIndexes[k]= indexes[k];
    }
    
     public void setString(String string) {
        text=null;
        // Paging fields are not reset here; that is left to closeTalk or to the choice reset.
        text = new StringBuffer(string);        
     }
      
}
