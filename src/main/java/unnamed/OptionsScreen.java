package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends BaseScreen
{
    public String soundOnLabel = "\u58f0\u97f3\uff08\u5f00\uff09";  // "Sound (On)"
    public String soundOffLabel = "\u58f0\u97f3\uff08\u5173\uff09";  // "Sound (Off)"
    public String[] difficultyLabels = {"\u96be\u5ea6\uff08\u4f4e\uff09", "\u96be\u5ea6\uff08\u9ad8\uff09"};  // "Difficulty (Low)", "Difficulty (High)"
    public byte selectedRow = 0;  // 0=sound, 1=difficulty
    public int menuTop;
    /**
     * menuTop = 64 - rowHeight centres the two rows on y 64.
     */
    public int rowHeight = BaseScreen.smallFont.getHeight() + 2;

    public OptionsScreen() {
        menuTop = 64 - rowHeight;
    }

    public final void update() {
        handleSelect();
    }

    /**
     * keyAction is reset to 100 after it is read, so each key press is handled once.
     */
    private void handleSelect() {
        int action = keyAction;
        keyAction = 100;
        keyHeld = false;

        switch (action) {
            // These codes leave the screen: screen 2 is unloaded before screen 1 is shown.
            case -7:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                MainCanvas.unloadScreen((byte) 2);
                MainCanvas.setScreen((byte) 1);
                return;

            // Each change is saved at once. difficulty cycles through 0 and 1 to match the two
            // difficultyLabels.
            case -6:
                if (selectedRow == 0) {
                    AudioManager.soundEnabled = !AudioManager.soundEnabled;
                    AudioManager.saveOptions();
                    return;
                }
                if (selectedRow == 1) {
                    AudioManager.difficulty++;
                    if (AudioManager.difficulty > 1) {
                        AudioManager.difficulty = 0;
                    }
                    AudioManager.saveOptions();
                    return;
                }
                break;

            // All four codes step the same way; with two rows, either direction lands on the other
            // row. With canContinue the difficulty row is hidden and the cursor stays on row 0.
            case Canvas.UP:
            case Canvas.DOWN:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                if (!canContinue) {
                    selectedRow++;
                    if (selectedRow > 1) {
                        selectedRow = 0;
                    }
                }
                break;
        }
    }

    public final void drawMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);

        g.setColor(16777215);
        g.setFont(BaseScreen.smallFont);

        if (AudioManager.soundEnabled) {
            g.drawString(soundOnLabel, 64, menuTop, 17);
        } else {
            g.drawString(soundOffLabel, 64, menuTop, 17);
        }

        if (!canContinue) {
            g.drawString(difficultyLabels[AudioManager.difficulty], 64, menuTop + rowHeight, 17);
        }

        // Draw selection cursor left of a seven-character label
        int cursorX = (128 - BaseScreen.smallFont.charWidth('\u4f60') * 7) >> 1;
        // Centres the cursor vertically in the selected row.
        int cursorY = menuTop + rowHeight * selectedRow + ((rowHeight - 4) >> 1);
        cursorX -= 4;  // cursor offset

        g.setColor(16777215);
        g.drawLine(cursorX + 0, cursorY - 4, cursorX + 0, cursorY + 4);
        g.drawLine(cursorX + 1, cursorY - 3, cursorX + 1, cursorY + 3);
        g.drawLine(cursorX + 2, cursorY - 2, cursorX + 2, cursorY + 2);
        g.drawLine(cursorX + 3, cursorY - 1, cursorX + 3, cursorY + 1);
        g.setClip(0, 0, 128, 128);

        g.drawImage(okButtonImage, 2, 125, 36);
        g.drawImage(backButtonImage, 125, 125, 40);
    }
}
