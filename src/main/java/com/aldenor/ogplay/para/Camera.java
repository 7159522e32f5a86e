package com.aldenor.ogplay.para;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the device's camera app into a file and reads it back as a bitmap.
 * The file is <app external files>/Pictures/<directory>/<name>.<format>; the camera app
 * receives it through the FileProvider of authority "<package>.fileprovider".
 * Built with Camera.Builder.
 */
public class Camera {
    private final Activity activity;
    private final boolean resetToCorrectOrientation;
    private final int requestCode;
    private final String directory;
    private final String name;
    private final String imageFormat;
    private final int compression;
    private final int imageHeight;
    private File imageFile;

    private Camera(Builder builder, Activity activity) {
        this.activity = activity;
        this.resetToCorrectOrientation = builder.resetToCorrectOrientation;
        this.requestCode = builder.requestCode;
        this.directory = builder.directory;
        this.name = builder.name;
        this.imageFormat = builder.imageFormat;
        this.compression = builder.compression;
        this.imageHeight = builder.imageHeight;
    }

    /**
     * Starts the camera app for the request code set in the builder. The result comes back to
     * the activity's onActivityResult; getCameraBitmap then reads the photo.
     *
     * @throws IOException when the directory can't be made
     */
    public void takePicture() throws IOException {
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't make " + dir);
        }
        imageFile = new File(dir, name + "." + imageFormat);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the photo taken, scaled to the image height set (keeping its proportions), turned
     * upright when asked, compressed in the format and quality set and written back to its file.
     *
     * @return the bitmap, or null when no photo was taken
     * @throws IOException when the file can't be read or written
     */
    public Bitmap getCameraBitmap() throws IOException {
        if (imageFile == null || !imageFile.exists())
            return null;
        String path = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int rotation = resetToCorrectOrientation ? getRotation(path) : 0;
        // The photo's height once upright
        int height = (rotation == 90 || rotation == 270) ? options.outWidth : options.outHeight;
        int sampleSize = 1;
        while (imageHeight > 0 && height / (sampleSize * 2) >= imageHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;

        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        int uprightHeight = (rotation == 90 || rotation == 270) ? bitmap.getWidth() : bitmap.getHeight();
        if (imageHeight > 0 && uprightHeight != imageHeight) {
            float scale = (float) imageHeight / uprightHeight;
            matrix.postScale(scale, scale);
        }
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        FileOutputStream out = new FileOutputStream(imageFile);
        try {
            bitmap.compress(getCompressFormat(), compression, out);
        } finally {
            out.close();
        }
        return BitmapFactory.decodeFile(path);
    }

    private static int getRotation(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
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

    private Bitmap.CompressFormat getCompressFormat() {
        if (imageFormat.equalsIgnoreCase("png"))
            return Bitmap.CompressFormat.PNG;
        if (imageFormat.equalsIgnoreCase("webp"))
            return Bitmap.CompressFormat.WEBP;
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Collects the settings of a Camera; directory, name and image format must be set. An unset
     * image height keeps the photo's own size.
     */
    public static class Builder {
        private boolean resetToCorrectOrientation;
        private int requestCode;
        private String directory;
        private String name;
        private String imageFormat;
        private int compression;
        private int imageHeight;

        public Builder() {
        }

        public Builder resetToCorrectOrientation(boolean reset) {
            this.resetToCorrectOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * "png", "webp" or "jpeg"/"jpg"; any other text gives JPEG data under that extension.
         */
        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        /**
         * Quality 0..100; PNG ignores it.
         */
        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Activity activity) {
            return new Camera(this, activity);
        }
    }
}
