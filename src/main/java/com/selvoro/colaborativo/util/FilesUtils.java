package com.selvoro.colaborativo.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilesUtils {

    public static final String folderName = "VCGloboCom";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must be used by one thread at a
     * time.
     */
    @SuppressLint("SimpleDateFormat")
    protected static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Creates a temporary JPEG file in the app folder inside the public pictures directory, to be used as
     * output for the camera app.
     *
     * @return the created file, or <code>null</code> if it could not be created
     */
    public static File generatePictureFile() {
        String timeStamp = sdf.format(new Date());
        // createTempFile appends a unique part to this prefix, so two pictures taken in the same
        // second still get distinct names.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File folder = new File(storageDir, FilesUtils.folderName);
        // Doesn't care about result, b/c it may be already created
        folder.mkdirs();
        File image = null;
        try {
            // On failure the exception is only printed and null is returned.
            image = File.createTempFile(imageFileName, ".jpg", folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
