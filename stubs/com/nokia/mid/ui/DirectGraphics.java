/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry
 * serves. It wraps a MIDP Graphics and fills polygons in an ARGB colour, blended by its alpha over
 * what is already drawn.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Only fillPolygon is offered here; Nokia's DirectGraphics is an interface that also has image and
 * pixel methods.
 */
public class DirectGraphics {

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/**
	 * Fills the polygon of the n points read from xPoints[xOffset..] and yPoints[yOffset..] with
	 * the ARGB colour, scan line by scan line (even-odd rule, pixel centres).
	 */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int n,
			int argbColor) {
		int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, xPoints[xOffset + i]);
			maxX = Math.max(maxX, xPoints[xOffset + i]);
			minY = Math.min(minY, yPoints[yOffset + i]);
			maxY = Math.max(maxY, yPoints[yOffset + i]);
		}
		int width = maxX - minX;
		int height = maxY - minY;
		if (n < 3 || width <= 0 || height <= 0) {
			return;
		}
		int[] rgb = new int[width * height];
		for (int row = 0; row < height; row++) {
			double y = minY + row + 0.5;
			for (int col = 0; col < width; col++) {
				double x = minX + col + 0.5;
				boolean inside = false;
				for (int i = 0, j = n - 1; i < n; j = i++) {
					int xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
					int xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
					if ((yi > y) != (yj > y) && x < xi + (y - yi) * (xj - xi) / (yj - yi)) {
						inside = !inside;
					}
				}
				if (inside) {
					rgb[row * width + col] = argbColor;
				}
			}
		}
		g.drawRGB(rgb, 0, width, minX, minY, width, height, true);
	}
}
