package com.ixvavex.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JWindow;

/**
 * Start-up window: shows an image with strings drawn on it for a while, then closes. The
 * constructor returns when the window has closed.
 */
public class SplashWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * A string drawn on the image, its baseline starting at point.
	 */
	public static class DrawString {
		public Font font;
		public Point point;
		public Color color;
		public String string;
	}

	public SplashWindow(String imagePath, long millis, final DrawString[] strings) {
		final ImageIcon icon = new ImageIcon(imagePath);
		JComponent picture = new JComponent() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				g.drawImage(icon.getImage(), 0, 0, this);
				for (DrawString ds : strings) {
					g.setFont(ds.font);
					g.setColor(ds.color);
					g.drawString(ds.string, ds.point.x, ds.point.y);
				}
			}
		};
		picture.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		setContentPane(picture);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		dispose();
	}
}
