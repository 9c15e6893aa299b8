/*
 * Holds and advances the state of a first-person play screen: it reads a level resource into a
 * tile grid and parallel per-unit arrays, turns and steps the player in fixed-point coordinates,
 * resolves touches and shots against units, projects units to the screen, and draws the aim,
 * status and background layers. initState resets the counters and calls loadLevel, which fills the
 * arrays and then calls loadImages. Units arrive in groups: only group 0 is live after loading,
 * and later groups wait with negated hp until activateNextGroup. grid, unitHp and unitCount change
 * together in tryMove, attackNearest, killUnit and activateNextGroup and must stay in step.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameWorld extends BaseScreen
{
    public byte mode;
    /**
     * Number of units currently placed in the grid: loadLevel counts group 0, activateNextGroup
     * adds the units it places, and tryMove, attackNearest and killUnit subtract the units they
     * remove.
     */
    public byte unitCount;
    /**
     * Index of the last unit in each group, with -1 for an unused slot; activateNextGroup zeroes
     * an entry once its group is behind it. There are 15 slots, so a level can hold at most 15
     * groups.
     */
    public byte[] groupEnds;
    public long startTime;
    public int unitsKilled;

    /**
     * Turning acts only in phase 0, and loadImages and unloadImages do nothing in phase 5.
     */
    public byte phase;
    /**
     * Set to 20 when tryMove is refused at the map bounds; -1 after initState.
     */
    public byte blockedTimer;
    public Random random = new Random();
    /**
     * Moves opposite to headingDeg on each turn and places backgroundBImage in drawBackground.
     * Java's % keeps the sign, so turnRight can leave this value negative.
     */
    public short angle;
    /**
     * Pixel offsets inside the 32-pixel background tiles; the % 32 after each change keeps them in
     * -31..31.
     */
    public short scrollX;
    public short scrollY;
    /**
     * Starts at 55 and follows the turns, wrapped into 0..359.
     */
    public short aimAngle;
    public long elapsedMs;
    public long lastTime;
    /**
     * Depth in screen pixels that attackNearest scans upward from the bottom of the view.
     */
    public int shotRange = 44;
    public byte mapWidth;
    public byte mapHeight;
    /**
     * Tile bounds one cell inside the map border, set by loadLevel; tryMove refuses any step whose
     * target lies outside them.
     */
    public byte minCol;
    public byte maxCol;
    public byte minRow;
    public byte maxRow;
    /**
     * Indexed [row][column]; each cell holds the index of the unit standing on that tile, or -1
     * when the cell is empty.
     */
    public byte[][] grid;
    public byte[][] occupancy;
    public int radarViewX;
    public int radarViewY;
    /**
     * Degrees in 0..359; every change must be followed by updateTrig so cosHeading and sinHeading
     * match it.
     */
    public short headingDeg;
    /**
     * Fixed point: a tile index shifted left 13. Shifting right 10 gives eight sub-steps per tile,
     * and shifting right 3 more gives the tile, so tile 5 is stored as 40960.
     */
    public int playerX;
    public int playerY;
    public short cosHeading;
    public short sinHeading;
    /**
     * Degrees turned per call: 1 to 4, raised by one on each accelerated turn and reset to 1
     * otherwise.
     */
    public byte turnSpeed;
    /**
     * -1 means a shot is ready; attackNearest sets it to 3, and drawAim draws the muzzle flash at
     * 2 and at 0.
     */
    public byte fireTimer;
    /**
     * Read from the level file; drawStatus shows it multiplied by 20.
     */
    public byte score;
    public byte selectedSlot;
    /**
     * drawAim fills the view with white while this is 0.
     */
    public byte hurtFlash;
    public byte animFrame;
    /**
     * Printed as three digits by drawStatus; attackNearest clamps it at 0 and tryMove caps it at
     * maxHealth.
     */
    public int health;
    public int maxHealth;
    public byte soldiersRescued;
    /**
     * Length of every per-unit array; loadLevel reads it from the level file.
     */
    public byte unitTotal;
    /**
     * Parallel arrays indexed by unit. unitHp is -1 for a removed unit, another negative value for
     * a unit in a group not yet activated, and otherwise the unit's live hit points.
     */
    public int[] unitX;
    public int[] unitY;
    public byte[] unitType;
    public short[] unitHp;
    public byte[] unitTeam;
    /**
     * Set to 4 on a hit; the draw methods overlay hitImage only when they are passed 4.
     */
    public byte[] unitHitFlash;
    public byte[] unitAnim;
    public boolean[] unitActive;
    /**
     * Sprite frame used by attackNearest for hit width; -1 means no frame is set, and the unit
     * cannot be hit.
     */
    public byte[] unitFrame;
    public boolean[] unitOnScreen;
    public short[] unitProjectedX;
    public short[] unitProjectedY;
    public short[] unitScreenX;
    public short[] unitScreenY;
    /**
     * The sprite origin and size tables have eight entries each, so frame indices must stay in
     * 0..7.
     */
    public static final short[] ghostOriginX = {0, 0, 25, 45, 45, 60, 60, 65};
    /**
     * Each draw method shifts the sheet left and up by the frame's origin and clips to the frame's
     * box, so only that frame's cell of the sheet shows.
     */
    public static final short[] ghostOriginY = {0, 0, 5, 10, 10, 15, 15, 0};
    public static final short[] ghostWidths = {25, 25, 20, 15, 15, 10, 10, 5};
    public static final short[] ghostHeights = {30, 30, 25, 20, 20, 15, 15, 10};
    public static final short[] shipOriginX = {0, 0, 50, 90, 90, 125, 125, 131};
    public static final short[] shipOriginY = {0, 0, 5, 10, 10, 15, 15, 0};
    public static final short[] shipWidths = {50, 50, 40, 35, 35, 30, 30, 24};
    public static final short[] shipHeights = {35, 35, 30, 25, 25, 20, 20, 15};
    public static final short[] soldierOriginX = {0, 0, 30, 57, 57, 86, 86, 86};
    public static final short[] soldierOriginY = {0, 0, 5, 10, 10, 18, 18, 0};
    public static final short[] soldierWidths = {30, 30, 27, 29, 29, 27, 27, 25};
    public static final short[] soldierHeights = {40, 40, 35, 30, 30, 22, 22, 18};
    /**
     * Set to 128 by initState.
     */
    public short creditsY;
    public Image ghostImage;
    public Image stunnedGhostImage;
    public Image shipImage;
    public Image soldierImage;
    public Image lightImage;

    /**
     * unitCount and groupEnds must be reset before loadLevel runs, because loadLevel increments
     * the count and writes group ends into groupEnds.
     */
    public final void initState()
    {
        // Marks the session as not resumable until play sets canContinue again.
        super.canContinue = false;
        this.occupancy = new byte[10][35];

        // Fills the 10 by 35 occupancy table with -1.
        byte i = 9;
        byte j;
        while (i >= 0)
        {
            j = 34;
            while (j >= 0)
            {
                this.occupancy[i][j] = -1;
                j--;
            }
            i--;
        }

        this.fireTimer = -1;
        this.maxHealth = 100;
        this.health = this.maxHealth;
        this.hurtFlash = -1;
        this.selectedSlot = -1;
        this.animFrame = 0;
        this.soldiersRescued = 0;
        this.phase = 0;
        this.blockedTimer = -1;
        this.angle = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.aimAngle = 55;
        this.elapsedMs = 0;
        // Starts the play clock from the current time; resume restarts it in the same way.
        this.startTime = System.currentTimeMillis();
        this.unitsKilled = 0;
        this.mode = 0;
        this.unitCount = 0;

        // A -1 entry is not 0, so activateNextGroup treats slots that loadLevel never wrote as not
        // yet passed.
        this.groupEnds = new byte[15];
        for (int i2 = 0; i2 < this.groupEnds.length; i2++)
        {
            this.groupEnds[i2] = -1;
        }

        this.creditsY = 128;
        // Must come last, because loadLevel adds to unitCount and writes into groupEnds, which are
        // reset above.
        loadLevel();
    }

    public final void resume()
    {
        // Restores play after a pause without reloading the level: only the clock and the images
        // are renewed.
        super.canContinue = false;
        this.startTime = System.currentTimeMillis();
        loadImages();
    }

    public final void loadImages()
    {
        // In phase 5 the images are neither loaded nor unloaded.
        if (this.phase != 5)
        {
            this.ghostImage = loadImage("Y");
            this.stunnedGhostImage = loadImage("Y1");
            this.shipImage = loadImage("C");
            this.soldierImage = loadImage("S");
            // lightImage is loaded for stages 0, 2 and 4, the same stages for which drawAim draws
            // it.
            switch (StageStore.currentStage)
            {
                case 0:
                case 2:
                case 4:
                    this.lightImage = loadImage("lightcircle");
            }
        }
    }

    public final void unloadImages()
    {
        if (this.phase != 5)
        {
            // Each image reference is replaced by the one named "n", so the old images lose these
            // references before System.gc() runs.
            this.ghostImage = loadImageSafe("n");
            this.stunnedGhostImage = loadImageSafe("n");
            this.shipImage = loadImageSafe("n");
            this.soldierImage = loadImageSafe("n");
            paneImage = loadImageSafe("n");
            boardImage = loadImageSafe("n");
            switch (StageStore.currentStage)
            {
                case 0:
                case 2:
                case 4:
                    this.lightImage = loadImageSafe("n");
            }
            System.gc();
        }
    }

    public final void loadLevel()
    {
        // Reads "/level" followed by the stage number and ".map" from the resources, so stage 3
        // reads /level3.map.
        InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/level").append(StageStore.currentStage).append(".map").toString());
        DataInputStream dis = new DataInputStream(is);

        try
        {
            // File layout: width and height bytes, one skipped byte, the player's tile x and y
            // bytes, the heading as an int, then the score and unit-count bytes, and finally the
            // unit records.
            this.mapWidth = dis.readByte();
            this.mapHeight = dis.readByte();
            dis.readByte();
            // The grid is [height][width], read as rows then columns; every cell starts empty at
            // -1.
            this.grid = new byte[this.mapHeight][this.mapWidth];

            for (int i2 = this.mapHeight - 1; i2 >= 0; i2--)
            {
                for (int c = this.mapWidth - 1; c >= 0; c--)
                {
                    this.grid[i2][c] = -1;
                }
            }

            this.playerX = dis.readByte() << 13;
            this.playerY = dis.readByte() << 13;
            // The heading is read as a four-byte int and cut down to a short.
            this.headingDeg = (short)dis.readInt();
            updateTrig();

            this.score = dis.readByte();
            this.unitTotal = dis.readByte();

            this.unitX = new int[this.unitTotal];
            this.unitY = new int[this.unitTotal];
            this.unitType = new byte[this.unitTotal];
            this.unitHp = new short[this.unitTotal];
            this.unitTeam = new byte[this.unitTotal];
            this.unitHitFlash = new byte[this.unitTotal];
            this.unitAnim = new byte[this.unitTotal];
            this.unitActive = new boolean[this.unitTotal];
            this.unitFrame = new byte[this.unitTotal];
            this.unitOnScreen = new boolean[this.unitTotal];
            this.unitProjectedX = new short[this.unitTotal];
            this.unitProjectedY = new short[this.unitTotal];
            this.unitScreenX = new short[this.unitTotal];
            this.unitScreenY = new short[this.unitTotal];

            // Clears every unit slot so that slots with no record in the file read as absent, with
            // hp -1.
            for (int u = this.unitTotal - 1; u >= 0; u--)
            {
                this.unitX[u] = -1;
                this.unitY[u] = -1;
                this.unitType[u] = -1;
                this.unitHp[u] = -1;
                this.unitTeam[u] = -1;
                this.unitHitFlash[u] = -1;
                this.unitAnim[u] = -1;
                this.unitActive[u] = false;
                this.unitFrame[u] = -1;
                this.unitOnScreen[u] = false;
                this.unitProjectedX[u] = -1;
                this.unitProjectedY[u] = -1;
                this.unitScreenX[u] = -1;
                this.unitScreenY[u] = -1;
            }

            // Each record is x, y, type, an hp short and a team byte. With records A, B, -2, C, D,
            // -1, groupEnds becomes {1, 3, -1, ...}, unitCount is 2, and C and D hold negated hp.
            byte unitIdx = 0;
            int b = 0;
            byte x;
            byte y;
            byte type;

            // -1 ends the unit list, -2 closes the current group of units
            while ((x = dis.readByte()) != -1)
            {
                if (x == -2)
                {
                    // Stores the index of the last unit in the closing group. Group b spans the
                    // entries after groupEnds[b-1] up to groupEnds[b]; group 0 starts at index 0.
                    this.groupEnds[b] = (byte)(unitIdx - 1);
                    b++;
                }
                else
                {
                    y = dis.readByte();
                    this.unitX[unitIdx] = x << 13;
                    this.unitY[unitIdx] = y << 13;
                    type = dis.readByte();
                    this.unitType[unitIdx] = type;

                    // Only the first group is live from the start: it is counted and placed in the
                    // grid. Later groups keep hp negated until activateNextGroup restores it.
                    if (b == 0)
                    {
                        this.unitCount++;
                    }

                    this.unitHp[unitIdx] = dis.readShort();
                    if (b > 0)
                    {
                        this.unitHp[unitIdx] = (short)(-this.unitHp[unitIdx]);
                    }
                    else
                    {
                        // The grid is indexed [y][x], matching the row-then-column order used
                        // everywhere else.
                        this.grid[y][x] = unitIdx;
                    }

                    this.unitTeam[unitIdx] = dis.readByte();
                    unitIdx++;
                }
            }

            // Closes the last group at the -1 terminator.
            this.groupEnds[b] = (byte)(unitIdx - 1);
            this.minCol = 1;
            // With a width of 20, the player may stand from column 1 through column 18.
            this.maxCol = (byte)(this.mapWidth - 2);
            this.minRow = 1;
            this.maxRow = (byte)(this.mapHeight - 2);
            this.radarViewX = this.mapWidth;
            this.radarViewY = this.mapHeight;
        }
        catch (Exception e)
        {
            // A read error leaves whatever was filled before it; the stream is still closed, and
            // images still load.
            e.printStackTrace();
        }

        try
        {
            dis.close();
        }
        catch (Exception e)
        {
        }

        loadImages();
    }

    /**
     * Brings in the next group. The first groupEnds entry not yet zeroed is the end of the
     * previous group; it is zeroed so the next call moves on. Units after it, up to the following
     * entry, get their hp restored and a grid cell.
     */
    public final void activateNextGroup()
    {
        // Trace with {1, 3, -1, ...}: the first call finds slot 0, zeroes it and places units 2
        // and 3. The second call starts from 3, but the next slot holds -1, so no unit is placed.
        int firstGroup = -1;
        for (int i = 0; i < this.groupEnds.length; i++)
        {
            if (this.groupEnds[i] != 0)
            {
                firstGroup = i;
                break;
            }
        }

        byte start = this.groupEnds[firstGroup];
        this.groupEnds[firstGroup] = 0;
        int nextGroup = firstGroup + 1;

        if (nextGroup >= this.groupEnds.length) return;
        if (this.groupEnds[nextGroup] == 0) return;

        byte end = this.groupEnds[nextGroup];
        int u = start + 1;

        while (u <= end)
        {
            byte range = rangeForType(this.unitType[u]);
            // The distance is measured in sub-steps, eight to a tile, which is the same unit
            // rangeForType returns.
            int dX = this.unitX[u] - this.playerX >> 10;
            int dY = this.unitY[u] - this.playerY >> 10;

            // only units outside the player's reach are brought in
            if (range * range < dX * dX + dY * dY)
            {
                this.unitHp[u] = (short)(-this.unitHp[u]);
                // Shifting right 10 and then 3 turns the fixed-point position into a tile index
                // for the grid.
                int gridX = this.unitX[u] >> 10 >> 3;
                int gridY = this.unitY[u] >> 10 >> 3;
                this.grid[gridY][gridX] = (byte)u;
                this.unitCount++;
            }
            u++;
        }
    }

    /**
     * Returns a value in 0..max inclusive and needs max of at least 0. nextInt can be negative, so
     * the first % can be negative too; adding max+1 and taking % again folds it back. With max 5
     * and r -4, the result is 2.
     */
    public final int randomInt(int max)
    {
        int r = this.random.nextInt() % (max + 1);
        return (r + (max + 1)) % (max + 1);
    }

    /**
     * The touch radius in sub-steps, eight to a tile: 4 for types 0 and 1, 13 for type 2, and 0
     * for any other type. tryMove and activateNextGroup both use it.
     */
    public final byte rangeForType(byte type)
    {
        int dist = 0;
        switch (type)
        {
            case 0:
            case 1:
                dist = 4;
                break;
            case 2:
                dist = 13;
        }
        return (byte)dist;
    }

    public final void updateTrig()
    {
        this.cosHeading = TrigTable.cos(this.headingDeg);
        // The sine is taken of the negated heading; projectX and projectY rely on this sign.
        this.sinHeading = TrigTable.sin(-this.headingDeg);
    }

    public final void turnLeft(boolean accel)
    {
        switch (this.phase)
        {
            case 0:
                // The heading moves by the speed from before this call's update. Held from speed
                // 1, turns go 1, 2, 3, 4, 4 degrees. A single +360 is enough to wrap, because a
                // step is at most 4.
                this.headingDeg -= this.turnSpeed;
                if (accel)
                {
                    if (this.turnSpeed + 1 <= 4)
                    {
                        this.turnSpeed++;
                    }
                }
                else
                {
                    this.turnSpeed = 1;
                }

                if (this.headingDeg < 0)
                {
                    this.headingDeg += 360;
                }

                // The angle, scrollX and aimAngle move opposite to the heading, so the drawn
                // background scrolls against the turn.
                this.angle = (short)((this.angle + this.turnSpeed) % 360);
                this.scrollX += this.turnSpeed;
                this.scrollX %= 32;
                this.aimAngle += this.turnSpeed;
                if (this.aimAngle >= 360)
                {
                    this.aimAngle -= 360;
                }

                updateTrig();
                break;
        }
    }

    public final void turnRight(boolean accel)
    {
        switch (this.phase)
        {
            case 0:
                this.headingDeg += this.turnSpeed;
                if (accel)
                {
                    if (this.turnSpeed + 1 <= 4)
                    {
                        this.turnSpeed++;
                    }
                }
                else
                {
                    this.turnSpeed = 1;
                }

                if (this.headingDeg >= 360)
                {
                    this.headingDeg -= 360;
                }

                // Java's % keeps the sign here, so the angle can drop below 0 when turning right.
                this.angle = (short)((this.angle - this.turnSpeed) % 360);
                this.scrollX -= this.turnSpeed;
                this.scrollX %= 32;
                this.aimAngle -= this.turnSpeed;
                if (this.aimAngle < 0)
                {
                    this.aimAngle += 360;
                }

                updateTrig();
                break;
        }
    }

    /**
     * Moves the player one step for the key codes UP, DOWN, KEY_NUM1 or KEY_NUM3. Any other code
     * gives a target of (0, 0), which lies outside the bounds and only sets blockedTimer.
     */
    public final void tryMove(int dir)
    {
        int maxY;
        int maxX;
        int nextX = 0;
        int nextY = 0;

        if (dir == Canvas.UP)
        {
            // Forward and back use the heading minus 90 degrees; KEY_NUM1 and KEY_NUM3 step
            // sideways along the heading itself.
            nextX = this.playerX + TrigTable.cos(this.headingDeg - 90) * 4;
            nextY = this.playerY + TrigTable.sin(this.headingDeg - 90) * 4;
        }
        else if (dir == Canvas.DOWN)
        {
            nextX = this.playerX - TrigTable.cos(this.headingDeg - 90) * 4;
            nextY = this.playerY - TrigTable.sin(this.headingDeg - 90) * 4;
        }
        else if (dir == Canvas.KEY_NUM1)
        {
            nextX = this.playerX - TrigTable.cos(this.headingDeg) * 4;
            nextY = this.playerY - TrigTable.sin(this.headingDeg) * 4;
        }
        else if (dir == Canvas.KEY_NUM3)
        {
            nextX = this.playerX + TrigTable.cos(this.headingDeg) * 4;
            nextY = this.playerY + TrigTable.sin(this.headingDeg) * 4;
        }

        // Adding 4 sub-steps before the shift rounds to the nearest tile instead of rounding down.
        int gridX = (nextX >> 10) + 4 >> 3;
        int gridY = (nextY >> 10) + 4 >> 3;
        int minX = this.minCol << 13;
        maxX = this.maxCol << 13;
        int minY = this.minRow << 13;
        maxY = this.maxRow << 13;

        // The bounds check comes before the unit scan, so a refused step never consumes a unit.
        if ((nextX < minX) || (nextX > maxX) || (nextY < minY) || (nextY > maxY))
        {
            this.blockedTimer = 20;
            return;
        }

        // Scans the 7 by 7 block of cells around the target tile, clipped to the map.
        for (int dx = -3; dx < 4; dx++)
        {
            for (int dy = -3; dy < 4; dy++)
            {
                int cx = dx + gridX;
                int cy = dy + gridY;

                if ((cx > -1) && (cx < this.mapWidth) && (cy > -1) && (cy < this.mapHeight))
                {
                    byte u = this.grid[cy][cx];
                    // Removed units (-1) and units in groups not yet activated (other negative hp)
                    // do not block the step.
                    if ((u != -1) && (this.unitHp[u] > -1))
                    {
                        int blocked = 0;
                        byte range = rangeForType(this.unitType[u]);
                        int absDX = TrigTable.abs(this.unitX[u] - nextX >> 10);
                        int absDY = TrigTable.abs(this.unitY[u] - nextY >> 10);

                        // Touching any present unit stops the move. A type 2 unit is also
                        // consumed: it is removed from the grid and the counts. It restores
                        // damageOfType(2) = 10 health, or adds 10 to maxHealth when health is
                        // already full.
                        if (range * range >= absDX * absDX + absDY * absDY)
                        {
                            if (this.unitType[u] == 2)
                            {
                                byte cellX = (byte)(this.unitX[u] >> 10 >> 3);
                                byte cellY = (byte)(this.unitY[u] >> 10 >> 3);
                                this.grid[cellY][cellX] = -1;
                                this.unitHp[u] = -1;
                                this.unitCount--;
                                this.soldiersRescued++;

                                // With health 100 and maxHealth 100, maxHealth becomes 110 and
                                // health stays 100. With health 95, it becomes 105 and is capped
                                // at 100.
                                if (this.health == this.maxHealth)
                                {
                                    this.maxHealth += damageOfType((byte)2);
                                }
                                else
                                {
                                    this.health += damageOfType((byte)2);
                                    if (this.health > this.maxHealth)
                                    {
                                        this.health = this.maxHealth;
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }

        // The position is committed only when no unit was touched; the scroll moves 4, the same
        // step size, and wraps at 32.
        this.playerX = nextX;
        this.playerY = nextY;

        if (dir == Canvas.UP)
        {
            this.scrollY += 4;
            this.scrollY %= 32;
        }
        else if (dir == Canvas.DOWN)
        {
            this.scrollY -= 4;
            this.scrollY %= 32;
        }
        else if (dir == Canvas.KEY_NUM1)
        {
            this.scrollX -= 4;
            this.scrollX %= 32;
        }
        else if (dir == Canvas.KEY_NUM3)
        {
            this.scrollX += 4;
            this.scrollX %= 32;
        }
    }

    public final void drawAim(Graphics g)
    {
        // Anchors follow the Graphics constants: 17 is top and horizontal centre, 36 is
        // bottom-left, 33 is bottom-centre.
        g.setClip(0, 0, 128, 128);

        if (this.hurtFlash == 0)
        {
            g.setColor(16777215);
            g.fillRect(0, 0, 128, 128);
        }

        g.drawImage(aimImage, 64, 64, 17);

        switch (StageStore.currentStage)
        {
            case 0:
            case 2:
            case 4:
                g.drawImage(this.lightImage, 88, 123, 36);
                break;
        }

        // The muzzle flash is drawn at two spots, at fireTimer 2 and at 0, and not at 3 or 1.
        if (this.fireTimer == 2)
        {
            g.drawImage(fireImage, 74, 108, 36);
        }
        else if (this.fireTimer == 0)
        {
            g.drawImage(fireImage, 64, 88, 36);
        }

        g.setClip(0, 0, 128, 128);
        g.drawImage(paneImage, 64, 128, 33);
    }

    public final void drawStatus(Graphics g)
    {
        g.setClip(0, 0, 128, 128);
        byte x = 0;
        byte y = 0;
        int scoreX = 0;

        g.drawImage(bloodImage, x + 2, y + 5, 20);

        // Health is split into hundreds, tens and ones; 107 gives 1, 0 and 7.
        int hp100 = this.health / 100;
        int hp10 = this.health % 100 / 10;
        int hp1 = this.health % 10;
        int charW = 6;
        int charH = 6;

        x += 6;
        y += 12;

        // numbersImage is a strip of 6-pixel digits; clipping to one cell and shifting the strip
        // left by digit × 6 shows only that digit.
        g.setClip(x, y, charW, charH);
        g.drawImage(numbersImage, x - hp100 * charW, y, 20);

        x += 6;
        g.setClip(x, y, charW, charH);
        g.drawImage(numbersImage, x - hp10 * charW, y, 20);

        x += 6;
        g.setClip(x, y, charW, charH);
        g.drawImage(numbersImage, x - hp1 * charW, y, 20);

        // The score is drawn at (33, 2) in white; a score of 3 shows "60".
        int scoreVal = this.score * 20;

        scoreX = 33;
        y = 2;

        g.setClip(0, 0, 128, 128);
        g.setColor(16777215);
        g.setFont(smallFont);
        g.drawString(new StringBuffer().append(scoreVal).append("").toString(), scoreX, y, 20);
    }

    /**
     * Acts only when fireTimer is -1, then marks it 3. It scans screen rows from y 124 upward in
     * steps of 4 while 128 - y stays within shotRange; 44 gives rows 124 down to 84. Units are
     * checked from last to first, and the scan stops at the first hit.
     */
    public final void attackNearest()
    {
        if (this.fireTimer != -1)
        {
            return;
        }

        this.fireTimer = 3;
        int index = 0;
        int screenY = 124;

        while (128 - screenY <= this.shotRange)
        {
            index = this.unitTotal - 1;
            while (index >= 0)
            {
                // Skips removed units and units whose group is not yet active.
                if (!(this.unitHp[index] <= -1))
                {
                    if (this.unitOnScreen[index])
                    {
                        byte frame = this.unitFrame[index];
                        // A frame of -1 means the unit has no frame to measure, so it cannot be
                        // hit.
                        if (frame != -1)
                        {
                            int width = spriteWidthOf(index, frame);
                            int halfWidth = width >> 1;
                            int dX = TrigTable.abs(this.unitScreenX[index] - 64);
                            int dY = TrigTable.abs(this.unitScreenY[index] - screenY);

                            // A hit lands when the unit's stored screen position is within half
                            // its sprite width of (64, row).
                            if (halfWidth * halfWidth >= dX * dX + dY * dY)
                            {
                                this.unitHitFlash[index] = 4;
                                byte gridX = (byte)(this.unitX[index] >> 10 >> 3);
                                byte gridY = (byte)(this.unitY[index] >> 10 >> 3);

                                if (this.unitType[index] != 2)
                                {
                                    // Other types lose 10 hp per hit and die only below 0: a unit
                                    // with 10 hp survives at 0 and dies on the next hit at -10.
                                    this.unitHp[index] = (short)(this.unitHp[index] - 10);
                                    if (this.unitHp[index] < 0)
                                    {
                                        killUnit(index);
                                    }
                                }
                                else
                                {
                                    // Hitting a type 2 unit removes it and costs the player 10
                                    // health, clamped at 0; it does not count toward unitsKilled.
                                    this.grid[gridY][gridX] = -1;
                                    this.unitHp[index] = -1;
                                    this.unitCount--;
                                    this.health -= damageOfType((byte)2);
                                    if (this.health < 0)
                                    {
                                        this.health = 0;
                                    }
                                }
                                // One shot hits at most one unit.
                                return;
                            }
                        }
                    }
                }
                index--;
            }
            screenY -= 4;
        }
    }

    /**
     * Sprite width by unit type and frame; any other type gives -1, and spriteHeightOf works
     * the same way.
     */
    public final short spriteWidthOf(int u, byte frame)
    {
        short width = -1;
        switch (this.unitType[u])
        {
            case 0:
                width = ghostWidths[frame];
                break;
            case 1:
                width = shipWidths[frame];
                break;
            case 2:
                width = soldierWidths[frame];
        }

        return width;
    }

    public final short spriteHeightOf(int u, byte frame)
    {
        short height = -1;
        switch (this.unitType[u])
        {
            case 0:
                height = ghostHeights[frame];
                break;
            case 1:
                height = shipHeights[frame];
                break;
            case 2:
                height = soldierHeights[frame];
        }

        return height;
    }

    /**
     * The type 2 value serves both as the heal from type 2 units in tryMove and as the damage they
     * deal in attackNearest.
     */
    public final int damageOfType(byte type)
    {
        int dmg = 0;

        switch (type)
        {
            case 0:
                dmg = 10;
                break;
            case 1:
                dmg = 30;
                break;
            case 2:
                dmg = 10;
        }

        return dmg;
    }

    /**
     * The unit must be present in the grid; a second call on the same unit would decrement
     * unitCount again.
     */
    public final void killUnit(int u)
    {
        byte gridX = (byte)(this.unitX[u] >> 10 >> 3);
        byte gridY = (byte)(this.unitY[u] >> 10 >> 3);
        this.unitHp[u] = -1;
        this.unitHitFlash[u] = 4;
        this.grid[gridY][gridX] = -1;
        this.unitCount--;
        this.unitsKilled++;
    }

    public final void drawSoldier(Graphics g, int screenX, int screenY, int size, int clipY, byte frame, byte hitFlag)
    {
        // screenY is the bottom edge of the sprite: the clip box spans clipY pixels above it and
        // size pixels to the right of screenX.
        int drawY = screenY - clipY;
        g.setClip(screenX, drawY, size, clipY);
        g.drawImage(soldierImage, screenX - soldierOriginX[frame], drawY - soldierOriginY[frame], 20);

        // An anchor of 3 centres hitImage on the sprite's clip box.
        if (hitFlag == 4)
        {
            g.setClip(0, 0, 128, 128);
            g.drawImage(hitImage, screenX + (size >> 1), drawY + (clipY >> 1), 3);
        }
    }

    public final void drawShip(Graphics g, int screenX, int screenY, int size, int clipY, byte frame, byte hitFlag)
    {
        int drawY = screenY - clipY;
        g.setClip(screenX, drawY, size, clipY);
        g.drawImage(shipImage, screenX - shipOriginX[frame], drawY - shipOriginY[frame], 20);

        if (hitFlag == 4)
        {
            g.setClip(0, 0, 128, 128);
            g.drawImage(hitImage, screenX + (size >> 1), drawY + (clipY >> 1), 3);
        }
    }

    /**
     * drawGhost and drawStunnedGhost share ghostOriginX/Y, so their sheets must use the same frame
     * layout.
     */
    public final void drawGhost(Graphics g, int screenX, int screenY, int size, int clipY, byte frame, byte hitFlag)
    {
        int drawY = screenY - clipY;
        g.setClip(screenX, drawY, size, clipY);
        g.drawImage(ghostImage, screenX - ghostOriginX[frame], drawY - ghostOriginY[frame], 20);

        if (hitFlag == 4)
        {
            g.setClip(0, 0, 128, 128);
            g.drawImage(hitImage, screenX + (size >> 1), drawY + (clipY >> 1), 3);
        }
    }

    public final void drawStunnedGhost(Graphics g, int screenX, int screenY, int size, int clipY, byte frame, byte hitFlag)
    {
        int drawY = screenY - clipY;
        g.setClip(screenX, drawY, size, clipY);
        g.drawImage(stunnedGhostImage, screenX - ghostOriginX[frame], drawY - ghostOriginY[frame], 20);

        if (hitFlag == 4)
        {
            g.setClip(0, 0, 128, 128);
            g.drawImage(hitImage, screenX + (size >> 1), drawY + (clipY >> 1), 3);
        }
    }

    public final short projectX(int worldX, int worldY)
    {
        // Takes the offset from the player, rotates it by the cached heading, shifts it right 10
        // twice and adds 480, so the player's own position maps to 480.
        int dx = worldX - this.playerX;
        int dy = worldY - this.playerY;
        int rx = dx * this.cosHeading - dy * this.sinHeading >> 10;
        return (short)((short)(rx >> 10) + 480);
    }

    public final short projectY(int worldX, int worldY)
    {
        int dx = worldX - this.playerX;
        int dy = worldY - this.playerY;
        int ry = dy * this.cosHeading + dx * this.sinHeading >> 10;
        return (short)((short)(ry >> 10) + 480);
    }

    public final int[] projectSprite(int wx, int wy, int playerY)
    {
        // Takes projected coordinates centred on 480 and returns {screen x, screen y, frame,
        // scale}.
        int relX = wx - 480;
        int relY = wy - 480;
        int zNear = 32;
        // With playerY 0, distance is 128, screenY 128, the frame 0 and the scale 1024. With 32,
        // they are 64, 96, 4 and 512. A playerY of at least 0 keeps the frame in 0..7.
        int distance = 4096 / (playerY + zNear);
        int screenY = 64 + (distance >> 1);
        int scaleY = distance << 10;
        int zDepth = 128;
        int scale = scaleY / zDepth;

        // The depth is the negated relY, raised to at least 50, so points at or behind the viewer
        // use a depth of 50.
        if (-relY < 50)
        {
            relY = 50;
        }
        else
        {
            relY = -relY;
        }

        int fov = 30;
        // A perspective divide by depth, using a 30-degree half view, centred at x 64.
        int projX = relX * 64 * TrigTable.cos(fov) / (relY * TrigTable.sin(fov));
        projX += 64;

        int anim = (128 - distance) / 16;
        int NUM_ANIMS = 7;
        if (anim > NUM_ANIMS)
        {
            anim = NUM_ANIMS;
        }

        int[] result = new int[4];
        result[0] = projX;
        result[1] = screenY;
        result[2] = anim;
        result[3] = scale;
        return result;
    }

    public final void drawBackground(Graphics g)
    {
        // Tiles start one tile left of scrollX; with scrollX 10, columns sit at -22, 10, 42, 74
        // and 106, covering the full 128 pixels.
        int startX = this.scrollX - 32;
        int endX = 128;
        int startY = 0;
        int endY = 64;
        int sx = 0;
        int imageY = 54;

        g.setClip(0, 0, 128, 64);

        while (startX < endX)
        {
            startY = 0;
            endY = 64;
            while (startY < endY)
            {
                g.drawImage(backgroundAImage, startX, startY, 20);
                startY += 32;
            }
            startX += 32;
        }

        // In stages 1, 3 and 5, backgroundBImage is anchored bottom-left at y 54 and slides with
        // the angle. Angles above 270 move it left of the view by subtracting 360.
        switch (StageStore.currentStage)
        {
            case 1:
            case 3:
            case 5:
                sx = this.angle;
                if (sx > 270)
                {
                    sx -= 360;
                }
                g.drawImage(backgroundBImage, sx, imageY, 36);
                break;
        }

        startX = this.scrollX - 32;
        imageY = 64;

        // The lower half is clipped to y 64..127 and tiled with backgroundCImage, offset by both
        // scrollX and scrollY.
        g.setClip(0, imageY, 128, 64);

        while (startX < endX)
        {
            startY = this.scrollY - 32;
            endY = 64;
            while (startY < endY)
            {
                g.drawImage(backgroundCImage, startX, startY + imageY, 20);
                startY += 32;
            }
            startX += 32;
        }
    }
}
