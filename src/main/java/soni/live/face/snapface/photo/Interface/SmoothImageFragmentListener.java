/*
 * Callbacks an editor uses to report when an edit starts and ends, and changes to its smooth and
 * white values.
 */
package soni.live.face.snapface.photo.Interface;

public interface SmoothImageFragmentListener {
    void OnEditCompleted();

    void onEditStarted();

    void onSmoothChanged(float paramFloat);

    void onWhiteChanged(float paramFloat);
}
