// Stand-in for Matisse: collects the picker's options and starts it for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Activity mActivity;
    private final Intent mIntent;
    private CaptureStrategy mCaptureStrategy;
    private boolean mCapture;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mIntent = new Intent(activity, MatisseActivity.class);
        ArrayList<String> extensions = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            extensions.addAll(type.getExtensions());
        }
        mIntent.putStringArrayListExtra(MatisseActivity.EXTRA_EXTENSIONS, extensions);
        MatisseActivity.sImageEngine = null;
    }

    /** Numbers the picked images in the order they were picked. */
    public SelectionCreator countable(boolean countable) {
        mIntent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        // The picker here treats a value below 1 as 1; the library throws IllegalArgumentException
        // for it.
        mIntent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, max);
        return this;
    }

    /** Wanted width of a grid cell in px. */
    public SelectionCreator gridExpectedSize(int size) {
        mIntent.putExtra(MatisseActivity.EXTRA_GRID_SIZE, size);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mIntent.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        return this;
    }

    /** Size of a thumbnail relative to its cell. */
    public SelectionCreator thumbnailScale(float scale) {
        // Any value is accepted here; the library throws IllegalArgumentException outside (0, 1].
        mIntent.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, scale);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        MatisseActivity.sImageEngine = engine;
        return this;
    }

    /** Offers a camera entry (it needs the capture strategy). */
    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
        return this;
    }

    public void forResult(int requestCode) {
        // With capture on but no strategy, this stub just leaves out the camera; the library's
        // picker throws a RuntimeException asking for a CaptureStrategy.
        if (mCapture && mCaptureStrategy != null) {
            mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_AUTHORITY, mCaptureStrategy.authority);
            mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_PUBLIC, mCaptureStrategy.isPublic);
        }
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}
