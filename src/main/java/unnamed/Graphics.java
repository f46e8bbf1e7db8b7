package unnamed;

/** The program's drawing surface: wraps the MIDP Graphics of the game canvas. */
public final class Graphics {

    public final javax.microedition.lcdui.Graphics g;

    public Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public void setColor(int color) {
        g.setColor(color);
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /** Blends color (ARGB, its alpha byte as opacity) over the rectangle, clipped to the visible area. */
    public void fillOverlayRect(int x, int y, int w, int h, int color) {
        int x1 = Math.max(x, g.getClipX());
        int y1 = Math.max(y, g.getClipY());
        int x2 = Math.min(x + w, g.getClipX() + g.getClipWidth());
        int y2 = Math.min(y + h, g.getClipY() + g.getClipHeight());
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        // Drawn as an image: MicroEmulator's drawRGB ignores the translation and the clip.
        int[] pixels = new int[(x2 - x1) * (y2 - y1)];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color;
        }
        g.drawImage(javax.microedition.lcdui.Image.createRGBImage(pixels, x2 - x1, y2 - y1, true), x1, y1, 20);
    }

    /** Blends color over the whole given area (the map); only its visible part is drawn. */
    public void fillOverlay(int x, int y, int w, int h, int color) {
        fillOverlayRect(x, y, w, h, color);
    }

    public void drawRegion(CharInfo image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        image.prepare();
        w = Math.min(w, image.width - sx);
        h = Math.min(h, image.height - sy);
        if (w > 0 && h > 0) {
            g.drawRegion(image.image, sx, sy, w, h, transform & 7, x, y, anchor);
        }
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }
}
