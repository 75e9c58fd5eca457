/*
 * Home screen that starts either the filter camera or the system picture picker, then passes the
 * chosen picture's location to the cropper. Each button uses startActivityForResult with its own
 * request code. onActivityResult uses that code to decide where the location comes from: the
 * camera's "path" extra or the picker's data uri.
 */
package soni.live.face.snapface.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import soni.live.face.snapface.photo.Preferences.CameraSc;
import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.app.AISCommon;
import soni.live.face.snapface.photo.app.CalledClass;

public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CameraSc.cameraAllowed(this);
        CalledClass.RateUs(this);

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, FilterCameraActivity1.class), REQUEST_CAMERA);
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an intent stops here, so the cropper never starts
        // without a location.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Any code other than REQUEST_CAMERA is read as the picker's result; for example, code 2
        // gives the string form of the returned content uri.
        String imageuri = requestCode == REQUEST_CAMERA ? data.getStringExtra("path") : String.valueOf(data.getData());
        // The cropper receives the location as a string under "imageuri", whichever source it came
        // from.
        startActivity(new Intent(this, CropActivity1.class).putExtra("imageuri", imageuri));
    }

    // For a device where the filter camera can't load: the device's own camera app.
    public static void startNormalCamera(Context context, AISCommon aisCommon) {
        // This is started without a request code, so the picture taken there never comes back
        // through onActivityResult.
        context.startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }
}
