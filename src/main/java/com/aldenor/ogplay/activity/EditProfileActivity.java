/*
 * Shows the signed-in user's profile, lets them replace or remove the profile photo, and saves the
 * email, names and photo through the modify-user-details API. The fields and the saved image are
 * filled from shared preferences. `frontimage` is the state shared across the flow: `initUi` seeds
 * it from the stored image preference, a camera capture or gallery pick replaces it with Base64
 * PNG text, and the remove option empties it. `EditProfileAsync` reads it on its background thread
 * when it builds the request. When the save succeeds and the user presses OK, the activity
 * finishes and posts a `ProfileUpdateEvent`; mobile-number edits go through another activity and
 * refresh the field on return.
 */
package com.aldenor.ogplay.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.databinding.ActivityEditProfileBinding;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.events.ProfileUpdateEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.para.Camera;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.rahul.media.main.MediaFactory;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity {
    /**
     * Profile picture value sent on save; it holds whatever string was stored in preferences until
     * a new photo is captured, picked or removed.
     */
    String frontimage = "";
    ImageView imageView1;
    /**
     * Gets the same value as `frontimage` each time a new picture is set.
     */
    String IDProof1Image1 = "";
    /**
     * Kept as a field so the OK listener can dismiss the dialog it belongs to.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void initUi() {

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        mediaFactory = MediaFactory.create();

        // Both branches disable the name fields, so the saved first and last names are what get
        // sent; only the extra row and divider depend on both names being present.
        if (!Utility.getStringSharedPreference(getActivity(), "prefs_first_name").isEmpty() &&
                !Utility.getStringSharedPreference(getActivity(), "prefs_last_name").isEmpty()) {
            ((ActivityEditProfileBinding) viewDataBinding).edtFrstLast.setVisibility(View.VISIBLE);
            ((ActivityEditProfileBinding) viewDataBinding).line.setVisibility(View.VISIBLE);
            ((ActivityEditProfileBinding) viewDataBinding).firstNameEd.setEnabled(false);
            ((ActivityEditProfileBinding) viewDataBinding).lastNameEd.setEnabled(false);
        } else {
            ((ActivityEditProfileBinding) viewDataBinding).edtFrstLast.setVisibility(View.GONE);
            ((ActivityEditProfileBinding) viewDataBinding).line.setVisibility(View.GONE);
            ((ActivityEditProfileBinding) viewDataBinding).firstNameEd.setEnabled(false);
            ((ActivityEditProfileBinding) viewDataBinding).lastNameEd.setEnabled(false);
        }


        ((ActivityEditProfileBinding) viewDataBinding).firstNameEd.setText(Utility.getStringSharedPreference(getActivity(), "prefs_first_name"));
        ((ActivityEditProfileBinding) viewDataBinding).lastNameEd.setText(Utility.getStringSharedPreference(getActivity(), "prefs_last_name"));
        ((ActivityEditProfileBinding) viewDataBinding).emailEd.setText(Utility.getStringSharedPreference(getActivity(), "prefs_email"));
        ((ActivityEditProfileBinding) viewDataBinding).mobileEd.setText(Utility.getStringSharedPreference(getActivity(), "prefs_mobile"));


        ((ActivityEditProfileBinding) viewDataBinding).editTv.setOnClickListener(this);
        ((ActivityEditProfileBinding) viewDataBinding).changePassLv.setOnClickListener(this);
        ((ActivityEditProfileBinding) viewDataBinding).mobileNumLv.setOnClickListener(this);
        ((ActivityEditProfileBinding) viewDataBinding).saveTv.setOnClickListener(this);

        // The stored value is treated as a URI string for Glide; an empty value skips loading and
        // leaves the view's default image.
        String profileImage = Utility.getStringSharedPreference(getActivity(), "prefs_profile_image");
        // Seeded here so that saving without touching the photo resends the stored value.
        frontimage = profileImage;
        if (!TextUtils.isEmpty(profileImage)) {
            Glide.with(getActivity())
                    .load(Uri.parse(profileImage))
                    .asBitmap().into(((ActivityEditProfileBinding) viewDataBinding).imageView1);
        }

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_edit_profile;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_tv:
                AskPermission();
                break;
            case R.id.change_pass_lv:
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.mobile_num_lv:
                Intent intent1 = new Intent(getActivity(), EditMobileNumberActivity.class);
                // Code 223 is matched in `onActivityResult`, which on `RESULT_OK` reloads the
                // field from the `prefs_mobile` preference rather than from the returned intent.
                startActivityForResult(intent1, 223);
                break;
            case R.id.save_tv:
                if (isValid()) {
                    // Validation runs first, so an invalid email stops the save before any network
                    // check or request.
                    if (ApplicationController.getApplicationInstance().isNetworkConnected())
                        new EditProfileAsync().execute();
                    else {
                        Utility.showAlertDialog(getActivity(), getString(R.string.no_internet_connction));
                    }
                }

                break;
        }
    }

    /**
     * Three stages in order: `onPreExecute` reads the form on the main thread, `doInBackground`
     * builds and sends a blocking request, and `onPostExecute` shows the result. `isSuccess` stays
     * false unless the server answers with status code "0", and `responseString` stays null if no
     * response body was read.
     */
    private class EditProfileAsync extends AsyncTask<Void, Void, Void> {
        private NewRequestBean requestBean;
        private NewRequestBean.InputBean inputBean;
        String responseString;
        private boolean isSuccess;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestBean = new NewRequestBean();
            inputBean = new NewRequestBean.InputBean();
            // Form values are captured here on the main thread; the background step reads only
            // `frontimage` and preferences.
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setEmailid(((ActivityEditProfileBinding) viewDataBinding).emailEd.getText().toString());
            inputBean.setFirstname(((ActivityEditProfileBinding) viewDataBinding).firstNameEd.getText().toString());
            inputBean.setLastname(((ActivityEditProfileBinding) viewDataBinding).lastNameEd.getText().toString());
            // Placeholder only; `doInBackground` replaces it with `frontimage` before the request
            // is serialized.
            inputBean.setProfilpicture("");
            if (ApplicationController.getApplicationInstance().isNetworkConnected())
                showProgressDialog(true);
            else
                Utility.showAlertDialog(getActivity(), getString(R.string.no_internet_connction));
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

                // Read at send time, so whichever photo was set last before the task ran is the
                // one uploaded.
                inputBean.setProfilpicture(frontimage);

                requestBean.setInput(inputBean);
                NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
                paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
                // The param block identifies the account by the stored mobile number and stored
                // password preference, not by anything edited on this screen.
                String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
                paramBean.setUsername(mOldMobileNum);

                String oldEncryptedPass = Utility.getStringSharedPreference(getActivity(), "prefs_password");
                paramBean.setPassword(oldEncryptedPass);

                requestBean.setParam(paramBean);

                //Secure
                NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
                // Serialized after input and param are set but before the secure block is
                // attached, so the HMAC covers only input and param; if `getHmac` throws, the
                // request goes out without a secure block.
                String json = new Gson().toJson(requestBean);
                secureBean.setData(json);
                try {
                    secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                    requestBean.setSecure(secureBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // `execute()` blocks, which is allowed here because this runs on the AsyncTask
                // worker thread.
                Call<LoginResponse> loginResponseCall = AppRetrofit.getInstance().getApiServices().apiModifyUserDetails(requestBean);
                try {
                    Response<LoginResponse> response = loginResponseCall.execute();
                    if (response != null) {
                        LoginResponse body = response.body();
                        responseString = body.getStatus().getStatusdescription();
                        // Any code other than "0" leaves `isSuccess` false, and the server's
                        // status description becomes the snackbar text.
                        if (body.getStatus().getStatuscode().equals("0")) {
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hidden unconditionally, including the offline case where `onPreExecute` never showed
            // it.
            showProgressDialog(false);

            if (isSuccess) {
                showUpdateProfileAlertDialog();
            } else {
                mSnackBar = SnackBarBuilder.make(((ActivityEditProfileBinding) viewDataBinding).firstNameEd, responseString).build();
            }

        }
    }


    /**
     * On API 23 and above, camera and storage permissions are requested together with code 102 if
     * either one is missing; the photo menu opens only when both are already granted. Below API 23
     * the menu opens directly, since permissions are granted at install time there.
     */
    private void AskPermission() {
        try {
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (permissionCheck2 != PackageManager.PERMISSION_GRANTED || permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 102);
                } else {
                    selectImage();
                }

            } else {
                selectImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `SELECT_FILE` tags the gallery chooser and `REQUEST_CAMERA` is handed to the camera builder;
     * `onActivityResult` branches on these two values.
     */
    final int REQUEST_CAMERA = 2, SELECT_FILE = 1;

    private void selectImage() {
        try {
            final CharSequence[] items = {getResources().getString(R.string.TakePhoto),
                    getResources().getString(R.string.ChooseFromLibrary),
                    getResources().getString(R.string.remove)
                    , getResources().getString(R.string.Cancel)};

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.AddPhoto));

            // Indices follow the items array: 0 capture, 1 gallery, 2 remove, 3 cancel. Remove
            // empties `frontimage`, so the next save sends an empty picture, and it blanks the
            // view with a null bitmap; the dialog is dismissed after every choice.
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        captureImage();
                    } else if (item == 1) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent, "Select File"),
                                SELECT_FILE);
                    } else if (item == 2) {
                        frontimage = "";
                        Bitmap bitmap = null;
                        imageView1.setImageBitmap(bitmap);
                    } else if (item == 3) {
                        dialog.dismiss();
                    }
                    dialog.dismiss();

                }

            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MediaFactory mediaFactory;
    private String mFilePath;

    Camera camera;

    private void captureImage() {
        try {
            // The file name includes the current time in milliseconds, so each capture in the "Og
            // Play" directory gets a distinct name; the result comes back through
            // `onActivityResult` with `REQUEST_CAMERA`.
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)
                    .setTakePhotoRequestCode(REQUEST_CAMERA)
                    .setDirectory("Og Play")
                    .setName("OgPlay_" + System.currentTimeMillis())
                    .setImageFormat("png")
                    .setCompression(75)
                    .setImageHeight(200)
                    .build(this);
            camera.takePicture();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so only OK closes it. OK dismisses the dialog, finishes the screen and posts
     * `ProfileUpdateEvent` for EventBus subscribers.
     */
    public void showUpdateProfileAlertDialog() {
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.profile_updated))
                .setTitle(getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mAlertDialog.dismiss();
                                finish();
                                EventBus.getDefault().post(new ProfileUpdateEvent());
                            }
                        }).create();

        mAlertDialog.show();
        mAlertDialog.show();
        // `getButton` returns the button only after the dialog has been shown, so the colour is
        // set after `show()`.
        Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Only the email is checked, first as a required field and then against `isEmailValid`; each
     * failure shows its own message.
     */
    private boolean isValid() {
        String firstName = ((ActivityEditProfileBinding) viewDataBinding).firstNameEd.getText().toString().trim();
        String lastName = ((ActivityEditProfileBinding) viewDataBinding).lastNameEd.getText().toString().trim();

        if (!Utility.validateInputFields(((ActivityEditProfileBinding) viewDataBinding).emailEd, this, R.string.email_required)) {
            return false;
        } else if (!isEmailValid(((ActivityEditProfileBinding) viewDataBinding).emailEd.getText().toString().trim())) {
            Utility.showAlertDialog(this, getResources().getString(R.string.email_valid_required));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled or failed result changes nothing.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CAMERA) {
                    previewCapturedImage();

                } else if (requestCode == SELECT_FILE) {
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};

                    // Turns the gallery URI into a file path through the MediaStore DATA column;
                    // `loadInBackground` runs synchronously on the calling thread.
                    CursorLoader cursorLoader = new CursorLoader(this, selectedImageUri, projection, null, null,
                            null);
                    Cursor cursor = cursorLoader.loadInBackground();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(column_index);
                    // Two-pass decode: the first pass reads only the dimensions, then the sample
                    // size doubles while both halves stay at least 200. For a 1600x1200 image,
                    // scale 1 gives 800 and 600, so it becomes 2; 400 and 300 make it 4; then 200
                    // and 150 fail, so the image is decoded at 1/4, or 400x300.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedImagePath, options);
                    final int REQUIRED_SIZE = 200;
                    int scale = 1;
                    while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                            && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                        scale *= 2;
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // JPEG at quality 50.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                    // Base64.DEFAULT wraps lines, and the next line strips them.
                    frontimage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                    frontimage = frontimage.replace("\n", "");
                    frontimage = BitMapToString(bm);
                    imageView1.setImageBitmap(bm);
                    IDProof1Image1 = frontimage;
                } else if (requestCode == 223) {
                    ((ActivityEditProfileBinding) viewDataBinding).mobileEd.setText(Utility.getStringSharedPreference(getActivity(), "prefs_mobile"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A camera capture is stored the same way as a gallery pick: as a Base64 PNG string shown in
     * `imageView1`.
     */
    private void previewCapturedImage() {
        try {
            Bitmap bitmap = camera.getCameraBitmap();
            frontimage = BitMapToString(bitmap);
            imageView1.setImageBitmap(bitmap);
            IDProof1Image1 = frontimage;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect. `Base64.DEFAULT` inserts line breaks
     * into the output, and this method keeps them.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
