/*
 * Shows the help or contact text, chosen by MainCanvas.lastScreenId, as a scrolling page of
 * wrapped lines on a 128×128 screen. The constructor and reset rebuild the line list through
 * wrapText. update reads the shared key state on each call to scroll the page or leave. paint
 * draws the visible window of lines, plus a proportional scrollbar when the text overflows one
 * page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 滚动文本屏幕
 * 显示帮助或关于信息，支持滚动浏览
 */
public final class ScrollingTextScreen extends BaseScreen {
  private byte scrollOffset;
  private Vector lines;
  private byte lineHeight = (byte)(smallFont.getHeight() + 2);
  /**
   * With a 12-pixel font, lineHeight is 14, giving 128/14 - 3 = 6 lines per page and an 84-pixel
   * scrollbar; the shifts apply after the subtraction, so textX is (128-106)>>1 = 11 and textY is
   * (128-84+14)>>1 = 29.
   */
  private byte linesPerPage = (byte)(128 / lineHeight - 3);
  private short wrapWidth = 106;
  private short scrollbarLength = (short)(lineHeight * linesPerPage);
  private short textX = (short)(128 - wrapWidth >> 1);
  private short textY = (short)(128 - scrollbarLength + lineHeight >> 1);

  public ScrollingTextScreen() {
    this.lines = new Vector();
    this.reset();
  }

  public final void reset() {
    this.scrollOffset = 0;
    this.wrapText();
  }

  public final void update() {
    this.handleInput();
  }

  private void handleInput() {
    switch (keyAction) {
      case -7 -> {
        MainCanvas.unloadScreen((byte)4);
        MainCanvas.setScreen((byte)1);
      }
      case Canvas.FIRE -> {
        MainCanvas.unloadScreen((byte)4);
        MainCanvas.setScreen((byte)1);
      }
      case Canvas.UP -> {
        if (this.scrollOffset > 0) {
          --this.scrollOffset;
        }
      }
      case Canvas.DOWN -> {
        // scrollOffset stops once the last line reaches the bottom of the page, so offset plus
        // linesPerPage never exceeds the line count.
        if (this.scrollOffset + this.linesPerPage < this.lines.size()) {
          ++this.scrollOffset;
        }
      }
      case Canvas.KEY_NUM2 -> {
        if (this.scrollOffset > 0) {
          --this.scrollOffset;
        }
      }
      case Canvas.KEY_NUM5 -> {
        MainCanvas.unloadScreen((byte)4);
        MainCanvas.setScreen((byte)1);
      }
      case Canvas.KEY_NUM8 -> {
        if (this.scrollOffset + this.linesPerPage < this.lines.size()) {
          ++this.scrollOffset;
        }
      }
      default -> {}
    }

    // Clearing keyHeld and setting keyAction to 100, a value no case matches, makes each press act
    // only once.
    keyHeld = false;
    keyAction = 100;
  }

  private void wrapText() {
    this.lines.removeAllElements();

    String text = "";
    switch (MainCanvas.lastScreenId) {
      case 4 -> text = GameText.helpText;
      case 5 -> text = GameText.contactText;
      default -> {}
    }

    int pos = 0;
    int length = text.length();

    while (pos < length) {
      int start = pos;
      int lineWidth;

      // '~' (126) forces a line break
      for (lineWidth = 0; lineWidth < this.wrapWidth && pos < length && text.charAt(pos) != 126; ++pos) {
        lineWidth += smallFont.charWidth(text.charAt(pos));
      }

      // The last character pushed the width past the limit, so it moves to the next line: at 104
      // pixels, a 5-pixel character gives 109 > 106 and pos steps back.
      if (lineWidth > this.wrapWidth) {
        --pos;
      }

      // Breaks fall wherever the width runs out, even inside a word, and a '~' is never copied
      // into a line.
      this.lines.addElement(text.substring(start, pos));

      // Skipping the '~' starts the next line after it; two '~' in a row therefore yield an empty
      // line.
      if (pos < length && text.charAt(pos) == 126) {
        ++pos;
      }
    }
  }

  public final void paint(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, 128, 128);
    graphics.setColor(16777215);
    graphics.setFont(smallFont);

    switch (MainCanvas.lastScreenId) {
      case 4 ->
        graphics.drawString(GameText.helpLabel, 64, this.textY - smallFont.getHeight() >> 1, 17);
      case 5 ->
        graphics.drawString(GameText.aboutLabel, 64, this.textY - smallFont.getHeight() >> 1, 17);
      default -> {}
    }

    for (int lineIndex = 0; lineIndex < this.linesPerPage && lineIndex + this.scrollOffset < this.lines.size(); ++lineIndex) {
      graphics.drawString((String)this.lines.elementAt(this.scrollOffset + lineIndex), this.textX, this.textY + this.lineHeight * lineIndex, 20);
    }

    if (this.lines.size() > this.linesPerPage) {
      short barHeight = this.scrollbarLength;
      int barX = 128 - (this.textX >> 1) - 2;
      // The thumb's position and length scale the bar by offset and page size over the line count:
      // with 12 lines, offset 3 and an 84-pixel bar, thumbY is 29+21 = 50 and barSize is 29+63-50
      // = 42.
      int scrollThumbY = this.textY + barHeight * this.scrollOffset / this.lines.size();
      int barSize = this.textY + barHeight * (this.linesPerPage + this.scrollOffset) / this.lines.size() - scrollThumbY;
      graphics.drawRect(barX, this.textY - 1, 4, barHeight + 1);
      graphics.fillRect(barX, scrollThumbY, 4, barSize);
      // Black lines on the thumb's first row and just past its end, with white lines one pixel
      // beyond, mark the thumb's edges against the outlined track.
      graphics.setColor(0);
      graphics.drawLine(barX - 1, scrollThumbY, barX + 4 + 2, scrollThumbY);
      graphics.drawLine(barX - 1, scrollThumbY + barSize, barX + 4 + 2, scrollThumbY + barSize);
      graphics.setColor(16777215);
      graphics.drawLine(barX, scrollThumbY - 1, barX + 4, scrollThumbY - 1);
      graphics.drawLine(barX, scrollThumbY + barSize + 1, barX + 4, scrollThumbY + barSize + 1);
    }

    // The clip is reset to the full screen, then the back button is anchored by its bottom-right
    // corner at (125,125).
    graphics.setClip(0, 0, 128, 128);
    // Draw back button
    graphics.drawImage(backButtonImage, 125, 125, 40);
  }
}
