/*
 * Wraps a local image or file, reached by content uri or file path, as a Retrofit upload body. A
 * constructor fills name, MIME type and length from the content resolver or the file system.
 * validate then opens the stream, shrinking images to a re-encoded JPEG and updating the length,
 * and writeTo copies the stream once and drops it. validate must be called before each writeTo,
 * because writeTo throws when no stream is open and clears the stream afterwards.
 */
package com.selvoro.colaborativo.rest.converter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.crashlytics.android.Crashlytics;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.util.FilesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

public class TypedBinaryOutput implements TypedOutput {
    protected static final int MAX_PICTURE_SIZE = CustomApplication.getInstance().getResources().getInteger(R.integer.max_picture_size);

    /**
     * Set only for file uris; when null, validate reads through the uri instead.
     */
    private File file;
    /**
     * Open only between validate and the end of writeTo.
     */
    private InputStream is;

    private String fileName;
    private String mimeType;
    private long length;
    private Uri uri;

    /**
     * Takes the metadata as given and leaves file unset, so validate opens the stream from the
     * uri.
     */
    public TypedBinaryOutput (String fileName, String mimeType, long length, Uri uri) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.length = length;
        this.uri = uri;
    }

    public TypedBinaryOutput (Uri uri) {
        String scheme = uri.getScheme();

        // A "content" scheme (any case) goes through the content resolver. Any other uri, with or
        // without the "file" scheme, is treated as a file path.
        if ("content".equalsIgnoreCase(scheme)) {
            handleContent(uri);
        } else {
            handleFile(uri);
        }
    }

    protected void handleContent(Uri uri) {
        ContentResolver contentResolver = CustomApplication.getInstance().getContentResolver();
        // Queries all columns; only the display name and size from the first row are read.
        Cursor returnCursor = contentResolver.query(uri, null, null, null, null);

        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

        returnCursor.moveToFirst();

        String fileName = returnCursor.getString(nameIndex);
        long fileSize = returnCursor.getLong(sizeIndex);

        returnCursor.close();

        // The MIME type comes from the provider, not from the name, and is null if the provider
        // reports none.
        String mimeType = contentResolver.getType(uri);

        this.fileName = fileName;
        this.mimeType = mimeType;
        this.length = fileSize;
        this.uri = uri;
        this.file = null;
    }

    protected void handleFile(Uri uri) {
        File f = new File(uri.getPath());

        String mimeType;
        String path = f.getAbsolutePath();

        String extension;
        // The extension is taken from the absolute path text; a path with no known extension gives
        // a null MIME type, which validate treats as not an image.
        extension = MimeTypeMap.getFileExtensionFromUrl(path);

        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // File.length returns 0 for a missing file.
        long length = f.length();

        this.fileName = f.getName();
        this.mimeType = mimeType;
        this.length = length;
        this.file = f;
        this.uri = uri;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (is == null) {
            throw new IllegalStateException("Must call validate before attempting to upload media.");
        }

        try {
            // Reads up to 51200 bytes per chunk.
            byte[] buffer = new byte[50 * 1024];

            int i;

            while ((i = is.read(buffer)) != -1) {
                Log.d("UPLOAD", "Uploaded: " + i);
                out.write(buffer, 0, i);
            }
        } finally {
            // The stream is closed after writing, whether or not the write succeeds, and dropped so
            // that a retry validates again.
            is.close();
            is = null;
        }
    }

    public void validate() {
        if (is == null) {
            try {
                Log.d("UPLOAD", "Length before validation: " + length());

                if (file != null) {
                    is = new FileInputStream(file);
                } else if (uri != null) {
                    is = CustomApplication.getInstance().getContentResolver().openInputStream(uri);
                }

                if (is != null) {
                    // Only image MIME types are re-encoded; other media stream unchanged with
                    // their original length.
                    if (mimeType() != null && mimeType().startsWith("image")) {
                        File smallerImage = FilesUtils.generatePictureFile();

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // Sample size 2 keeps every second pixel in each direction, so a 4000 x
                        // 3000 picture decodes to 2000 x 1500, a quarter of the pixels.
                        opt.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                        // The original stream is closed here because it is replaced below by the
                        // smaller copy.
                        is.close();
                        if (bitmap == null) {
                            throw new IOException("The image could not be decoded.");
                        }

                        OutputStream outputStream = new FileOutputStream(smallerImage);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);

                        outputStream.flush();
                        outputStream.close();

                        // Reset to the compressed file's size so that length() matches the bytes
                        // writeTo will send.
                        length = smallerImage.length();
                        is = new FileInputStream(smallerImage);
                    }
                } else {
                    throw new IllegalStateException("Both uri and file are null.");
                }
            } catch (IOException e) {
                // IOException is logged, not rethrown. The stream is dropped, so writeTo throws
                // and the upload fails rather than sending a partial body.
                Crashlytics.getInstance().core.logException(e);
                is = null;
            }

            Log.d("UPLOAD", "Length after validation: " + length());
        }
    }

    public Uri getUri() {
        return uri;
    }
}
