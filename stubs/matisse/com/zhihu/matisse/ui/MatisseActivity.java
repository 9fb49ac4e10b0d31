// Stand-in for Matisse: the picker screen, built in code. It lists the images in the Pictures folder (newest first), lets the user tick up to the maximum and returns their paths; with a capture authority it also offers a camera entry that returns the shot's path.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_PATHS = "extra_result_selection_path";
    public static final String EXTRA_EXTENSIONS = "extra_extensions";
    public static final String EXTRA_COUNTABLE = "extra_countable";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_GRID_SIZE = "extra_grid_size";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "extra_thumbnail_scale";
    public static final String EXTRA_CAPTURE_AUTHORITY = "extra_capture_authority";
    public static final String EXTRA_CAPTURE_PUBLIC = "extra_capture_public";
    private static final int REQUEST_CAPTURE = 24;
    /** View ids, so that a driver can find the buttons and the cells: cell n (from 0) is CELL + n. */
    public static final int CANCEL = 1, DONE = 2, CELL = 100;

    /** The loader the caller chose; an Intent cannot carry it. */
    public static ImageEngine sImageEngine;

    private final List<File> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private List<String> mExtensions;
    private boolean mCountable;
    private int mMax;
    private String mAuthority;
    private File mCaptureFile;
    private Button mDone;
    private GridView mGrid;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mExtensions = intent.getStringArrayListExtra(EXTRA_EXTENSIONS);
        mCountable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        mMax = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        mAuthority = intent.getStringExtra(EXTRA_CAPTURE_AUTHORITY);
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        // Pictures are found by walking the public Pictures folder and matching file extensions;
        // Matisse itself queries MediaStore across all albums.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(mImages, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;
        int wanted = intent.getIntExtra(EXTRA_GRID_SIZE, 0);
        // With no expected size, this stub fits 120dp cells; Matisse uses three columns by
        // default.
        int columns = Math.max(1, width / (wanted > 0 ? wanted : (int) (120 * density)));
        mCellSize = width / columns;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setId(CANCEL);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText(mImages.isEmpty() ? "No pictures" : "Pictures");
        title.setGravity(Gravity.CENTER);
        mDone = new Button(this);
        mDone.setId(DONE);
        mDone.setOnClickListener(v -> finishWith(mSelected));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mDone);
        root.addView(bar);

        mGrid = new GridView(this);
        mGrid.setNumColumns(columns);
        mGrid.setAdapter(new Adapter(intent.getFloatExtra(EXTRA_THUMBNAIL_SCALE, 0.5f)));
        root.addView(mGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            String extension = name.substring(name.lastIndexOf('.') + 1);
            if (file.isDirectory()) {
                collect(file);
            } else if (mExtensions == null || mExtensions.contains(extension)) {
                mImages.add(file);
            }
        }
    }

    private int cameraCells() {
        return mAuthority == null ? 0 : 1;
    }

    private void onCellClick(int position) {
        if (position < cameraCells()) {
            capture();
            return;
        }
        String path = mImages.get(position - cameraCells()).getAbsolutePath();
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMax) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "At most " + mMax + " pictures", Toast.LENGTH_SHORT).show();
        }
        updateDone();
    }

    private void updateDone() {
        mDone.setText("Done (" + mSelected.size() + "/" + mMax + ")");
        mDone.setEnabled(!mSelected.isEmpty());
        mGrid.invalidateViews();
    }

    private void capture() {
        File dir = getIntent().getBooleanExtra(EXTRA_CAPTURE_PUBLIC, true)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        mCaptureFile = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, mAuthority, mCaptureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || mCaptureFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && mCaptureFile.length() > 0) {
            ArrayList<String> shot = new ArrayList<>();
            shot.add(mCaptureFile.getAbsolutePath());
            finishWith(shot);
        } else {
            mCaptureFile.delete();
        }
    }

    private void finishWith(ArrayList<String> paths) {
        // Only the paths go back here; Matisse also returns the content URIs, which its
        // obtainResult reads.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
        finish();
    }

    private class Adapter extends BaseAdapter {
        private final float mScale;

        Adapter(float scale) {
            mScale = scale;
        }

        @Override
        public int getCount() {
            return cameraCells() + mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : mImages.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setId(CELL + position);
            // A tap anywhere on a cell toggles its selection here; in Matisse, tapping the
            // thumbnail opens a preview and only the check mark toggles.
            cell.setOnClickListener(v -> onCellClick(position));
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
            if (position < cameraCells()) {
                TextView camera = new TextView(MatisseActivity.this);
                camera.setText("Camera");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                cell.addView(camera);
                return cell;
            }
            File file = mImages.get(position - cameraCells());
            ImageView image = new ImageView(MatisseActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Uri uri = Uri.fromFile(file);
            // Without an engine, this stub decodes the full file into the view; Matisse falls back
            // to its Glide engine.
            if (sImageEngine != null) {
                sImageEngine.loadThumbnail(MatisseActivity.this, (int) (mCellSize * mScale),
                        new ColorDrawable(Color.LTGRAY), image, uri);
            } else {
                image.setImageURI(uri);
            }
            cell.addView(image);
            int order = mSelected.indexOf(file.getAbsolutePath());
            TextView check = new TextView(MatisseActivity.this);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            check.setText(order < 0 ? "" : mCountable ? String.valueOf(order + 1) : "\u2713");
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(order < 0 ? 0x66000000 : 0xFF1E8AE8);
            circle.setStroke(2, Color.WHITE);
            check.setBackground(circle);
            int size = mCellSize / 4;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            params.setMargins(0, size / 4, size / 4, 0);
            cell.addView(check, params);
            return cell;
        }
    }
}
