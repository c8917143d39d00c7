/*
 * Shows the user's name, PIN and mobile number, plus a join logo and description, all read from
 * mApp. It also lets the user set a profile picture and follow a join link. Tapping the picture
 * calls showImagePicker, which starts a camera or gallery activity for a result. onActivityResult
 * then turns the returned bitmap into a Base64 PNG string with encodeImage, stores it in mApp and
 * shows it by decoding it again with decodeImage, the same way onCreateView restores a saved
 * picture. Tapping the link either opens the stored link or a store page, depending on a package
 * check. A banner fragment and an interstitial ad load only when a network is connected.
 */
package com.bridenia.creadit2018.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.activitys.SpinGameActivity;
import com.bridenia.creadit2018.banner.BannerAdFragment;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class JoinLinkFragment extends Fragment {

    private RelativeLayout linkLayout;
    private TextView nameText, pinText, mobileText;
    private View rootView;
    private CircleImageView profileImage;
    /**
     * Last bitmap returned by the camera or gallery; each result overwrites it.
     */
    private Bitmap photo;
    /**
     * For the camera branch this is the JPEG written to external storage; for the gallery branch
     * it is built from the media store path, or null when there is no path.
     */
    private File photoFile = null;
    private String photoPath = null;
    private InputStream photoStream;
    /**
     * Passed to startActivityForResult in showImagePicker and matched again in onActivityResult,
     * so the two values must stay distinct.
     */
    private final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private ShimmerFrameLayout shimmerLayout;
    private AutofitTextView descText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_join_link, container, false);

        // INITIALIZING TO SET FONT
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AQUATICO-REGULAR.OTF");

        nameText = (TextView)rootView.findViewById(R.id.tvTitle);
        nameText.setText("Name : "+mApp.getUsername());
        nameText.setTypeface(tf);

        pinText = (TextView)rootView.findViewById(R.id.tvMyPin);
        pinText.setText("PIN No : "+mApp.getMyPin());
        pinText.setTypeface(tf);

        mobileText = (TextView)rootView.findViewById(R.id.tvMobileNumber);
        mobileText.setText("Mo. No : "+mApp.getMobileNo());
        mobileText.setTypeface(tf);

        // The literal text "null", not a null reference, marks a missing logo; in that case the
        // bundled app icon is loaded into the same ImageView.
        if (mApp.getJoinLogo().equals("null"))
            Glide.with(getActivity()).load(R.drawable.appicon).into((ImageView)rootView.findViewById(R.id.ivJoinIcon));
        else
            Glide.with(getActivity()).load(mApp.getJoinLogo()).into((ImageView)rootView.findViewById(R.id.ivJoinIcon));

        // BANNER
        if(CommonUtils.isNetworkConnected(getActivity()))
        {
            // Uses the activity's fragment manager rather than a child manager, so the banner
            // container id is resolved in the activity's view hierarchy when the transaction runs.
            replaceFragment(new BannerAdFragment());
            CommonUtils.loadInterstitialAd(getActivity(),true);
        }

        profileImage = (CircleImageView)rootView.findViewById(R.id.ivProfilePic);
        // An empty string means no picture was saved; otherwise the value is the Base64 text
        // written by encodeImage in onActivityResult.
        if (!mApp.getProfilePicBitmap().equals("")){
            profileImage.setImageBitmap(decodeImage(mApp.getProfilePicBitmap()));
        }
        profileImage.setOnClickListener(v -> showImagePicker());

        // SHIMMER EFFECT
        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
        shimmerLayout.startShimmerAnimation();

        // SPIN GAME
        rootView.findViewById(R.id.ivSpinGame).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SpinGameActivity.class));
            // Must follow startActivity, because it sets the animation of the transition that call
            // has just started.
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });

        // DISCRIPTION
        descText = (AutofitTextView)rootView.findViewById(R.id.tvJoinDesc);
        // Same "null" text convention as the logo: the description area is left blank rather than
        // showing the word.
        if (mApp.getJoinDescription().equals("null"))
            descText.setText("");
        else
            descText.setText(mApp.getJoinDescription());

        linkLayout = (RelativeLayout) rootView.findViewById(R.id.tvJoinLink);
        linkLayout.setOnClickListener(v -> {

            // A stored link of "null" means there is no link, so only a toast is shown and no
            // activity is started.
            if (mApp.getJoinLink().equals("null")){
                Toast.makeText(getActivity(), "Have a Good Day!!!", Toast.LENGTH_SHORT).show();
            }else {

                // The link opens only when this package check passes. Otherwise the user is sent
                // to the store page instead of the link. With no app for it, the fallback hands
                // the same URL to the system chooser, which tells the user so.
                boolean check = CommonUtils.isPackageInstalled(getActivity(),"org.telegram.messenger");
                if (check) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mApp.getJoinLink())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(mApp.getJoinLink())), null));
                    }
                } else {
                    // OPEN TELEGRAM PLAYSTORE
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")), null));
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Each call replaces whatever fragment the banner container held, so calling it again does not
     * stack banners.
     */
    private void replaceFragment(Fragment mFragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, mFragment).commit();
    }

    /**
     * Reverses encodeImage: Base64 text is decoded with the same DEFAULT flags and then decoded as
     * a bitmap. Malformed Base64 throws, is caught, and null is returned; bytes that are not an
     * image also give null from BitmapFactory. Passing that null to setImageBitmap clears the
     * view.
     */
    public Bitmap decodeImage(String data) {
        Bitmap b = null;
        try {
            byte[] bytarray = Base64.decode(data, Base64.DEFAULT);
            b = BitmapFactory
                    .decodeByteArray(bytarray, 0, bytarray.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return b;
    }

    // CHOOSE A PROFILE PIC FROM GALLERY OR CAPTURE
    private void showImagePicker() {
        // Only checks whether CAMERA is already granted to this package and never asks for it.
        // Without the grant, neither the camera option nor the gallery option is offered.
        try {
            PackageManager pm = getActivity().getPackageManager();
            int hasPerm = pm.checkPermission(Manifest.permission.CAMERA, getActivity().getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select Option");
                // The tapped index is mapped back to an action by comparing the option text, so a
                // label changed in the options array must also be changed in the matching equals
                // call.
                builder.setItems(options, (dialog, item) -> {
                    if (options[item].equals("Take Photo")) {
                        dialog.dismiss();
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Started from the fragment, not the activity, so the result comes back to
                        // this fragment's onActivityResult with the same request code.
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } else if (options[item].equals("Choose From Gallery")) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        );
                        startActivityForResult(intent, REQUEST_GALLERY);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else
                Toast.makeText(getActivity(), "Camera Permission error 1", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Camera Permission error 2", Toast.LENGTH_SHORT).show();
            ThrowableExtension.printStackTrace(e);
        }
    }
    /**
     * resultCode is not consulted. The camera branch relies on the surrounding catch when the
     * intent or its extras are missing, and the gallery branch skips work only when data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoStream = null;
        if (requestCode == REQUEST_CAMERA) {
            try {
                Uri mImageCaptureUri = data.getData();
                // The camera app returns its picture as a Bitmap in the "data" extra; this is what
                // is stored and shown, not a file the camera wrote.
                photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The JPEG bytes at quality 50 go only into the file below; the picture stored in
                // mApp is re-encoded as PNG by encodeImage.
                photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                Log.e("Activity", "Pick from Camera::>>> ");
                // The pattern gives eight date digits, an underscore and six time digits, so the
                // file name is IMG_ followed by that stamp and .jpg.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                photoFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), "IMG_" + timeStamp + ".jpg");
                try {
                    // I/O errors here are caught inside this inner try, so the picture is still
                    // stored in mApp and shown below even when the file could not be written.
                    photoFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(photoFile);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                photoPath = photoFile.getAbsolutePath();
                // The view is filled by decoding the stored string rather than by using photo
                // directly, so it shows exactly what a later onCreateView will restore.
                mApp.setProfilePicBitmap(encodeImage(photo));
                profileImage.setImageBitmap(decodeImage(mApp.getProfilePicBitmap()));
                Log.w("msg", "bitmap 1: " + photo);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if(requestCode == REQUEST_GALLERY && data != null) {
            // a cancelled pick delivers no intent
            Uri selectedImageUri = data.getData();
            try {
                // Loads the full-size image through the content resolver, unlike the camera
                // branch, which only gets the bitmap from the extra.
                photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                Log.e("Activity", "Pick from Gallery::>>> ");
                // The path comes from the media store DATA column and is kept alongside the
                // picture. A provider may give none; the picture is stored and shown all the same.
                photoPath = getPathFromUri(selectedImageUri);
                // A row whose DATA value is null gives a null path, and photoFile is then left
                // null instead of becoming a File built from null.
                photoFile = photoPath == null ? null : new File(photoPath);
                mApp.setProfilePicBitmap(encodeImage(photo));
                profileImage.setImageBitmap(decodeImage(mApp.getProfilePicBitmap()));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Queries the DATA column for the given URI, moves to the first row and returns that row's
     * value. If the provider has no such column, getColumnIndexOrThrow throws. In onActivityResult
     * that exception reaches the catch before the picture is stored.
     */
    public String getPathFromUri(Uri photoUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(photoUri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect, and the decoded bitmap
        // matches this one pixel for pixel.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // DEFAULT inserts line breaks into the output. decodeImage decodes with the same flags, so
        // the stored string round-trips.
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }

}
