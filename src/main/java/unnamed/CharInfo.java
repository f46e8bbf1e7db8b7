package unnamed;

import javax.microedition.lcdui.Image;

/** An image of the game's art, loaded from the jar by path (blank when missing), drawn whole or as a strip of frames. */
public final class CharInfo {

    public String path;

    public Image image;

    public int width;

    public int height;

    public int frameWidth;

    public int frameHeight;

    public CharInfo(String path, int frameWidth, int frameHeight) {
        this.path = path;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public static CharInfo load(String path) {
        CharInfo info = new CharInfo(path, 0, 0);
        info.prepare();
        return info;
    }

    /** Loads the image if not yet loaded; missing art becomes a blank (transparent) image of one frame (16 x 16 by default). */
    public void prepare() {
        if (image != null) {
            return;
        }
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            int w = frameWidth > 0 ? frameWidth : 16;
            int h = frameHeight > 0 ? frameHeight : 16;
            image = Image.createRGBImage(new int[w * h], w, h, true);
        }
        width = image.getWidth();
        height = image.getHeight();
        if (frameWidth <= 0 || frameWidth > width) {
            frameWidth = width;
        }
        if (frameHeight <= 0 || frameHeight > height) {
            frameHeight = height;
        }
    }

    /** Draws frame number frame; frames run left to right, then row by row. */
    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        prepare();
        int cols = Math.max(1, width / frameWidth);
        int rows = Math.max(1, height / frameHeight);
        frame = Math.abs(frame) % (cols * rows);
        g.g.drawRegion(image, frame % cols * frameWidth, frame / cols * frameHeight, frameWidth, frameHeight, transform & 7, x, y, anchor);
    }

    /** Builds an image from bytes sent by the server (blank 16 x 16 when they do not decode). */
    public static CharInfo parse(byte[] data) {
        CharInfo info = new CharInfo(null, 0, 0);
        try {
            info.image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            info.image = Image.createImage(16, 16);
        }
        info.width = info.frameWidth = info.image.getWidth();
        info.height = info.frameHeight = info.image.getHeight();
        return info;
    }
}
