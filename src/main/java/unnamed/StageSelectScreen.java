/*
 * Lets the player pick a stage from 0 up to StageStore.unlockedStages and start it. reset begins
 * the selection at StageStore.currentStage. handleInput moves the selection or leaves the screen,
 * and confirmSelection writes the pick back to StageStore.currentStage before switching to screen
 * 8. paint shows the stage name, with up and down arrows only where a move is still possible.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 关卡选择屏幕
 * 允许玩家在已解锁的关卡中选择
 */
public final class StageSelectScreen extends BaseScreen {
  public byte selectedIndex;

  public final void reset() {
    selectedIndex = StageStore.currentStage;
    keyAction = 100;
  }

  public final void update() {
    this.handleInput();
  }

  private void handleInput() {
    int key = keyAction;
    // The key is read and cleared first, so each press is handled on only one update.
    keyAction = 100;
    keyHeld = false;

    switch (key) {
      case -7, Canvas.FIRE, Canvas.KEY_NUM5 -> {
        MainCanvas.unloadScreen((byte)7);
        MainCanvas.setScreen((byte)1);
        return;
      }
      case -6 -> {
        this.confirmSelection();
        return;
      }
      case Canvas.UP, Canvas.KEY_NUM2 -> {
        if (this.selectedIndex > 0) {
          --this.selectedIndex;
          return;
        }

        return;
      }
      case Canvas.DOWN, Canvas.KEY_NUM8 -> {
        // The bound is inclusive, so the index runs from 0 to unlockedStages and
        // GameText.levelNames must hold at least unlockedStages + 1 names.
        if (this.selectedIndex < StageStore.unlockedStages) {
          ++this.selectedIndex;
          return;
        }
      }
      default -> {}
    }
  }

  private void confirmSelection() {
    // Set the stage
    StageStore.currentStage = this.selectedIndex;
    MainCanvas.unloadScreen((byte)7);
    MainCanvas.setScreen((byte)8);
  }

  public final void paint(Graphics graphics) {
    for (int x = 0; x < 128; x += 32) {
      for (int y = 0; y < 128; y += 32) {
        graphics.drawImage(backgroundAImage, x, y, 20);
      }
    }

    graphics.drawImage(paneImage, 64, 56, 3);
    graphics.setFont(smallFont);
    graphics.setColor(16777215);
    // Five wide-character widths approximate the name's width and place the left and right arrows
    // beside it.
    int textWidth = smallFont.charWidth('你') * 5;
    int lineHeight = smallFont.getHeight();
    graphics.drawString(GameText.levelNames[this.selectedIndex], 64, 64, 33);

    if (this.selectedIndex > 0) {
      int arrowY = 64 - lineHeight - 5 - 9;

      // Each 9×9 clip shows one cell of arrowImage, picked by offsetting where the image is drawn;
      // this arrow appears only when a lower index exists.
      graphics.setClip(60, arrowY, 9, 9);
      graphics.drawImage(arrowImage, 60, arrowY - 9, 20);
    }

    if (this.selectedIndex < StageStore.unlockedStages) {
      int arrowY = 64 + 5;

      graphics.setClip(60, arrowY, 9, 9);
      graphics.drawImage(arrowImage, 51, 60, 20);
    }

    int leftArrowX = 64 - textWidth / 2 - 9;
    int arrowY = 64 - lineHeight + 4;

    graphics.setClip(leftArrowX, arrowY, 9, 9);
    graphics.drawImage(arrowImage, leftArrowX - 9, arrowY, 20);

    int rightArrowX = 64 + textWidth / 2;
    arrowY = 64 - lineHeight + 4;

    graphics.setClip(rightArrowX, arrowY, 9, 9);
    graphics.drawImage(arrowImage, rightArrowX, arrowY, 20);

    graphics.setClip(0, 0, 128, 128);

    // draw menu buttons
    graphics.drawImage(okButtonImage, 2, 125, 36);
    // The back button is anchored by its bottom-right corner, mirroring the OK button at
    // bottom-left.
    graphics.drawImage(backButtonImage, 125, 125, 40);
  }
}
