/*
 * Drives the game's front end as a state machine held in state. State 0 asks whether to play
 * music, 1 loads assets one step per update, and 2 shows the animated main menu with settings,
 * help, score and about overlays. State 3 scrolls the story text, 4 wipes the screen and hands
 * over to scene 2, and 5 shows a send screen whose result arrives in subMode. update does loading
 * work and matches the music to GameUtil.soundOn, keyPressed moves between states, and paint draws
 * each state while advancing its animation counters, so every repaint is one animation frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MenuScreen {
	
	/**
	 * Puts the machine back at the music prompt with the intro animation at its start; these are
	 * the same values the field initialisers give.
	 */
	public MenuScreen() {
		state = 0;
		step = 0;
		scrollSpeed = 1;
		menuAnim = 0;
	}
	
	/**
	 * Drops the references to the menu images and digit cells so they can be garbage-collected;
	 * anything that paints state 0 or 2 afterwards needs them loaded again.
	 */
	public final void releaseImages() {
		pinIcon = null;
		musicOnIcon = null;
		musicOffIcon = null;
		toneOnIcon = null;
		toneOffIcon = null;
		shadowIcon = null;
		background = null;
		numberSheet = null;
		numberImages = null;
		star = null;
		arrowHead = null;
		nameTitle = null;
		name1 = null;
		name2 = null;
		name3 = null;
		bolt1 = null;
		bolt2 = null;
		bolt3 = null;
		bolt4 = null;
		bolt5 = null;
		bolt6 = null;
		bolt7 = null;
		bolt8 = null;
		bolt9 = null;
		bolt10 = null;
		bolt11 = null;
		bolt12 = null;
		bolt13 = null;
		bolt14 = null;
		door = null;
	}
	
	/**
	 * Loads only the six images the state 0 music prompt draws. It must run before the first paint
	 * in state 0, which draws them without a null check. Every other menu image is loaded in
	 * loading step 2.
	 */
	public final void loadMenuImages() {
		pinIcon = GameUtil.loadImage("/menu/pin.png");
		musicOnIcon = GameUtil.loadImage("/menu/music_5.png");
		musicOffIcon = GameUtil.loadImage("/menu/music_52.png");
		toneOnIcon = GameUtil.loadImage("/menu/tone1.png");
		toneOffIcon = GameUtil.loadImage("/menu/tone2.png");
		shadowIcon = GameUtil.loadImage("/menu/shadow.png");
	}
	
	 /**
	  * Does the non-drawing work of each frame. In state 1 each call performs exactly one loading
	  * step, so paint can show the bar growing between steps. In states 2 and 3 it pauses or
	  * resumes the music to match GameUtil.soundOn.
	  */
	 public final void update() {
		 switch (state)
         {
             case 0:  
                 break;
                 
             case 1: 
                 switch (step)
         		 {
         		     case 0:
         			     // Steps 0 to 5 each add GameUtil.width / 7 with integer division. With a
         			     // 176-pixel width that is 25 per step, so the bar reaches 150 pixels
         			     // before step 6 switches to the menu.
         			     loadProgress += GameUtil.width / 7;
         			     step++;
         			     break;
         		
         		     case 1:
         			     loadProgress += GameUtil.width / 7;
         			     step++;
         			     break;
         		
         		     case 2:
         			     loadProgress += GameUtil.width / 7;
         			     step++;
         			     // Step 2 loads everything that the menu, scores and story screens draw.
         			     // The digit array must exist before the loop below fills it.
         			     numberImages = new Image[10];
         			     background = GameUtil.loadImage("/menu/systembg2.png");
         			     numberSheet = GameUtil.loadImage("/menu/number.png");
         			     menuSprite = GameUtil.loadImage("/menu/menu.png");
         			     star = GameUtil.loadImage("/menu/star1.png");
         			     arrowHead = GameUtil.loadImage("/menu/arrowhead.png");
         			     nameTitle = GameUtil.loadImage("/menu/name.png");
         			     name1 = GameUtil.loadImage("/menu/name1.png");
         			     name2 = GameUtil.loadImage("/menu/name2.png");
         			     name3 = GameUtil.loadImage("/menu/name3.png");
         			     bolt1 = GameUtil.loadImage("/menu/bolt1.png");
         			     bolt2 = GameUtil.loadImage("/menu/bolt2.png");
         			     bolt3 = GameUtil.loadImage("/menu/bolt3.png");
         			     bolt4 = GameUtil.loadImage("/menu/bolt4.png");
         			     bolt5 = GameUtil.loadImage("/menu/bolt5.png");
         			     bolt6 = GameUtil.loadImage("/menu/bolt6.png");
         			     bolt7 = GameUtil.loadImage("/menu/bolt7.png");
         			     bolt8 = GameUtil.loadImage("/menu/bolt8.png");
         			     bolt9 = GameUtil.loadImage("/menu/bolt9.png");
         			     bolt10 = GameUtil.loadImage("/menu/bolt10.png");
         			     bolt11 = GameUtil.loadImage("/menu/bolt11.png");
         			     bolt12 = GameUtil.loadImage("/menu/bolt12.png");
         			     bolt13 = GameUtil.loadImage("/menu/bolt13.png");
         			     bolt14 = GameUtil.loadImage("/menu/bolt14.png");
         			     door = GameUtil.loadImage("/menu/door.png");
         				
         				 for (int i = 0; i < numberImages.length; i++) 
         				 {
         					 // Cuts the number sheet into ten 15 by 14 cells laid side by side;
         					 // digit i starts at x = i * 15, so cell 3 covers x 45 to 59. The
         					 // scores overlay passes these cells to GameUtil.drawNumbers.
         					 numberImages[i] = Image.createImage(numberSheet, i * 15, 0, 15, 14, Sprite.TRANS_NONE);
         				 }
         		
         				 // Title music starts here and loops with loop(-1). Later screens call
         				 // release and load on this same player instead of creating a new one.
         				 music = new MusicPlayer();
         				 music.load("/music/Title_music.mid");
         			     music.loop(-1);
         			     break;
         		
         				 
         			 case 3:
         			     loadProgress += GameUtil.width / 7;
         				 // Keeps only the text between the startcaption: and startcaptionEnd
         				 // markers and splits it into lines that fit the screen width. The raw
         				 // string is then dropped, because paint uses only questLines.
         				 questText = GameUtil.extractSection(GameUtil.readText("/txt/quest.txt"), "startcaption:", "startcaptionEnd");
         			     questLines = GameUtil.splitText(questText, "\r\n", GameUtil.width);
         			     questText = null;
         			     step++;
         			     break;
         				 
         			 case 4:
         				 loadProgress += GameUtil.width / 7;

         				 // The help and about texts come from one file. The null check stops this
         				 // step from reading and splitting the file again when helpLines is
         				 // already set.
         				 if (helpLines == null) 
                         {
                             String text = GameUtil.readText("/txt/about.txt");

                             helpText = GameUtil.extractSection(text, "help:", "helpEnd");
                             helpLines = GameUtil.splitText(helpText, "\r\n", GameUtil.width);
                             helpText = null;

                             aboutText = GameUtil.extractSection(text, "aboutUs:", "aboutUsEnd");
                             aboutLines = GameUtil.splitText(aboutText, "\r\n", GameUtil.width);
                         }
         				 step++;
         				 break;
         			 
         			 case 5:
         				 loadProgress += GameUtil.width / 7;
         				 step++;
         				 break;
         				 
         			 // Step 6 loads nothing; it only moves to the menu and resets step, so the
         			 // last bar drawn is the width reached after step 5.
         			 case 6:
         			     state = 2;
         			     step = 0;
         			     break;
         		}

         		break;

             // This check runs on every update, so toggling music in the settings overlay takes
             // effect on the next frame without keyPressed touching the player.
             case 2: 
                 if (music != null)
                 {
                     if (GameUtil.soundOn)
                     {
                         music.resume();
                     }
                     else
                     {
                         music.pause();
                     }
                 }
                 break;

             // The story screen follows the same sound rule as the menu, because the story track
             // keeps playing in state 3.
             case 3: 
                 if (music != null)
                 {
                     if (GameUtil.soundOn)
                     {
                         music.resume();
                     }
                     else
                     {
                         music.pause();
                     }
                 }
                 break;

             case 4: 
                 break;

             case 5:
                 break;
                 
         }
    
	 }
	 
	/**
	 * Handles one key event for the current state. States 1 and 4 ignore all keys, so the loading
	 * and wipe screens advance only through update and paint.
	 */
	public final void keyPressed(int keyCode) {
		switch (state)
        {
            case 0:
                // Either answer sets GameUtil.soundOn and starts loading; any other key leaves the
                // prompt on screen.
                if (keyCode == KeyCodes.confirm)
                {
                    GameUtil.soundOn = true;
                    state = 1;
                }
                else if (keyCode == KeyCodes.cancel)
                {
                    GameUtil.soundOn = false;
                    state = 1;
                }
                break;

            case 1:
                break;

            case 2:
                // This toggle runs before the menu block below. The FIRE press that opens settings
                // therefore does not also flip the sound, because showSettings is still false when
                // this check runs.
                if (showSettings)
                {
                    switch (keyCode)
                    {
                        case Canvas.FIRE:
                            GameUtil.soundOn = !GameUtil.soundOn;
                            break;
                    }
                }

                // Menu keys count only when no overlay is open and the intro has reached its final
                // value of 220. Presses made during the animation are dropped.
                if (!showHelp && !showAbout && !showSettings && !showScores && menuAnim == 220)
                {
                    switch (keyCode)
                    {
                        case Canvas.LEFT:
                            // LEFT moves up and RIGHT moves down. Both wrap around over the six
                            // entries, 0 to 5.
                            if (menuIndex > 0) { menuIndex--; }
                            else menuIndex = 5;
                            break;

                        case Canvas.RIGHT:
                            if (menuIndex < 5) { menuIndex++; }
                            else menuIndex = 0;
                            break;

                        case Canvas.FIRE:
                            // Entry 0 starts the story: a GameSession is reset, the state moves to
                            // 3, and the title track is replaced by the story music. music is not
                            // null here, because state 2 is first reached only after loading step
                            // 2 creates it.
                            if (menuIndex == 0)
                            {
                                new GameSession();
                                GameSession.resetSession();
                                state = 3;
                                music.pause();
                                music.release();
                                music.load("/music/Story_music.mid");
                                music.loop(-1);
                            }
                            else if (menuIndex == 1)
                            {
                                showSettings = true;
                            }
                            else if (menuIndex == 2)
                            {
                                showHelp = true;
                            }
                            else if (menuIndex == 3)
                            {
                                // The scores entry also resets a GameSession before it shows the
                                // overlay, which reads GameSession.highScore.
                                new GameSession();
                                GameSession.resetSession();
                                showScores = true;
                            }
                            else if (menuIndex == 4)
                            {
                                showAbout = true;
                            }
                            else if (menuIndex == 5)
                            {
                                // Exit stops and releases the music before calling destroyApp. The
                                // MIDletStateChangeException that destroyApp declares is caught
                                // and nothing is done with it.
                                music.pause();
                                music.release();
                                try
                                {
                                	GameMIDlet.instance.destroyApp(false);
                                }
                                catch (MIDletStateChangeException ex)
                                {
                                }
                            }
                            break;
                    }
                }

                // Only the overlay that is open reacts to cancel, which closes it and shows the
                // menu again on the next paint.
                if (showSettings)
                {
                    if (keyCode == KeyCodes.cancel)
                    {
                        showSettings = false;
                    }
                }
                else if (showHelp)
                {
                    if (keyCode == KeyCodes.cancel)
                    {
                        showHelp = false;
                    }
                }
                else if (showScores)
                {
                    if (keyCode == KeyCodes.cancel)
                    {
                        showScores = false;
                    }
                }
                else if (showAbout)
                {
                    if (keyCode == KeyCodes.cancel)
                    {
                        showAbout = false;
                    }
                }

                break;

            case 3:
                // Holding FIRE makes the story scroll at 5 pixels per frame. Any other key sets
                // it back to 1.
                if (keyCode == Canvas.FIRE)
                {
                    scrollSpeed = 5;
                }
                else
                {
                    scrollSpeed = 1;
                }

                // Once the text has scrolled above -50 the prompt is showing, and the next key of
                // any kind starts the wipe in state 4 and stops the music. Presses made earlier
                // only change the scroll speed.
                if (textY < -50)
                {
                    state = 4;
                    music.pause();
                    music.release();
                }
                break;

            case 4:
                break;

            case 5:
                switch (subState)
                {
                    // Confirm moves to subState 1, whose screen is picked by subMode, and starts a
                    // LoadThread that is given this screen. Cancel returns to the main menu.
                    case 0:
                        if (keyCode == KeyCodes.confirm)
                        {
                            subState = 1;
                            new Transition();
                            new LoadThread(this).start();
                        }
                        if (keyCode == KeyCodes.cancel)
                        {
                            state = 2;
                        }
                        break;

                    case 1:
                        if (keyCode == KeyCodes.cancel)
                        {
                            // Cancel acts only on result codes. 27, 28 and 29 go back to the menu,
                            // while 30 starts the story music, sets GameUtil.gameStarted and
                            // starts a GameSession. Any other value, such as 2, leaves the screen
                            // as it is.
                            switch (subMode)
                            {
                                case 28:
                                    state = 2;
                                    break;
                                case 27:
                                    state = 2;
                                    break;
                                case 29:
                                    state = 2;
                                    break;

                                case 30:
                                    state = 3;
                                    music.pause();
                                    music.release();
                                    music.load("/music/Story_music.mid");
                                    music.loop(-1);
                                    GameUtil.gameStarted = true;

                                    new GameSession();
                                    GameSession.startSession();
                                    break;
                            }
                        }
                        break;
                }
                break;
        }
		
	}
	/**
	 * Draws the current state. In states 2, 3 and 4 it also advances the animation counters, so
	 * the animation speed follows the repaint rate. States 0, 2 (when no overlay hides the menu)
	 * and 3 also call GameUtil.sleep on every paint.
	 */
	public final void paint(Graphics graphics) {
        switch (state)
        {
            case 0:  
                GameUtil.sleep(50);

                // Tiles the pin image at x 0 to 175, one pixel apart, across the top of the
                // screen.
                for (int i = 0; i < 176; i++)
                {
                    graphics.drawImage(pinIcon, i, 0, Graphics.TOP | Graphics.LEFT);
                }

                // The parity of frameCount swaps the on and off icons on every paint, which makes
                // the prompt blink.
                frameCount++;
                if (frameCount % 2 == 0)
                {
                    graphics.drawImage(musicOnIcon, GameUtil.width / 2, GameUtil.height / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(toneOnIcon, 68, 124, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    graphics.drawImage(musicOffIcon, GameUtil.width / 2, GameUtil.height / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(toneOffIcon, 95, 137, Graphics.TOP | Graphics.LEFT);
                }

                graphics.drawImage(shadowIcon, GameUtil.width / 2, GameUtil.height / 2 + 55, Graphics.HCENTER | Graphics.VCENTER);

                graphics.setColor(0xff0f0f);
                // Asks whether to turn music on; the two bottom-corner labels read on and off.
                graphics.drawString("是否开启音乐?", GameUtil.width / 2, GameUtil.height - 100, Graphics.HCENTER | Graphics.BOTTOM);

                graphics.setColor(0xfcf900);
                graphics.drawString("开启", 2, GameUtil.height - 2, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("关闭", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 1: 

                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                graphics.setColor(0x68cf04);
                // The green bar is as wide as loadProgress, which update grows one step at a time.
                graphics.fillRect(0, GameUtil.height - 40, loadProgress, 9);

                graphics.setColor(0xff0f0f);
                graphics.drawString("加载中", GameUtil.width / 2, GameUtil.height - 50, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            case 2: 
                // tick drives the arrow blink, and menuAnim rises by 10 per paint up to 220 and
                // picks the intro frame below. Because menuAnim is raised before the switch, the
                // first menu paint already draws the frame for 10.
                tick++;

                menuAnim += 10;

                if (menuAnim > 220)
                {
                    menuAnim = 220;
                }

                // The menu and its intro are drawn unless the settings, help or about overlay
                // covers the screen. The scores overlay is not in this test, so it is painted on
                // top of a drawn menu frame.
                if (!showHelp && !showAbout && !showSettings)
                {
                    GameUtil.sleep(80);

                    graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(nameTitle, GameUtil.width / 2, titleY, Graphics.HCENTER | Graphics.TOP);

                    // Each value draws one intro frame: bolts at the top first, then bolts across
                    // the three door rows at y 96, 139 and 184, then the name pieces. Values 70
                    // and 80 have no case and draw no bolt. Only at 220 is the menu selection
                    // shown.
                    switch (menuAnim)
                    {
                        case 0:
                            graphics.drawImage(bolt1, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 10:
                            graphics.drawImage(bolt2, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 20:
                            graphics.drawImage(bolt1, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 30:
                            graphics.drawImage(bolt2, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 40:
                            graphics.drawImage(bolt1, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 50:
                            graphics.drawImage(bolt2, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 60:
                            graphics.drawImage(bolt3, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 90:
                            graphics.drawImage(bolt4, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 100:
                            graphics.drawImage(bolt5, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 110:
                            graphics.drawImage(bolt6, GameUtil.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 120:
                            graphics.drawImage(bolt7, GameUtil.width / 2, 96, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt7, GameUtil.width / 2, 139, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt7, GameUtil.width / 2, 184, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 130:
                            graphics.drawImage(bolt8, GameUtil.width / 2, 96, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt8, GameUtil.width / 2, 139, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt8, GameUtil.width / 2, 184, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 140:
                            graphics.drawImage(bolt9, GameUtil.width / 2, 96, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt9, GameUtil.width / 2, 139, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt9, GameUtil.width / 2, 184, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 150:
                            graphics.drawImage(bolt10, GameUtil.width / 2, 96, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt10, GameUtil.width / 2, 139, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt10, GameUtil.width / 2, 184, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 160:
                            graphics.drawImage(bolt11, GameUtil.width / 2, 96, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt11, GameUtil.width / 2, 139, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawImage(bolt11, GameUtil.width / 2, 184, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 170:
                            graphics.drawImage(bolt12, 0, 96, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(bolt12, 0, 139, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(bolt12, 0, 184, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 180:
                            graphics.drawImage(bolt13, 0, 96, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(bolt13, 0, 139, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(bolt13, 0, 184, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 190:
                            graphics.drawImage(bolt14, 0, 96, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(bolt14, 0, 139, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(bolt14, 0, 184, Graphics.TOP | Graphics.LEFT);

                            graphics.drawImage(name1, 0, 49, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 200:
                            graphics.drawImage(name2, 0, 66, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 210:
                            graphics.drawImage(name3, 3, 26, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 220:
                            // The arrows shift by 2 pixels on every paint: the right one is at x
                            // 125 or 127, the left at 47 or 45. Each is one mirrored 8-pixel half
                            // of arrowHead.
                            if (tick % 2 == 0)
                            {
                                graphics.drawRegion(arrowHead, 0, 0, 8, 12, Sprite.TRANS_MIRROR, 125, 179, Graphics.TOP | Graphics.LEFT);
                                graphics.drawRegion(arrowHead, 8, 0, 8, 12, Sprite.TRANS_MIRROR, 47, 179, Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                graphics.drawRegion(arrowHead, 0, 0, 8, 12, Sprite.TRANS_MIRROR, 127, 179, Graphics.TOP | Graphics.LEFT);
                                graphics.drawRegion(arrowHead, 8, 0, 8, 12, Sprite.TRANS_MIRROR, 45, 179, Graphics.TOP | Graphics.LEFT);
                            }

                            // Each label is a 57 by 14 row of menuSprite, picked by its y offset.
                            // The sheet order differs from the menu order; for example, entry 1
                            // uses y 28 and entry 2 uses y 14.
                            if (menuIndex == 0) 
                            { 
                                graphics.drawRegion(menuSprite, 0, 0, 57, 14, Sprite.TRANS_NONE, GameUtil.width / 2 + 2, GameUtil.height / 2 + 74, Graphics.HCENTER | Graphics.TOP); 
                            }
                            else if (menuIndex == 1) 
                            { 
                                graphics.drawRegion(menuSprite, 0, 28, 57, 14, Sprite.TRANS_NONE, GameUtil.width / 2 + 2, GameUtil.height / 2 + 74, Graphics.HCENTER | Graphics.TOP); 
                            }
                            else if (menuIndex == 2) 
                            { 
                                graphics.drawRegion(menuSprite, 0, 14, 57, 14, Sprite.TRANS_NONE, GameUtil.width / 2 + 2, GameUtil.height / 2 + 74, Graphics.HCENTER | Graphics.TOP); 
                            }
                            else if (menuIndex == 3) 
                            { 
                                graphics.drawRegion(menuSprite, 0, 56, 57, 14, Sprite.TRANS_NONE, GameUtil.width / 2 + 2, GameUtil.height / 2 + 74, Graphics.HCENTER | Graphics.TOP); 
                            }
                            else if (menuIndex == 4) 
                            { 
                                graphics.drawRegion(menuSprite, 0, 42, 57, 14, Sprite.TRANS_NONE, GameUtil.width / 2 + 2, GameUtil.height / 2 + 74, Graphics.HCENTER | Graphics.TOP); 
                            }
                            else if (menuIndex == 5) 
                            { 
                                graphics.drawRegion(menuSprite, 0, 98, 57, 14, Sprite.TRANS_NONE, GameUtil.width / 2 + 2, GameUtil.height / 2 + 74, Graphics.HCENTER | Graphics.TOP); 
                            }

                            break;
                    }

                    // While 0 < menuAnim < 190 the two door wings cover the three rows. The left
                    // 85 pixels of the door image are drawn at leftDoorX, and the right 85 pixels
                    // at rightDoorX.
                    if (menuAnim > 0 && menuAnim < 190)
                    {
                        graphics.drawRegion(door, 0, 0, 85, 39, Sprite.TRANS_NONE, leftDoorX, 96, Graphics.TOP | Graphics.LEFT);
                        graphics.drawRegion(door, 0, 0, 85, 39, Sprite.TRANS_NONE, leftDoorX, 139, Graphics.TOP | Graphics.LEFT);
                        graphics.drawRegion(door, 0, 0, 85, 39, Sprite.TRANS_NONE, leftDoorX, 184, Graphics.TOP | Graphics.LEFT);
                        graphics.drawRegion(door, 85, 0, 85, 39, Sprite.TRANS_NONE, rightDoorX, 96, Graphics.TOP | Graphics.LEFT);
                        graphics.drawRegion(door, 85, 0, 85, 39, Sprite.TRANS_NONE, rightDoorX, 139, Graphics.TOP | Graphics.LEFT);
                        graphics.drawRegion(door, 85, 0, 85, 39, Sprite.TRANS_NONE, rightDoorX, 184, Graphics.TOP | Graphics.LEFT);
                    }

                    // For menuAnim 130 to 180, six frames, the doors slide apart 8 pixels per
                    // frame and end at -48 and 139. Because of the else, the title drops only at
                    // 190, 200 and 210: three steps of 35 take titleY from -102 to 3.
                    if (menuAnim > 120 && menuAnim < 190)
                    {
                        leftDoorX -= 8;
                        rightDoorX += 8;
                    }
                    else if (menuAnim > 170 && menuAnim < 220)
                    {
                        titleY += 35;
                    }
                }

                // The settings overlay replaces the whole menu and shows GameUtil.soundOn as on or
                // off; keyPressed toggles the value with FIRE.
                if (showSettings)
                {
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                    graphics.setColor(0xff0000);
                    graphics.drawString("游戏设置", GameUtil.width / 2, 20, Graphics.HCENTER | Graphics.BOTTOM);

                    graphics.setColor(0xffffff);
                    graphics.drawString("音乐 ：" , GameUtil.width / 2, GameUtil.height / 2, Graphics.HCENTER | Graphics.BASELINE);

                    graphics.setColor(0xff0000);
                    if (GameUtil.soundOn)
                    {
                        graphics.drawString("开" , GameUtil.width / 2 + 50, GameUtil.height / 2, Graphics.HCENTER | Graphics.BASELINE);
                    }
                    else
                    {
                        graphics.drawString("关", GameUtil.width / 2 + 50, GameUtil.height / 2, Graphics.HCENTER | Graphics.BASELINE);
                    }

                    graphics.setColor(0xfcf900);
                    graphics.drawString("返回", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                }

                if (showHelp)
                {
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                    graphics.setColor(0xff0000);
                    graphics.drawString("游戏帮助", GameUtil.width / 2, 20, Graphics.HCENTER | Graphics.BOTTOM);

                    graphics.setColor(0xffffff);
                    // Help lines are drawn 15 pixels apart starting at y 20. helpLines is set in
                    // loading step 4, which runs before loading hands over to state 2.
                    for (int i = 0, linePos = 20; i < helpLines.length; i++, linePos += 15)
                    {
                        graphics.drawString(helpLines[i], 0, linePos, Graphics.TOP | Graphics.LEFT);
                    }

                    graphics.setColor(0xfcf900);
                    graphics.drawString("返回", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                }

                if (showScores)
                {
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                    graphics.setColor(0xff0000);
                    graphics.drawString("积分排行", GameUtil.width / 2, 20, Graphics.HCENTER | Graphics.BOTTOM);

                    graphics.setColor(0xfcf900);
                    graphics.drawString("您的最高分是：", 30, 50, Graphics.TOP | Graphics.LEFT);
                    // The high score is drawn with the digit cells cut in loading step 2.
                    GameUtil.drawNumbers(graphics, GameSession.highScore, 40, 90, numberImages, 15, 20);

                    graphics.setColor(0xfcf900);
                    graphics.drawString("返回", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                }

                if (showAbout)
                {
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                    graphics.setColor(0xff0000);
                    graphics.drawString("游戏关于", GameUtil.width / 2, 20, Graphics.HCENTER | Graphics.BOTTOM);

                    graphics.setColor(0xffffff);
                    // About lines start at y 30, ten pixels below where the help text starts, with
                    // the same 15-pixel spacing.
                    for (int i = 0, linePos = 30; i < aboutLines.length; i++, linePos += 15)
                    {
                        graphics.drawString(aboutLines[i], 0, linePos, Graphics.TOP | Graphics.LEFT);
                    }

                    graphics.setColor(0xfcf900);
                    graphics.drawString("返回", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                }

                break;

            case 3: 
                GameUtil.sleep(50);

                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                graphics.setColor(0xffffff);
                // Story lines are 20 pixels apart starting at textY. The star image is drawn after
                // them, so it sits on top of the text.
                for (int i = 0, linePos = textY; i < questLines.length; i++, linePos += 20)
                {
                    graphics.drawString(questLines[i], 0, linePos, Graphics.TOP | Graphics.LEFT);
                }

                graphics.drawImage(star, 0, 0, Graphics.TOP | Graphics.LEFT);

                // textY starts at GameUtil.height and falls by scrollSpeed on each paint. At speed
                // 1 the prompt first appears after height + 51 paints, when textY drops below -50.
                textY -= scrollSpeed;

                if (textY < -50)
                {
                    GameUtil.drawText(graphics, "按任意键继续", GameUtil.width / 2, GameUtil.height / 2 + 95 - GameUtil.font.getHeight() / 2, 0xf7f6f3, 0xb44823, Graphics.HCENTER | Graphics.TOP);
                }

                break;

            case 4:
                // The wipe widens ten black stripes, spaced 17 pixels apart, by 1 pixel per paint.
                // From width 17 they touch and cover x 0 to 170.
                fillWidth++;

                graphics.setColor(0x000000);
                for (int i = 0; i < 10; i++)
                {
                    graphics.fillRect(i * 17, 0, fillWidth, GameUtil.height);
                }

                // On the 26th paint fillWidth passes 25, so the canvas is told to move to scene 2
                // and the width is held at 25. The last stripe then ends at x 178, and later
                // paints draw the same full cover.
                if (fillWidth > 25)
                {
                    GameMIDlet.instance.canvas.nextScene = 2;
                    fillWidth = 25;
                }

                break;

            case 5: 
                // On the send screen, subState 0 offers send and exit. subState 1 shows the result
                // chosen by subMode: 2 while sending, 27 on failure, 29 when the user cancelled,
                // and 30 on success. Code 28 draws nothing.
                switch (subState)
                {
                    case 0:
                        graphics.setColor(0x000000);
                        graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                        graphics.setColor(0xffffff);
                        graphics.drawString("发送", 2, GameUtil.height - 2, Graphics.LEFT | Graphics.BOTTOM);
                        graphics.drawString("退出", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                        break;

                    case 1:
                        switch (subMode)
                        {
                            case 2: 
                                graphics.setColor(0x000000);
                                graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                                graphics.setColor(0xffffff);
                                graphics.drawString("发送中请稍等...", GameUtil.width / 2, GameUtil.height / 2, Graphics.HCENTER | Graphics.BOTTOM);
                                break;

                            case 27: 
                                graphics.setColor(0x000000);
                                graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                                graphics.setColor(0xffffff);
                                graphics.drawString("发送失败", GameUtil.width / 2, 10, Graphics.HCENTER | Graphics.TOP);
                                graphics.drawString("返回", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                                break;

                            case 28:
                                break;

                            case 30: 
                                graphics.setColor(0x000000);
                                graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                                graphics.setColor(0xffffff);
                                graphics.drawString("发送成功，可以开始游戏" , GameUtil.width / 2, GameUtil.height / 2, Graphics.HCENTER | Graphics.TOP);
                                graphics.drawString("进入游戏", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                                break;

                            case 29: 
                                graphics.setColor(0x000000);
                                graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);

                                graphics.setColor(0xffffff);
                                graphics.drawString("用户取消发送", GameUtil.width / 2, GameUtil.height / 2, Graphics.HCENTER | Graphics.TOP);
                                graphics.drawString("返回", GameUtil.width - 2, GameUtil.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                                break;
                        }
                        break;
                }
                break;
        }
    }


    /**
     * Current screen, 0 to 5; it is package-private, so other classes in the package can read or
     * set it.
     */
    byte state;
    /**
     * Loading step, 0 to 6; it is reset to 0 when loading hands over to the menu.
     */
    private byte step = 0;
    /**
     * Width of the progress bar in pixels, grown by update in state 1.
     */
    private short loadProgress; 

    private byte subState; 
    /**
     * Send result code that paint and keyPressed read in state 5; it is written through
     * setSubMode.
     */
    private byte subMode = 0;
    private boolean showHelp;
    private boolean showAbout;
    boolean showScores;
    private boolean showSettings;

    private int tick;
    private int frameCount;
    private int fillWidth;

    /**
     * Door wing x positions, moved 8 pixels apart per frame during the intro.
     */
    private int leftDoorX;
    private int rightDoorX = 91;
    /**
     * The title starts above the screen and drops into place in three steps.
     */
    private int titleY = -102;
    /**
     * Intro frame counter, 0 to 220 in steps of 10; at 220 the menu accepts keys.
     */
    private int menuAnim = 0;
    /**
     * Set from GameUtil.height when the object is built, so the height must already be known. The
     * story therefore starts just below the bottom edge.
     */
    private int textY = GameUtil.height;

    public byte menuIndex; // main menu selection from 0 - 5
    private byte scrollSpeed = 1; // for the story text scroll

    // Images
    private Image pinIcon;
    private Image musicOnIcon;
    private Image musicOffIcon;
    private Image toneOnIcon;
    private Image toneOffIcon;
    private Image shadowIcon;
    private Image background;
    private Image menuSprite;
    private Image numberSheet;
    /**
     * The ten digit cells cut from numberSheet in loading step 2.
     */
    private Image numberImages[];
    private Image star;
    private Image arrowHead;   // arrowheads drawn beside the main menu selection
    private Image nameTitle;
    private Image name1;
    private Image name2;
    private Image name3;
    private Image bolt1;
    private Image bolt2;
    private Image bolt3;
    private Image bolt4;
    private Image bolt5;
    private Image bolt6;
    private Image bolt7;
    private Image bolt8;
    private Image bolt9;
    private Image bolt10;
    private Image bolt11;
    private Image bolt12;
    private Image bolt13;
    private Image bolt14;
    private Image door; // left and right wings, 85 pixels wide each

    // Strings for the text screens
    private String questText, questLines[], helpText, aboutText, helpLines[], aboutLines[];

    /**
     * One player object serves both the title and the story music through release, load and
     * loop(-1).
     */
    private MusicPlayer music;

	/**
	 * Static setter that takes the target screen, letting code that holds a MenuScreen store a
	 * send result code in its subMode.
	 */
	static void setSubMode(MenuScreen menuScreen, byte subModeValue)
	{
	    menuScreen.subMode = subModeValue;
	}
}
