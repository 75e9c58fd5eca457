package soni.live.face.snapface.photo.utils;

/**
 * Plain holders for what a new sticker or text shows.
 */
public class JSONResponse {
    public static class ClipArtEntity {
        public String imageUri;
    }

    public static class TextArtEntity {
        public String text;
        public String fontName;
    }

    // A sticker showing the image at that uri ("assets://..." for the shipped ones).
    public static ClipArtEntity getDefaultClipArt(String imageUri) {
        ClipArtEntity entity = new ClipArtEntity();
        entity.imageUri = imageUri;
        return entity;
    }

    // A text in that font of the fonts folder.
    public static TextArtEntity getDefaultTextArt(String fontName) {
        TextArtEntity entity = new TextArtEntity();
        // Every new text starts with this placeholder.
        entity.text = "Your Text";
        entity.fontName = fontName;
        return entity;
    }
}
