package com.selvoro.colaborativo.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.selvoro.colaborativo.application.CustomApplication;

import java.io.File;

public class MimeHelper {
    /**
     * Gets the MIME type of <code>uri</code> by content resolver or file extension
     *
     * @return MIME type or null if cannot identify
     */
    public static String extractFromURI(Uri uri) {
        String mimeType;
        // Content URIs need not carry an extension, so their provider is asked for the type.
        if (isContent(uri)) {
            ContentResolver cr = CustomApplication.getInstance().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            // Any other URI is treated as a plain path, and the extension is taken from its text.
            String path = new File(uri.toString()).getAbsolutePath();
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * @return <code>true</code> if <code>uri</code> scheme is content
     */
    public static boolean isContent(Uri uri) {
        // The scheme comparison ignores case. A URI without a scheme is not content.
        return "content".equalsIgnoreCase(uri.getScheme());
    }
}
