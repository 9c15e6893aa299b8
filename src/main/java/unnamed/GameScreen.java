/*
 * Runs one mission on a 128×128 canvas and chooses its behaviour each frame from phase: 0 is play,
 * 1 results, 2 game over, 5 scrolling credits and 6 a radar map. update first sets the sound, then
 * processInput handles the pending keyAction for the phase, then updateState runs that phase's
 * logic; paint draws the same phase on its own. During play each frame counts down the timers,
 * lets every visible unit step or strike, and rebuilds the placement data (unitFrame, screen
 * positions, occupancy) that paintGrid reads to draw units in slot order. Positions are scaled by
 * 1024, so >>10 gives whole units and >>13 gives 8-unit grid cells. Play time is added into
 * elapsedMs whenever play is left, and startTime restarts when it resumes from the radar.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import static unnamed.GameText.*;

public final class GameScreen extends GameWorld {
    public GameScreen() {
        initState();
    }
    
    /**
     * Only sound is stopped here; the key handlers unload images themselves before they switch
     * screens.
     */
    public final void onExit() {
        AudioManager.getInstance().stopSound();
    }
    
    /**
     * Sound is requested again every frame except during the credits, where it is stopped every
     * frame. Input is handled before the phase logic, so a key that changes phase takes effect in
     * this same frame's updateState.
     */
    public final void update() {
        switch (phase) {
            case 5:
                AudioManager.getInstance().stopSound();
                break;
            
            default:
                AudioManager.getInstance().playSound();
                break;
        }
        
        processInput();
        updateState();
    }
    
    /**
     * Drawing depends only on phase; phases 3 and 4 draw nothing here.
     */
    public final void paint(Graphics g) {
        switch (phase) {
            case 0:
                paintPlaying(g);
                break;
            
            case 1:
                paintResults(g);
                break;
            
            case 2:
                paintGameOver(g);
                break;
            
            case 5:
                paintCredits(g);
                break;
            
            case 6:
                paintRadar(g);
        }
    }
    
    /**
     * Lays out the whole credits text again every frame, starting at creditsY. scrollCredits
     * lowers that value by 4 each frame, so the block rises up the screen.
     */
    private void paintCredits(Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        g.setColor(16777215);
        g.setFont(smallFont);
        String s = creditsText;
        // Centres a six-wide-glyph column by starting three widths of a CJK glyph left of the
        // midpoint at 64. Lines wrap before they pass x=126.
        int xOrigin = 64 - smallFont.charWidth('\u4f60') * 3;
        int myLineSpacing = smallFont.getHeight() + 2;
        int xPos = xOrigin;
        int yPos = creditsY;
        char byChar;
        
        // '~' forces a line break; long lines wrap at the right edge
        for (int i = 0; i < s.length(); i++) {
            byChar = s.charAt(i);
            if (byChar == '~') {
                xPos = xOrigin;
                yPos += myLineSpacing;
            } else {
                int charWidth = smallFont.charWidth(byChar);
                if (xPos + charWidth > 126) {
                    xPos = xOrigin;
                    yPos += myLineSpacing;
                }
                g.drawChar(byChar, xPos, yPos, 20);
                xPos += charWidth;
            }
        }
        
        // yPos is the top of the last line, so when it plus one spacing is above 0 the text has
        // fully left the screen. The screen switch happens inside paint, and the menu cursor is
        // reset to its first entry.
        if (yPos + myLineSpacing < 0) {
            MenuScreen.selectedIndex = 0;
            MainCanvas.unloadScreen((byte) 6);
            MainCanvas.setScreen((byte) 1);
        }
    }
    
    /**
     * Layers the play view from back to front. The clip is reset to the full screen just before
     * the soft-key icon, so the icon shows whatever clip the earlier layers left.
     */
    private void paintPlaying(Graphics g) {
        drawBackground(g);
        paintGrid(g);
        drawAim(g);
        drawStatus(g);
        paintFlash(g);
        g.setClip(0, 0, 128, 128);
        g.drawImage(backButtonImage, 2, 125, 36);
    }
    
    private void paintGameOver(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        g.setColor(16777215);
        g.setFont(largeFont);
        // Shift binds looser than subtraction, so this is (128 − eight glyph widths) / 2, which
        // centres the block as if it were eight wide glyphs across. Lines are centred vertically
        // the same way: three lines of a 16-pixel font start at (128 − 48) / 2 = 40.
        int x = 128 - largeFont.charWidth('\u4f60') * 8 >> 1;
        int height = largeFont.getHeight();
        int y = 128 - height * gameOverMessages.length >> 1;
        
        for (int i = 0; i < gameOverMessages.length; i++) {
            g.drawString(gameOverMessages[i], x, y + height * i, 20);
        }
        
        g.drawImage(backButtonImage, 2, 125, 36);
    }
    
    private void paintResults(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        g.setFont(smallFont);
        
        // Each stat row is split at x=64. Labels use anchor 24 (top, right) and end at the centre,
        // and values use anchor 20 (top, left) and start there. The four rows, each font height
        // plus 4, are centred vertically.
        int cx = 128 >> 1;
        int lineHeight = smallFont.getHeight() + 4;
        int startY = 128 - lineHeight * 4 >> 1;
        
        g.setColor(0xFFFFFF);
        g.drawString(missionCompleteText, cx, startY + 0 * lineHeight, 17);
        
        g.drawString(lifeLabel, cx, startY + 1 * lineHeight, 24);
        g.drawString(health + "", cx, startY + 1 * lineHeight, 20);
        
        g.drawString(killsLabel, cx, startY + 2 * lineHeight, 24);
        g.drawString(unitsKilled + "", cx, startY + 2 * lineHeight, 20);
        
        g.drawString(timeLabel, cx, startY + 3 * lineHeight, 24);
        // Shows whole seconds only; integer division drops the milliseconds, so 65999 ms shows as
        // 65.
        g.drawString((elapsedMs / 1000L) + secondsUnit, cx, startY + 3 * lineHeight, 20);
        
        // Soft key icons
        g.drawImage(backButtonImage, 2, 125, 36);
        g.drawImage(okButtonImage, 125, 125, 40);
    }
    
    /**
     * Draws the map at a quarter of world scale: >>10 gives whole units and >>2 divides by four.
     * ox and oy shift the picture so the point radarViewX, radarViewY lands at the screen centre
     * (64, 64).
     */
    private void paintRadar(Graphics g) {
        int ox;
        int oy;
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        ox = 64 - radarViewX;
        oy = 64 - radarViewY;
        g.setColor(29222);
        // A map cell of 8 units is 2 radar pixels, so the map spans mapWidth×2 pixels. The
        // 20-pixel grid runs from minus to twice these larger ranges, well beyond the map on every
        // side.
        int gridRangeX = mapWidth << 2;
        int gridRangeY = mapHeight << 2;
        int i;
        int myStep = 20;
        
        for (i = -gridRangeX; i < gridRangeX * 2; i += myStep) {
            g.drawLine(i + ox, -gridRangeY + oy, i + ox, gridRangeY * 2 + oy);
        }
        
        for (i = -gridRangeY; i < gridRangeY * 2; i += myStep) {
            g.drawLine(-gridRangeX + ox, i + oy, gridRangeX * 2 + ox, i + oy);
        }
        
        for (i = 0; i < unitTotal; i++) {
            if (unitHp[i] > -1) {
                int iRand = randomInt(100);
                
                // blips flicker: about one in five frames a unit is not drawn
                if (iRand > 20) {
                    int px = unitX[i] >> 10 >> 2;
                    int py = unitY[i] >> 10 >> 2;
                    
                    switch (unitType[i]) {
                        case 0:
                            g.setColor(16711680);
                            g.fillRect(px - 1 + ox, py - 1 + oy, 2, 2);
                            break;
                        
                        case 1:
                            g.setColor(65280);
                            g.fillRect(px - 1 + ox, py - 1 + oy, 2, 2);
                            break;
                        
                        case 2:
                            g.setColor(255);
                            g.fillRect(px - 1 + ox, py - 1 + oy, 2, 2);
                            break;
                    }
                }
            }
        }
        
        // The player is a 4×4 square centred on its radar position. It is drawn after the units so
        // it sits on top of them.
        int cRadarX = playerX >> 10 >> 2;
        int cRadarY = playerY >> 10 >> 2;
        g.setColor(0xFFFFFF);
        g.fillRect(cRadarX - 2 + ox, cRadarY - 2 + oy, 4, 4);
        
        int y;
        
        // Tiles the frame image every 32 pixels across the top; every tile after the first is
        // raised by 4 pixels.
        for (i = 0; i < 128; i += 32) {
            y = i == 0 ? 0 : -4;
            g.drawImage(boardImage, i, y, 0x14);
        }
        
        g.drawImage(paneImage, 64, 128, 33);
        
        // animFrame cycles 0..10, so the arrows vanish one frame in eleven.
        if (animFrame > 0) {
            // arrowImage holds four 9×9 frames in a 2×2 layout. Each arrow sets a 9×9 clip and
            // shifts the image so only one frame shows: the right arrow clips at x=109 but draws
            // at x=100, exposing the frame 9 pixels in. An arrow shows only while the view can
            // still pan that way, using the same limits as handleRadarKey.
            if (radarViewX - 32 > 0) {
                g.setClip(10, 43, 9, 9);
                g.drawImage(arrowImage, 10, 43, 0x14);
            }
            
            if (radarViewX + 32 < mapWidth << 1) {
                g.setClip(109, 43, 9, 9);
                g.drawImage(arrowImage, 100, 43, 0x14);
            }
            
            if (radarViewY - 32 > 0) {
                g.setClip(60, 10, 9, 9);
                g.drawImage(arrowImage, 60, 1, 0x14);
            }
            
            if (radarViewY + 32 < mapHeight << 1) {
                g.setClip(60, 82, 9, 9);
                g.drawImage(arrowImage, 51, 73, 0x14);
            }
        }
        
        // The full clip is restored so the last arrow's clip does not cut off the soft-key icons.
        g.setClip(0, 0, 128, 128);
        g.drawImage(backButtonImage, 2, 125, 36);
        g.drawImage(okButtonImage, 125, 125, 40);
    }
    
    /**
     * While blockedTimer counts down towards -1, the label blinks. It is drawn when the timer is
     * not a multiple of 3, which is two frames of every three. It is drawn twice, one pixel apart,
     * to thicken it.
     */
    private void paintFlash(Graphics g) {
        if (blockedTimer > -1) {
            if (blockedTimer % 3 != 0) {
                g.setClip(0, 0, 128, 128);
                g.setColor(0xFFFFFF);
                g.drawString(borderLabel, 64, 34, 17);
                g.drawString(borderLabel, 65, 35, 17);
            }
        }
    }
    
    /**
     * Handles the pending key code for the current state; 100 means no key is pending.
     */
    private void processInput() {
        int key = keyAction;
        if (key == 100) {
            return;
        }
        
        switch (phase) {
            case 0:
                handlePlayKey(key);
                break;
            
            case 1:
                handleResultsKey(key);
                break;
            
            case 2:
                handleGameOverKey(key);
                break;
            
            case 6:
                handleRadarKey(key);
        }
        
        // A held key stays in keyAction and is handled again next frame, which gives auto-repeat.
        // Handlers that must not repeat clear keyHeld themselves.
        if (!keyHeld) {
            keyAction = 100;
        }
    }
    
    /**
     * Key -6 returns to screen 1 with canContinue set. Key -7 or FIRE advances the stage and opens
     * screen 8, except after stages 5 and 6, which advance and then roll the credits on this same
     * screen. Images are unloaded first in both cases; the credits draw only text, so they do not
     * need them.
     */
    private void handleResultsKey(int key) {
        if (key == -6) {
            unloadImages();
            canContinue = true;
            MainCanvas.unloadScreen((byte) 6);
            MainCanvas.setScreen((byte) 1);
        } else if (key == -7 || key == Canvas.FIRE) {
            unloadImages();
            
            if (StageStore.currentStage != 5 && StageStore.currentStage != 6) {
                StageStore.advance();
                MainCanvas.unloadScreen((byte) 6);
                MainCanvas.setScreen((byte) 8);
            } else {
                StageStore.advance();
                phase = 5;
            }
        }
        
        // Clearing keyHeld makes processInput drop the key now, so a held confirm key cannot act
        // twice.
        keyHeld = false;
    }
    
    /**
     * Either key returns to screen 1. Leaving from play or results sets canContinue, but this path
     * leaves it unchanged.
     */
    private void handleGameOverKey(int key) {
        switch (key) {
            case -6:
            case Canvas.FIRE:
                unloadImages();
                MainCanvas.unloadScreen((byte) 6);
                MainCanvas.setScreen((byte) 1);
            default:
        }
    }
    
    /**
     * Movement keys call tryMove with either the game action or the key code, turns also receive
     * keyHeld, and FIRE or 5 attacks. Only -6 leaves the screen, after adding the running time
     * into elapsedMs.
     */
    private void handlePlayKey(int key) {
        switch (key) {
            case -6:
                canContinue = true;
                // Bank the running time before leaving so elapsedMs stays correct.
                lastTime = System.currentTimeMillis();
                elapsedMs += lastTime - startTime;
                unloadImages();
                MainCanvas.unloadScreen((byte) 6);
                MainCanvas.setScreen((byte) 1);
                break;
            
            default:
                break;
            
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                tryMove(Canvas.UP);
                break;
            
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                turnLeft(keyHeld);
                break;
            
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                turnRight(keyHeld);
                break;
            
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                tryMove(Canvas.DOWN);
                break;
            
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                attackNearest();
                break;
            
            case Canvas.KEY_POUND:
                // every type-1 unit whose timer reads 4 stuns the type-0 units around it and is removed
                if (phase == 0 && score > 0 && selectedSlot == -1) {
                    for (int i = 0; i < unitTotal; i++) {
                        if (unitHp[i] > -1 && unitType[i] == 1 && unitHitFlash[i] == 4) {
                            // Finds the unit's grid cell: >>10 gives whole units and >>3 gives
                            // 8-unit cells. The loops then scan a 17×17 block of cells centred on
                            // that cell, clipped to the map.
                            int col = unitX[i] >> 10 >> 3;
                            int row = unitY[i] >> 10 >> 3;
                            
                            for (int lcv = -8; lcv < 9; lcv++) {
                                for (int lcv2 = -8; lcv2 < 9; lcv2++) {
                                    int nx = lcv + col;
                                    int ny = lcv2 + row;
                                    
                                    if (nx > -1 && nx < mapWidth && ny > -1 && ny < mapHeight) {
                                        byte hit = grid[ny][nx];
                                        
                                        if (hit != -1 && unitType[hit] == 0) {
                                            // A unitAnim above -1 keeps the unit out of
                                            // updateShots and paints it with drawStunnedGhost; 127
                                            // frames is the longest a byte can hold.
                                            unitAnim[hit] = 127;
                                        }
                                    }
                                }
                            }
                            
                            killUnit(i);
                        }
                    }
                }
                break;
            
            // Elapsed time is banked on entering the radar; handleRadarKey restarts startTime on
            // return, so radar time is not counted.
            case Canvas.KEY_STAR:
                phase = 6;
                lastTime = System.currentTimeMillis();
                elapsedMs += lastTime - startTime;
                break;
            
            case Canvas.KEY_NUM1:
                tryMove(Canvas.KEY_NUM1);
                break;
            
            case Canvas.KEY_NUM3:
                tryMove(Canvas.KEY_NUM3);
                break;
        }
        
    }
    
    /**
     * Arrow keys pan the view by 4 radar pixels, but only while the current position is inside the
     * limit. For example, with mapWidth 40 and radarViewX at 44, one step reaches 48, and then 48
     * + 32 is not below 80, so it stops there.
     */
    private void handleRadarKey(int key) {
        switch (key) {
            // Restarting startTime means only the time from now on is added the next time play
            // time is recorded.
            case -7:
            case Canvas.FIRE:
                phase = 0;
                startTime = System.currentTimeMillis();
                keyHeld = false;
                break;
            
            case -6:
                canContinue = true;
                unloadImages();
                MainCanvas.unloadScreen((byte) 6);
                MainCanvas.setScreen((byte) 1);
                keyHeld = false;
                break;
            
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (radarViewY - 32 > 0) {
                    radarViewY -= 4;
                }
                break;
            
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                if (radarViewX - 32 > 0) {
                    radarViewX -= 4;
                }
                break;
            
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                if (radarViewX + 32 < mapWidth << 1) {
                    radarViewX += 4;
                }
                break;
            
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                if (radarViewY + 32 < mapHeight << 1) {
                    radarViewY += 4;
                }
        }
    }
    
    /**
     * Per-frame logic for the current state.
     */
    private void updateState() {
        // Phases 1 and 2 have no logic per frame; they only wait for keys.
        switch (phase) {
            case 0:
                updatePlaying();
                break;
            
            case 5:
                scrollCredits();
                break;
            
            case 6:
                blinkRadarArrows();
        }
    }
    
    private void updatePlaying() {
        // activateNextGroup runs before the countdown check, so if it lifts unitCount above 0 the
        // decrement below is skipped. With nothing left to activate, unitCount goes 0 → -1 → -2 →
        // -3 → -4, and results open on the fourth frame.
        if (unitCount == 0) {
            activateNextGroup();
        }
        
        // Once unitCount is 0 or below it drops by one per frame. Row units are activated only on the
        // frame it is exactly 0, and -4 ends the mission.
        if (unitCount <= 0) {
            unitCount--;
        }
        
        // | binds tighter than &&, so this reads unitCount != -4 && (soldiersRescued < 15 | stage !=
        // 2). Only stage 2 can also end at 15 rescued soldiers; the elapsed time is closed off when
        // entering results.
        if (unitCount != -4 && soldiersRescued < 15 | StageStore.currentStage != 2) {
            tickTimers();
            updateShots();
            resetUnits();
        } else {
            // This frame skips the timers and unit updates and only records the play time.
            phase = 1;
            lastTime = System.currentTimeMillis();
            elapsedMs += lastTime - startTime;
        }
    }
    
    private void tickTimers() {
        // Each counter here rests at -1 and counts down only while it is above that value.
        if (blockedTimer > -1) {
            blockedTimer--;
        }
        
        if (fireTimer > -1) {
            fireTimer--;
        }
        
        if (selectedSlot > -1) {
            selectedSlot--;
        }
        
        // mode cycles 0..5.
        mode++;
        if (mode > 5) {
            mode = 0;
        }
        
        if (hurtFlash > -1) {
            hurtFlash--;
        }
        
        // Health reaching 0 switches to phase 2, but the rest of this frame's updates still run.
        if (health <= 0) {
            health = 0;
            phase = 2;
        }
        
        // unitActive is cleared on every tick, so it holds for one frame only unless it is set
        // again.
        for (int i = unitTotal - 1; i >= 0; i--) {
            if (unitActive[i]) {
                unitActive[i] = false;
            }
            
            if (unitAnim[i] > -1) {
                unitAnim[i]--;
            }
            
            // Type-1 units are left out, so their value stays fixed; the pound-key handler looks
            // for 4 on them.
            if (unitHitFlash[i] > -1 && unitType[i] != 1) {
                unitHitFlash[i]--;
            }
        }
        
    }
    
    /**
     * The credits rise 4 pixels per frame. paintCredits leaves the screen once the last line
     * passes the top.
     */
    private void scrollCredits() {
        creditsY -= 4;
    }
    
    private void blinkRadarArrows() {
        animFrame++;
        if (animFrame > 10) {
            animFrame = 0;
        }
        
    }
    
    private void resetUnits() {
        // Screen placement is rebuilt from scratch every frame; stale occupancy slots would paint units that
        // moved or died.
        for (int i = unitTotal - 1; i >= 0; i--) {
            unitFrame[i] = -1;
            unitOnScreen[i] = false;
            unitProjectedX[i] = -1;
            unitProjectedY[i] = -1;
            unitScreenX[i] = -1;
            unitScreenY[i] = -1;
        }
        
        // occupancy has 10 draw rows of 35 columns, the same shape that placeUnit's slot key and
        // paintGrid use.
        for (int r = 9; r >= 0; r--) {
            for (int c = 34; c >= 0; c--) {
                occupancy[r][c] = -1;
            }
        }
        
        // Unit indices live in byte fields of grid and occupancy with -1 as empty, so unitTotal must
        // stay at 127 or below.
        for (byte unit = 0; unit < unitTotal; unit++) {
            if (unit != -1) {
                placeUnit(unit);
            }
        }
        
    }
    
    /**
     * Projects one live unit. If the unit is visible, records its sprite frame and screen position
     * and claims a draw slot in occupancy. Dead units, and units projected outside the accepted
     * range, keep the -1 values that resetUnits wrote.
     */
    private void placeUnit(byte unit) {
        if (unitHp[unit] < 0) {
            return;
        }
        
        short x = projectX(unitX[unit], unitY[unit]);
        short y = projectY(unitX[unit], unitY[unit]);
        byte col = (byte) (x + 4 >> 3);
        byte row = (byte) (y + 4 >> 3);
        // Rounds the projection to 8-pixel cells, so only x and y from 4 to 955 pass. For example,
        // x = 3 gives (3 + 4) >> 3 = 0 and is dropped.
        if (col <= 0 || col >= 120 || row <= 0 || row >= 120) {
            return;
        }
        
        unitProjectedX[unit] = x;
        unitProjectedY[unit] = y;
        // Units at y 480 or beyond keep their projection but get no frame. unitFrame therefore
        // stays -1, so updateShots skips them.
        if (y >= 480) {
            return;
        }
        
        // Drops the 1024 scale before squaring. Squared scaled values would overflow int once a
        // gap exceeds about 45 units, because 46341² passes 2^31.
        int dx = unitX[unit] - playerX >> 10;
        int dy = unitY[unit] - playerY >> 10;
        int dist = TrigTable.isqrt(dx * dx + dy * dy);
        int[] projected = projectSprite(x, y, dist);
        int sx = projected[0];
        int sy = projected[1];
        byte frame = (byte) projected[2];
        int dx2 = projected[3];
        unitFrame[unit] = frame;
        int width = spriteWidthOf(unit, frame) >> 1;
        // The screen position is stored before the visibility tests. Units just off the edge still
        // carry a position while unitOnScreen stays false.
        unitScreenX[unit] = (short) sx;
        unitScreenY[unit] = (short) sy;
        if (sx - width >= 128 || sx + width <= 0) {
            return;
        }
        if (sy >= 128) {
            return;
        }
        unitOnScreen[unit] = true;
        // The fourth projected value is a slot key: /103 picks one of the 10 draw rows and the
        // remainder /3 picks one of 35 columns (102/3 = 34). Example: 250 gives row 2, column 14.
        // The key must stay below 1030 to fit occupancy.
        int row2 = dx2 / 103;
        int col2 = dx2 % 103 / 3;
        
        // take the nearest free draw slot in this row
        for (int k = 0; k < 18; k++) {
            if (col2 + k < 35 && occupancy[row2][col2 + k] == -1) {
                occupancy[row2][col2 + k] = unit;
                return;
            }
            
            if (col2 - k >= 0 && occupancy[row2][col2 - k] == -1) {
                occupancy[row2][col2 - k] = unit;
                return;
            }
        }
    }
    
    private void updateShots() {
        int iRand;
        
        for (int i = unitTotal - 1; i >= 0; i--) {
            // Only units that placeUnit made visible and gave a frame act here, and only while
            // they are not stunned.
            if (unitOnScreen[i] && unitFrame[i] > -1 && unitAnim[i] == -1) {
                // Units in the nearest frames, 0 and 1, that are not type 2 run the line check in
                // strikePlayer instead of moving.
                if ((unitFrame[i] != 0 && unitFrame[i] != 1) || unitType[i] == 2) {
                    // The chance of stepping towards the player is 60% at difficulty 0, 80% at 1
                    // and 100% at 2, with randomInt(100) taken as 0..99.
                    iRand = 60 + AudioManager.difficulty * 20;
                    if (randomInt(100) < iRand) {
                        // The step keeps the direction by halving both parts together. A gap of
                        // (12288, −3072) becomes (6144, −1536) and then (3072, −768), so a unit
                        // moves at most 4 units per axis each frame.
                        int cx = playerX >> 10;
                        cx <<= 10;
                        int cy = playerY >> 10;
                        cy <<= 10;
                        int ux = unitX[i] >> 10;
                        ux <<= 10;
                        int uy = unitY[i] >> 10;
                        uy <<= 10;
                        int dx = cx - ux;
                        int dy = cy - uy;
                        while (TrigTable.abs(dx) > 4096 || TrigTable.abs(dy) > 4096) {
                            dx >>= 1;
                            dy >>= 1;
                        }
                        
                        moveUnit(ux + dx, uy + dy, i);
                    }
                } else {
                    strikePlayer(i);
                }
            }
        }
    }
    
    /**
     * Tries to move the unit to (x, y). It first checks the 5×5 cells around the target in grid
     * for other units, then the distance to the player, and only then moves the unit.
     */
    private void moveUnit(int x, int y, int unit) {
        boolean blocked = false;
        boolean nearPlayer = false;
        short uRange = spriteWidthOf(unit, (byte) 0);
        for (int lcv = -2; lcv < 3; lcv++) {
            for (int lcv2 = -2; lcv2 < 3; lcv2++) {
                int nx = lcv + (x >> 13);
                int ny = lcv2 + (y >> 13);
                if (nx > -1 && nx < mapWidth && ny > -1 && ny < mapHeight) {
                    byte hit = grid[ny][nx];
                    
                    if (hit == -1 || hit == unit) {
                        continue;
                    }
                    
                    if (unitHp[hit] < 0) {
                        continue;
                    }
                    
                    int minDist = spriteWidthOf(hit, (byte) 0) >> 1;
                    minDist = minDist + (uRange >> 1) + 8;
                    int dx = x - unitX[hit] >> 10;
                    int dy = y - unitY[hit] >> 10;
                    if (minDist * minDist >= dx * dx + dy * dy) {
                        blocked = true;
                    }
                    
                }
            }
            
            // One blocking neighbour is enough, so the scan ends after the current inner loop.
            if (blocked) {
                break;
            }
        }
        
        int distM = rangeForType(unitType[unit]);
        int dx = x - playerX >> 10;
        int dy = y - playerY >> 10;
        if (distM * distM >= dx * dx + dy * dy) {
            nearPlayer = true;
        }
        
        // A unit stops when another live unit lies within their combined half widths plus 8 units.
        // It also stops once it is within rangeForType of the player.
        if (blocked | nearPlayer) {
            return;
        }
        
        // Cells are 8 units wide (>>10 then >>3). The old cell is cleared before the new one is
        // written, so a move within the same cell still leaves the unit recorded.
        byte oc = (byte) (unitX[unit] >> 10 >> 3);
        byte or = (byte) (unitY[unit] >> 10 >> 3);
        byte nc = (byte) (x >> 10 >> 3);
        byte nr = (byte) (y >> 10 >> 3);
        
        // If the target cell lies outside minCol..maxCol or minRow..maxRow, the unit's position
        // and grid entry both stay unchanged.
        if (nc >= minCol && nc <= maxCol && nr >= minRow && nr <= maxRow) {
            grid[or][oc] = -1;
            unitX[unit] = x;
            unitY[unit] = y;
            grid[nr][nc] = (byte) unit;
        }
    }
    
    /**
     * Serves units in frame 0 or 1. Walks a straight line from the unit towards the player, using
     * the same bounded steps as updateShots, and checks each sample point for a visible live unit
     * in the way.
     */
    private void strikePlayer(int unit) {
        int ux = unitX[unit] >> 10;
        ux <<= 10;
        int uy = unitY[unit] >> 10;
        uy <<= 10;
        int cx = playerX >> 10;
        cx <<= 10;
        int cy = playerY >> 10;
        cy <<= 10;
        int dx = cx - ux;
        int dy = cy - uy;
        // The >>10 <<10 truncation above keeps every coordinate a multiple of 1024, so each
        // halving stays exact for up to ten halvings. After 2^k steps the sample then lands
        // exactly on the player and the equality test ends the walk. Example: a gap of 20480
        // halves twice to 5120, and four steps reach it.
        while (TrigTable.abs(dx) > 4096 || TrigTable.abs(dy) > 4096) {
            dx >>= 1;
            dy >>= 1;
        }
        
        int sampleX = ux + dx;
        int sampleY = uy + dy;
        boolean obstacle = false;
        
        // walk towards the player until it is reached or a visible unit is in the way
        while (!obstacle) {
            if (sampleX == cx && sampleY == cy) {
                break;
            }
            
            for (int lcv = -2; lcv < 3; lcv++) {
                for (int lcv2 = -2; lcv2 < 3; lcv2++) {
                    int nx = lcv + (sampleX >> 13);
                    int ny = lcv2 + (sampleY >> 13);
                    
                    if (nx > -1 && nx < mapWidth && ny > -1 && ny < mapHeight) {
                        byte hit = grid[ny][nx];
                        
                        if (hit == -1 || hit == unit) {
                            continue;
                        }
                        
                        if (unitHp[hit] > -1 && unitOnScreen[hit]) {
                            int minDist = spriteWidthOf(hit, (byte) 0) >> 1;
                            
                            int dx2 = (sampleX >> 10) - (unitX[hit] >> 10);
                            int dy2 = (sampleY >> 10) - (unitY[hit] >> 10);
                            if (minDist * minDist >= dx2 * dx2 + dy2 * dy2) {
                                obstacle = true;
                            }
                        }
                    }
                }
                
                if (obstacle) {
                    break;
                }
            }
            sampleX += dx;
            sampleY += dy;
        }
        
        // Reaching the player with no visible unit in the way removes this unit and costs health.
        // The cost is damageOfType × (difficulty + 2) / 2, e.g. damage 10 at difficulty 1 gives 15,
        // clamped at 0.
        if (!obstacle) {
            killUnit(unit);
            hurtFlash = 1;
            health = (byte) (health - damageOfType(unitType[unit]) * (AudioManager.difficulty + 2) / 2);
            
            if (health < 0) {
                health = 0;
            }
        }
        
    }
    
    /**
     * Paints in slot order, row 0 first and column 0 first within a row, so units in later slots
     * are drawn over earlier ones. It reads the occupancy that resetUnits rebuilt during the last
     * update.
     */
    private void paintGrid(Graphics g) {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 35; c++) {
                byte unit = occupancy[r][c];
                
                if (unit != -1) {
                    paintUnit(g, unit);
                }
            }
        }
        
    }
    
    /**
     * The x passed to the draw methods is the left edge, half the frame width left of unitScreenX.
     * Type 0 uses the stunned drawing while unitAnim is above -1, and every type receives its
     * unitHitFlash.
     */
    private void paintUnit(Graphics g, byte unit) {
        if (unitHp[unit] > -1 && unitOnScreen[unit]) {
            byte frame = unitFrame[unit];
            short bw = spriteWidthOf(unit, frame);
            short bh = spriteHeightOf(unit, frame);
            int bx = unitScreenX[unit] - (bw >> 1);
            short by = unitScreenY[unit];
            switch (unitType[unit]) {
                case 0:
                    if (unitAnim[unit] > -1) {
                        drawStunnedGhost(g, bx, by, bw, bh, frame, unitHitFlash[unit]);
                    } else {
                        drawGhost(g, bx, by, bw, bh, frame, unitHitFlash[unit]);
                    }
                    break;
                
                case 1:
                    drawShip(g, bx, by, bw, bh, frame, unitHitFlash[unit]);
                    break;
                
                case 2:
                    drawSoldier(g, bx, by, bw, bh, frame, unitHitFlash[unit]);
            }
            
        }
    }
}
