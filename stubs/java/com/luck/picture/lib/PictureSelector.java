// Stand-in for PictureSelector 2.x (com.luck.picture.lib), whose served builds don't match the
// app's calls. It hands on to Android's own picker and camera: openGallery(...).forResult(code)
// starts ACTION_GET_CONTENT (EXTRA_ALLOW_MULTIPLE in MULTIPLE mode), openCamera(...) starts
// ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE with EXTRA_OUTPUT to a new file in the files dir
// (shared through the app's FileProvider, authority <package>.provider), or the sound recorder
// for audio.
// obtainMultipleResult(data) reads the chosen files back: file: URIs by path, content: URIs
// through the ContentResolver's _data column, or copied to the cache dir when that gives no
// readable file; the camera's file is remembered from forResult(). The result is the
// selectionMedia() list followed by the new files, capped at maxSelectNum. The other chained
// options set the library's own picker screen (grid, zoom, crop, compression), which Android's
// picker doesn't have: they are accepted and have no effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static final String TAG = "PictureSelector";

    // The request under way: obtainMultipleResult() gets only the result Intent.
    private static Context pendingContext;
    private static List<LocalMedia> pendingSelection = new ArrayList<>();
    private static int pendingMax;
    private static int pendingType;
    private static File pendingCameraFile;

    private final Activity activity;
    private boolean camera;
    private int mimeType;
    private int maxSelectNum;
    private int selectionMode;
    private List<LocalMedia> selection = new ArrayList<>();

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        this.camera = false;
        this.mimeType = mimeType;
        return this;
    }

    public PictureSelector openCamera(int mimeType) {
        this.camera = true;
        this.mimeType = mimeType;
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Android's picker returns at least one item or none (cancel): nothing to enforce. */
    public PictureSelector minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelector selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelector selectionMedia(List<LocalMedia> selection) {
        this.selection = selection == null ? new ArrayList<LocalMedia>() : selection;
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector previewVideo(boolean enable) {
        return this;
    }

    public PictureSelector isCamera(boolean show) {
        return this;
    }

    public PictureSelector isZoomAnim(boolean zoom) {
        return this;
    }

    public PictureSelector glideOverride(int width, int height) {
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelector rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelector enableCrop(boolean enable) {
        return this;
    }

    public PictureSelector compress(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        File cameraFile = null;
        if (camera && mimeType == PictureMimeType.ofAudio()) {
            intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        } else if (camera) {
            boolean video = mimeType == PictureMimeType.ofVideo();
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            cameraFile = new File(dir, "CAMERA_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(activity, cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*"
                    : mimeType == PictureMimeType.ofVideo() ? "video/*"
                    : mimeType == PictureMimeType.ofAudio() ? "audio/*" : "*/*");
            if (selectionMode == PictureConfig.MULTIPLE && maxSelectNum != 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        pendingContext = activity.getApplicationContext();
        pendingSelection = new ArrayList<>(selection);
        pendingMax = maxSelectNum;
        pendingType = mimeType;
        pendingCameraFile = cameraFile;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            Log.e(TAG, "no picker or camera to start", e);
        }
    }

    /** The chosen files of the last forResult(), after the selection it was given. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads the chosen list from the result Intent's extras. This stub rebuilds it
        // from the static state its last forResult() left, so a camera shot is found even when
        // data is null, and an Intent from any other request is read against that same state.
        List<LocalMedia> result = new ArrayList<>(pendingSelection);
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : result) {
            paths.add(media.getPath());
        }
        List<LocalMedia> chosen = new ArrayList<>();
        if (pendingCameraFile != null) {
            if (pendingCameraFile.length() > 0) {
                chosen.add(media(pendingCameraFile.getPath(), null));
            }
        } else if (data != null && pendingContext != null) {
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
                LocalMedia media = read(pendingContext, uri);
                if (media != null) {
                    chosen.add(media);
                }
            }
        }
        for (LocalMedia media : chosen) {
            if (!paths.contains(media.getPath()) && (pendingMax <= 0 || result.size() < pendingMax)) {
                paths.add(media.getPath());
                result.add(media);
            }
        }
        // The state is dropped after one read. A second call no longer sees the earlier selection
        // or camera file, while the library's result can be read from its Intent again.
        pendingSelection = new ArrayList<>();
        pendingCameraFile = null;
        return result;
    }

    /**
     * The library opens its own preview screen, which pages through all of medias from position.
     * This stub hands only the item at position to an outside viewer, and an out-of-range position
     * opens nothing.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (medias != null && position >= 0 && position < medias.size()) {
            view(medias.get(position).getPath(), "image/*");
        }
    }

    /**
     * The library plays video and audio in its own screens. This stub and externalPictureAudio
     * pass the file to any app that handles ACTION_VIEW for the type, and when there is none only
     * a log line is written.
     */
    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(activity, new File(path)), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "no viewer for " + path, e);
        }
    }

    private static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static LocalMedia read(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath() == null ? null : media(uri.getPath(), null);
        }
        ContentResolver resolver = context.getContentResolver();
        String mime = resolver.getType(uri);
        String path = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no _data for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null || !new File(path).canRead()) {
            path = copy(context, uri, mime);
        }
        return path == null ? null : media(path, mime);
    }

    /** Copies a content: URI to a file of the cache dir; null when it can't be read. */
    private static String copy(Context context, Uri uri, String mime) {
        String extension = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File file = new File(context.getCacheDir(),
                "picked_" + System.nanoTime() + (extension == null ? "" : "." + extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "can't read " + uri, e);
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static LocalMedia media(String path, String mime) {
        if (mime == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mime == null) {
            // not known by extension: take the kind that was asked for
            mime = pendingType == PictureMimeType.ofVideo() ? "video/mp4"
                    : pendingType == PictureMimeType.ofAudio() ? "audio/mpeg" : "image/jpeg";
        }
        int kind = PictureMimeType.isPictureType(mime);
        long duration = 0;
        if (kind != PictureMimeType.ofImage()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = value == null ? 0 : Long.parseLong(value);
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "no duration for " + path, e);
            }
        }
        return new LocalMedia(path, mime, kind, duration);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
