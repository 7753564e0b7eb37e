/*
 * Base for map pop-ups about containers. showFound adds the found items to the inventory and
 * builds a message ending in '*', and setMessage builds the message for an empty container.
 * paintFrame draws the message over the talk image through drawText, revealing one more character
 * per call. init must run before each message, since it rewinds textEnd, clears pageEnd and sets
 * the game's inMessage flag. Containers are drawn as 18x17 cells cut from boxImage, and a game
 * flag per container picks the cell.
 */
package com.a.a.map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;

import main.GameMidlet;

abstract public class Dialog {
    /**
     * Characters to draw in the brighter colour. Any character of the text that also appears
     * anywhere here is highlighted, not only whole matching words.
     */
    StringBuffer    highlight;
    protected  int[]       itemCounts; //count of each item, parallel to itemNames
    /**
     * textEnd grows by one on each drawText call, so the message appears one character per paint
     * until init sets it back to 0.
     */
    int     textStart, textEnd;
    StringBuffer fullText;
    public   boolean         pageEnd;
    MapScene    screen;
    protected  int mapId;
    //容器序号
    protected  int containerIndex;
    protected  String[] itemNames;
    int     lineX,lineY;
  
    Image boxImage;
    
    private void drawText(StringBuffer text, Font font,Graphics g) {  //自动换行
        	lineX = 0;
        	lineY = 0;
    	int index ;   //取得当前字符
    	// Lines are 220 px wide and only two fit. The first overflow wraps to y offset 20, and the
    	// second returns with the rest of the text unshown.
    	for (textEnd = textEnd + 1,index = textStart; index < textEnd; index++) 
    	{
    	  if (lineX >= 220)
    	    {
    	        if (lineY != 0) 
    	          return;
    	      lineX = 0;
    	      lineY = 20;
    	    }if (text.charAt(index) != '*') 
    	    {//draw words
                    g.setColor(0xeeeebb);
                    for(int i=0;i<highlight.length();i++)                        
                    if(text.charAt(index)==highlight.charAt(i))                    
                        g.setColor(0xffff47);                    
                    
                    g.drawChar(text.charAt(index) , lineX + 5, lineY + 86 + 2 * 25, 20);
                    lineX += font.charWidth(text.charAt(index)) ;
            
    	    }else {
    	        // pageEnd tells callers the message has been revealed up to its '*'. The '*'
    	        // itself is never drawn.
    	        pageEnd = true;
    	      return;
    	    }    	        
	}
}

    
    public Dialog(MapScene map,int mapId,boolean needImage) {
        screen = map;
        this.mapId=mapId;
        try
	{
               // With needImage false, or when loading throws, boxImage stays null, and drawBox
               // draws from it.
               if(needImage)
                 boxImage =Image.createImage("/map/box.png");
	}
	catch (IOException ex)
	{
	    ex.printStackTrace();
	}
    }
    
    public abstract void loadItems();
    public abstract void paint(Graphics graphics);
    /**
     * Adds count copies of item to the inventory. With count 0 nothing is added, but the message
     * still shows.
     */
    protected void showFound(String containerName,String item,int count) {
            for(int i=0;i<count;i++)
            screen.game.gameMenu.addItem(item);
            
	fullText = null;
        highlight=null;
        // Both the container name and the item go into highlight, so their characters stand out in
        // the message.
        highlight=new StringBuffer(containerName+item);
        fullText = new StringBuffer("\u5728" + containerName+ "\u4E2D\u53D1\u73B0\u4E86" + count+"\u4E2A"+ item +"\u3002*");
    }
    
     /**
      * Copies pairwise over names, so counts needs at least as many entries.
      */
     public void setItems(String[] names,int[] counts) {
         itemNames = new String[names.length];
         itemCounts = new int[counts.length];
         for (int k = 0; k < itemNames.length; k++) 
         {
           itemNames[k]= names[k];  
           itemCounts[k]=counts[k];
         }
    }   
     
    public void paintFrame(Graphics graphics) {
	//draw bak
    	graphics.drawImage(screen.game.talkImage, 0, 150 - 20, 20);
        graphics.setColor(0x000000);  
        drawText(fullText, GameMidlet.font ,graphics);
    }
    
    
     public abstract boolean isAtContainer();
     public abstract void handleInput();
     
    public void paintContainer(Graphics graphics,int index,int x,int y) {   //container box
        // flags[index] false picks box variant 1, true picks variant 2.
        if (!screen.game.flags[index])         
            drawBox(graphics,1,x, y);         
        else
            drawBox(graphics,2,x, y);        
    }
       
        protected void drawBox(Graphics graphics,int variant,int x,int y)
    {
        if(variant==1)
        {
         // The clip is one 18x17 cell. Variant 2 draws the image 18 px further left, so its second
         // cell shows through the same window.
         graphics.setClip(screen.offsetX + x,screen.offsetY + y, 18,17);
         graphics.drawImage(boxImage,screen.offsetX + x, screen.offsetY + y, 20);
    }else
        {
            graphics.setClip(screen.offsetX + x,screen.offsetY + y, 18,17);
            graphics.drawImage(boxImage,screen.offsetX + x-18, screen.offsetY + y, 20);
    }
       // Restores a full 240x320 clip so later drawing is not cut to the cell.
       graphics.setClip(0,0, 240,320);
    }   
    
    public void release() {
         boxImage=null;
         fullText=null;
         highlight=null;
         // screen is dropped here, so paintFrame, showFound, init and drawBox must not run after
         // release.
         screen = null;
    }
    
    protected void init() {
        textEnd = 0;
        pageEnd = false;
        screen.game.inMessage = true;        
    }
    
    protected  void setMessage(String containerName) {      
	fullText = null;
        highlight = null;
        highlight = new StringBuffer(containerName);
	fullText = new StringBuffer(containerName + "里什么也没有了。*");       
     }
   
}
