package unnamed;

/** Small array helpers. */
public final class ArrayUtil {

    /** A table of rows by cols bytes, all 0. */
    public static byte[][] createTable(int rows, int cols) {
        return new byte[rows][cols];
    }
}
