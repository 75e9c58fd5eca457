package soni.live.face.snapface.photo.utils;

import android.content.Context;

public class Utils {
    private static Utils instance;
    private int[] mainLayoutSize;
    private int[] resizeLayoutSize;

    // The editor calls this after each layout with the sizes of its main layout and of the picture.
    public static Utils getInstance(Context context, int[] mainLayoutSize, int[] resizeLayoutSize) {
        // There is one instance per process. Each call replaces both sizes, so the latest caller's
        // layout wins.
        if (instance == null) {
            instance = new Utils();
        }
        instance.mainLayoutSize = mainLayoutSize;
        instance.resizeLayoutSize = resizeLayoutSize;
        return instance;
    }

    // The side of a new sticker or text: a third of the picture's shorter side (of the main layout's
    // while the picture is not laid out).
    public int getItemSize() {
        // The arrays are {width, height}. For example, a 600 x 450 picture gives 150.
        int[] size = resizeLayoutSize[0] > 0 && resizeLayoutSize[1] > 0 ? resizeLayoutSize : mainLayoutSize;
        return Math.min(size[0], size[1]) / 3;
    }
}
