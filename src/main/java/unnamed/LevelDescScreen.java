/*
 * Shows the current stage's name and its word-wrapped story text as a scrollable list on a 128x128
 * display. A scrollbar appears when the text is longer than the list, and two button images are
 * drawn at the bottom corners. reset rewraps the text for StageStore.currentStage into lines.
 * update reads the inherited keyAction to scroll or leave, and paint draws the visible window
 * starting at scrollOffset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LevelDescScreen extends BaseScreen {

    private byte scrollOffset;
    private Vector lines;
    private byte lineHeight;
    private byte visibleLines;
    private short textWidth;
    private short listHeight;
    private short textX;
    private short listY;

    public LevelDescScreen() {
        super();
        // With a font 12 pixels high, lineHeight is 14 and visibleLines is 128/14-3 = 6, giving
        // listHeight 84. textX is (128-106)>>1 = 11 and listY is (128-84+14)>>1 = 29, because the
        // shift is applied after the subtraction and addition.
        lineHeight = (byte) (smallFont.getHeight() + 2);
        visibleLines = (byte) (128 / lineHeight - 3);
        textWidth = 106;
        listHeight = (short) (lineHeight * visibleLines);
        textX = (short) (128 - textWidth >> 1);
        listY = (short) (128 - listHeight + lineHeight >> 1);
        lines = new Vector();
        reset();
    }

    public final void reset() {
        scrollOffset = 0;
        wrapText();
    }

    public final void update() {
        handleKey();
    }

    private void handleKey() {
        // Handle key input
        switch (keyAction) {

            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (scrollOffset > 0) {
                    scrollOffset--;
                }
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                if (scrollOffset + visibleLines < lines.size()) {
                    scrollOffset++;
                }
                break;
            // Both exits unload this screen (8) first. The -6 path also raises loadingOverlay and
            // forces a repaint with serviceRepaints, so the overlay is drawn before setScreen(6)
            // runs.
            case -7:
                MainCanvas.unloadScreen((byte) 8);
                MainCanvas.setScreen((byte) 7);
                break;
            case -6:
                MainCanvas.unloadScreen((byte) 8);
                loadingOverlay = true;
                MainCanvas.instance.repaint();
                MainCanvas.instance.serviceRepaints();
                MainCanvas.setScreen((byte) 6);
                loadingOverlay = false;
                break;
            default:
                break;

        }

        // Clear the key unless it is held down
        if (!keyHeld) {
            // 100 acts as the no-key value, so a tap scrolls once while a held key keeps repeating
            // on every update.
            keyAction = 100;
        }
    }

    private void wrapText() {
        lines.removeAllElements();

        String description = GameText.levelDescriptions[StageStore.currentStage];
        int index = 0;
        int length = description.length();

        while (index < length) {

            int start = index;
            int lineWidth = 0;

            // Greedy fit: characters are added until the width reaches textWidth or a '~' is
            // found.
            while (lineWidth < textWidth && index < length) {
                if (description.charAt(index) == '~') {
                    break;
                }

                lineWidth += smallFont.charWidth(description.charAt(index));
                index++;
            }

            // Stepping back one character drops the character that overshot, so no line is wider
            // than textWidth; a line exactly textWidth wide keeps its last character.
            if (lineWidth > textWidth) {
                index--;
            }

            lines.addElement(description.substring(start, index));
            // The '~' is consumed rather than drawn, so "~~" produces an empty line.
            if (index < length && description.charAt(index) == '~') {
                index++;
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, 128, 128);

        g.setColor(0xFFFFFF);
        g.setFont(smallFont);
        // The title is centred in the band above the list, at (listY - font height) >> 1.
        g.drawString(GameText.levelNames[StageStore.currentStage], 64, listY - smallFont.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);

        for (int lineIndex = 0; lineIndex < visibleLines && lineIndex + scrollOffset < lines.size(); ++lineIndex) {
            g.drawString((String) lines.elementAt(scrollOffset + lineIndex), textX, listY + lineHeight * lineIndex, Graphics.TOP | Graphics.LEFT);
        }

        if (lines.size() > visibleLines) {
            int height = listHeight;
            int x = 128 - (textX >> 1) - 2;
            // The thumb covers the visible share of the lines. With 10 lines, offset 2 and the
            // layout above, thumbY is 29+84*2/10 = 45 and thumbHeight is 29+84*8/10-45 = 51.
            int thumbY = listY + height * scrollOffset / lines.size();
            int thumbHeight = listY + height * (visibleLines + scrollOffset) / lines.size() - thumbY;
            g.drawRect(x, listY - 1, 4, height + 1);
            g.fillRect(x, thumbY, 4, thumbHeight);
            // Black lines across the thumb ends, with white lines one pixel outside them, separate
            // the thumb from the frame.
            g.setColor(0x0);
            g.drawLine(x - 1, thumbY, x + 4 + 2, thumbY);
            g.drawLine(x - 1, thumbY + thumbHeight, x + 4 + 2, thumbY + thumbHeight);
            g.setColor(0xFFFFFF);
            g.drawLine(x, thumbY - 1, x + 4, thumbY - 1);
            g.drawLine(x, thumbY + thumbHeight + 1, x + 4, thumbY + thumbHeight + 1);
        }

        g.setClip(0, 0, 128, 128);
        g.drawImage(okButtonImage, 2, 125, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(backButtonImage, 125, 125, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
