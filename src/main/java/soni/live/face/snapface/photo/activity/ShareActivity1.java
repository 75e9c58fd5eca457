package soni.live.face.snapface.photo.activity;

/**
 * Holds only the shared rating state, which starts at 0.
 */
public class ShareActivity1 {
    // Set to -1 once the rating dialog was dismissed.
    public static int rate_type;
}
