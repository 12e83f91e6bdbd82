// Stand-in for the PictureSelector library (com.luck.picture.lib): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Hands on to the system's picker (ACTION_GET_CONTENT) and viewer (ACTION_VIEW). */
public class PictureSelector {
    static Context sAppContext;
    static int sMaxCount = Integer.MAX_VALUE;   // 最近一次 openGallery 的最大数量
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity);
    }

    /** The picked images as local files (content: uris are copied into the cache dir). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // This stub reads the system picker's ClipData or data uri and caps the list at the last
        // forResult's max count, unlike PictureSelector, which reads back the LocalMedia list its
        // own picker activity put in the intent.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= sMaxCount) {
                break;
            }
            String path = uri == null ? null : toPath(uri);
            if (path != null) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                result.add(media);
            }
        }
        return result;
    }

    private static String toPath(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme) || sAppContext == null) {
            return null;
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(sAppContext.getContentResolver().getType(uri));
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File file = File.createTempFile("picked_", "." + (ext == null ? "jpg" : ext), sAppContext.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Shows the image at position with the system's viewer; nothing happens when none can. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size() || medias.get(position).getPath() == null) {
            return;
        }
        // This stub shows only this one image, in the system's viewer, whereas PictureSelector
        // opens its own full-screen preview, which can swipe through the whole list.
        String path = medias.get(position).getPath();
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        try {
            mActivity.startActivity(intent);
        } catch (RuntimeException ignored) {
            // ActivityNotFoundException, or FileUriExposedException for a file: uri
        }
    }
}
