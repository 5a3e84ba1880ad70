package com.selvoro.colaborativo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.view.StatusCircleImageView;
import com.selvoro.colaborativo.view.StatusCircleImageView_;

import java.io.File;
import java.io.IOException;

public class ThumbnailUtils {
    /**
     * Generates a {@link Bitmap} from the given {@link Uri}.
     *
     * @param uri  media <code>URI</code>
     * @param size thumbnail size
     * @return new thumbnail <code>size</code> X <code>size</code> {@link Bitmap} or <code>null</code> if
     * none
     */
    public static Bitmap generateThumbnail(Uri uri, int size) {
        Bitmap bitmap = null;
        String mimeType;
        int rotation = 0;
        ContentResolver cr = CustomApplication.getInstance().getContentResolver();

        // First tries to get mime type from Content Resolver
        mimeType = cr.getType(uri);
        // If fails, tries to extract mime type from file extension
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Neither way named a type, so there is nothing to decode.
        if (mimeType == null) {
            return null;
        }

        // Extract bitmap from video or image
        String scheme = uri.getScheme();
        // Only file paths are checked for EXIF rotation. Content URIs keep a rotation of 0.
        if ("content".equalsIgnoreCase(scheme)) {
            bitmap = extractBitmapFromContent(uri, mimeType, cr);
        } else {
            bitmap = extractBitmapFromFile(uri, mimeType);
            rotation = calculateRotation(new File(uri.getPath()));
        }

        if (bitmap != null) {
            // Centre-crops and scales to size x size before rotating.
            bitmap = android.media.ThumbnailUtils.extractThumbnail(bitmap, size, size);
            // Rotating a square keeps its dimensions, so size stays valid as the width and height.
            if (rotation > 0) {
                Matrix mtx = new Matrix();
                mtx.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, size, size, mtx, true);
            }
        }
        return bitmap;
    }

    /**
     * Chooses the decoder by MIME prefix, and other types return null. mimeType must be non-null.
     */
    public static Bitmap extractBitmapFromContent(Uri uri, String mimeType, ContentResolver cr) {
        Bitmap bitmap = null;
        if (mimeType.startsWith("image")) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            } catch (IOException e) {
                // A failed read is logged, and the method then returns null.
                Crashlytics.getInstance().core.logException(e);
            }
        } else if (mimeType.startsWith("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(CustomApplication.getInstance().getApplicationContext(), uri);
                // A negative time lets the retriever return any frame it considers representative.
                bitmap = retriever.getFrameAtTime(-1);
            } finally {
                // Released even when setDataSource throws, which frees the retriever's native
                // resources.
                try {
                    retriever.release();
                } catch (IOException e) {
                    Crashlytics.getInstance().core.logException(e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Media given by a file path yields a bitmap only for images. Videos give null.
     */
    public static Bitmap extractBitmapFromFile(Uri uri, String mimeType) {
        Bitmap bitmap = null;
        if (mimeType.startsWith("image")) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        } else if (mimeType.startsWith("video")) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Generates a circular {@link StatusCircleImageView} with the given bitmap.
     *
     * @param bitmap thumbnail to preview.
     * @param ctx    context
     * @return circular thumbnail {@link android.widget.ImageView} preview
     */
    public static StatusCircleImageView generateThumbnailPreview(Bitmap bitmap, Context ctx) {
        StatusCircleImageView civ = StatusCircleImageView_.build(ctx);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        int thumbHalfSpacing = ctx.getResources().getDimensionPixelSize(R.dimen.thumb_half_spacing);
        int thumbSize = ctx.getResources().getDimensionPixelSize(R.dimen.thumb_size);
        int thumbBorderSize = ctx.getResources().getDimensionPixelSize(R.dimen.thumb_border);
        // Only downscales, and larger bitmaps are squashed to a square. A null bitmap, such as a
        // video given by a file path, leaves the preview without an image.
        if (bitmap != null && (bitmap.getWidth() > thumbSize || bitmap.getHeight() > thumbSize)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, false);
        }
        lp.setMargins(thumbHalfSpacing, 0, thumbHalfSpacing, 0);
        civ.setLayoutParams(lp);
        civ.setBorderWidth(thumbBorderSize);
        civ.setImageBitmap(bitmap);

        return civ;
    }

    /**
     * Generates a circular {@link StatusCircleImageView} with the given {@link Uri} thumbnail.
     *
     * @param mediaUri media {@link Uri}
     * @param ctx      context
     * @return circular thumbnail {@link android.widget.ImageView} preview
     */
    public static StatusCircleImageView generateThumbnailPreview(Uri mediaUri, Context ctx) {
        int thumbSize = ctx.getResources().getDimensionPixelSize(R.dimen.thumb_size);
        // Passes the result straight on, null included.
        return generateThumbnailPreview(ThumbnailUtils.generateThumbnail(mediaUri, thumbSize), ctx);
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Mirrored orientations, a missing tag and
     * unreadable files all give 0.
     */
    public static int calculateRotation(File imageFile) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(imageFile.getAbsolutePath());
        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
            return 0;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
