/*
 * Shows a two-step splash on a 128x128 area. Stage 0 draws the logo text and slogan on white, and
 * stage 1 draws the logo image. Each update sleeps one second on the game loop thread, so each
 * stage stays up about one second. It then unloads screen 0 and switches to the menu, screen 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LogoScreen extends BaseScreen {
	private int stage = 0;

	public final void draw(Graphics g) {
		switch (stage) {
			case 0:
				// 16777215 is 0xFFFFFF, white.
				g.setColor(16777215);
				g.fillRect(0, 0, 128, 128);
				g.drawImage(BaseScreen.logoTextImage, 64, 46, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(BaseScreen.sloganImage, 64, 82, Graphics.HCENTER | Graphics.TOP);
				break;
			case 1:
				g.setColor(16777215);
				g.fillRect(0, 0, 128, 128);
				g.drawImage(BaseScreen.logoImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
				break;
		}
	}

	public final void update() {
		switch (stage) {
			case 0:
				sleep(1000L);
				stage = 1;

				break;
			case 1:
				sleep(1000L);
				MainCanvas.unloadScreen((byte) 0);
				MainCanvas.setScreen((byte) 1);
				break;
		}
	}
}
