/*
 * Runs the app's home screen: a grid of fixed category tiles, a banner slider, a scrolling notice
 * and a popup ad that shows once, all filled by POST requests that each build their own Volley
 * queue. onCreateView binds the views and builds the loading and success dialogs that later
 * uploads reuse. It then starts the banner and notice fetches, which finish after it returns.
 * Gallery picks come back through onActivityResult and are JPEG-compressed and Base64-encoded into
 * fields that the upload requests read when Volley builds their bodies. The notice editor and the
 * popup upload icon appear only after a request whose reply must equal the stored number twice and
 * then the stored password twice. Dialog views sit in shared fields, so callbacks touch whichever
 * dialog was built last.
 */
package com.solvorix.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.adapters.HomeAdapter;
import com.solvorix.app.adapters.HomesliderAdapter;
import com.solvorix.app.models.HomeModel;
import com.solvorix.app.models.SliderModel;
import com.solvorix.app.utils.LoginChecker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Rebuilt on every onCreateView with 32 entries; their order here is the order of the tiles in
     * the grid.
     */
    List<HomeModel> homeItemList;
    private FrameLayout mainLay;
    private EditText disclaimerET;
    private TextView marqueeTextView, noticeTV;
    RecyclerView homeRecyclerView;
    HomeAdapter homeAdapter;

    /**
     * Request codes that tell onActivityResult which picker returned: BANNER_REQ fills the banner
     * fields and POPUP_REQ fills the popup fields.
     */
    private final int BANNER_REQ = 1;
    private final int POPUP_REQ = 2;
    /**
     * Last decoded images from each picker, kept only to preview and encode them.
     */
    private Bitmap bitmapAdPopup, bitmapAd;

    private ImageSlider homeImageSlider;

    private FloatingActionButton addBannerFAB, deleteBannerFAB;

    /**
     * Static, so the value outlives this fragment instance: once showHomeAdDialog sets it to "NO",
     * later instances in the same process skip the popup. Any value other than exactly "YES" also
     * skips it.
     */
    public static String homeAdShow = "YES";
    private Snackbar snackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // showHomeAdDialog uses only views from its own dialog layout, so it does not depend on
        // the view lookups below.
        if (homeAdShow.equals("YES")) {
            showHomeAdDialog();
        }

        addBannerFAB = root.findViewById(R.id.addBannerFAB);
        homeImageSlider = root.findViewById(R.id.homeImageSlider);
        deleteBannerFAB = root.findViewById(R.id.deleteBannerFAB);
        homeRecyclerView = root.findViewById(R.id.homeRecyclerView);
        noticeTV = root.findViewById(R.id.noticeTV);

        marqueeTextView = root.findViewById(R.id.marqueeTextView);
        mainLay = root.findViewById(R.id.mainLay);
        disclaimerET = root.findViewById(R.id.disclaimerET);

        // A marquee TextView scrolls only while it is selected or focused, so selecting it starts
        // the scroll without focus.
        marqueeTextView.setSelected(true);

        // Both dialogs must exist before uploadBanner or uploadPopUpAd calls show on them; they
        // are built once here, and every later upload reuses the same instances.
        successDialog();
        uploadingDialog();
        // Both calls return at once; the slider and the marquee fill in when their responses
        // arrive, possibly well after this method has returned.
        setBannerAd();
        getNotice();

        LoginChecker checkLogin = new LoginChecker(getContext(), addBannerFAB, deleteBannerFAB);
        checkLogin.checkLogin();

        addBannerFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        deleteBannerFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBannerDialog();
            }
        });

        // 32 tiles in the 4-column grid below give 8 full rows. Labels that contain a newline
        // break onto two lines, and two labels come from string resources.
        homeItemList = new ArrayList<>();
        homeItemList.add(new HomeModel("ডাক্তার", R.drawable.doctor));
        homeItemList.add(new HomeModel("হাসপাতাল", R.drawable.hospital));
        homeItemList.add(new HomeModel("ডায়াগনস্টিক", R.drawable.diagnostic));
        homeItemList.add(new HomeModel("রক্ত", R.drawable.blood));
        homeItemList.add(new HomeModel("গাড়ি ভাড়া", R.drawable.car));
        homeItemList.add(new HomeModel("জরুরী সেবা", R.drawable.support));
        homeItemList.add(new HomeModel("ফায়ার সার্ভিস", R.drawable.firesevice));
        homeItemList.add(new HomeModel("থানা-পুলিশ", R.drawable.police));
        homeItemList.add(new HomeModel("আইনজীবী", R.drawable.lawyer));
        homeItemList.add(new HomeModel("চাকরি", R.drawable.job));
        homeItemList.add(new HomeModel("শিক্ষক", R.drawable.teacher));
        homeItemList.add(new HomeModel("উদ্যোক্তা", R.drawable.entrepreneur));
        homeItemList.add(new HomeModel(getResources().getString(R.string.history), R.drawable.history));
        homeItemList.add(new HomeModel(getResources().getString(R.string.today_news), R.drawable.newspaper));
        homeItemList.add(new HomeModel("বাসের সময়সূচি", R.drawable.bus));
        homeItemList.add(new HomeModel("ট্রেনের সময়সূচি", R.drawable.train));
        homeItemList.add(new HomeModel("বাসা ভাড়া", R.drawable.houserent));
        homeItemList.add(new HomeModel("হোটেল", R.drawable.hotel));
        homeItemList.add(new HomeModel("রেস্টুরেন্ট", R.drawable.restaurant));
        homeItemList.add(new HomeModel("দর্শনীয় স্থান", R.drawable.tourist));
        homeItemList.add(new HomeModel("ফ্ল্যাট ও জমি", R.drawable.flat));
        homeItemList.add(new HomeModel("মিস্ত্রি", R.drawable.mechanic));
        homeItemList.add(new HomeModel("নার্সারি", R.drawable.garden));
        homeItemList.add(new HomeModel("ক্রয় ও বিক্রয়", R.drawable.shopping));
        homeItemList.add(new HomeModel("বিদ্যুৎ\nঅফিস", R.drawable.electricity));
        homeItemList.add(new HomeModel("শিক্ষা\nপ্রতিষ্ঠান", R.drawable.education));
        homeItemList.add(new HomeModel("কুরিয়ার সার্ভিস", R.drawable.delivery));
        homeItemList.add(new HomeModel("ভিডিও\nদেখুন", R.drawable.video));
        homeItemList.add(new HomeModel("পার্লার", R.drawable.parlar));
        homeItemList.add(new HomeModel("ওয়েবসাইট", R.drawable.website));
        homeItemList.add(new HomeModel("পৌরসভা", R.drawable.municipality));
        homeItemList.add(new HomeModel("মিল খালা", R.drawable.meal_khala));

        homeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        homeAdapter = new HomeAdapter(homeItemList);
        homeRecyclerView.setAdapter(homeAdapter);

        // Each tap repeats the admin check; only a matching reply opens the notice editor, while
        // any other reply does nothing and an error is only logged.
        noticeTV.setOnClickListener(v -> {
            // The login is read at tap time, so the values stored at that moment are the ones
            // checked.
            SharedPreferences loginSP = getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            String loginNumber = loginSP.getString("number", null);
            String loginPassword = loginSP.getString("password", null);

            String url = getResources().getString(R.string.ADMIN_CHECK);
            StringRequest updateStringRequest = new StringRequest(Request.Method.POST, url, response -> {
                if (getContext() == null) return;
                // the server echoes number+number+password+password for an admin account
                if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                    disclaimerDialog();
                }
            }, error -> {
                Log.d("adminCheck", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The action value is sent as the literal "action", with the same parameters
                    // as the check in showHomeAdDialog.
                    params.put("action", "action");
                    params.put("number", loginNumber);
                    params.put("password", loginPassword);
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(updateStringRequest);

        });

        return root;
    }

    /**
     * Rebinds the shared adBannerIV, adBannerCV and button fields to this dialog's views and
     * replaces addImageSliderDialog. The delete and popup dialogs assign addImageSliderDialog too,
     * and showPopupAddDialog also rebinds the adBanner views. onActivityResult previews into
     * adBannerIV, so the preview goes to whichever of this dialog or the popup dialog was built
     * last.
     */
    private void showAddDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.imageslider_dialog, null);
        builder.setView(dialogView);

        adBannerIV = dialogView.findViewById(R.id.adBannerIV);
        adBannerCV = dialogView.findViewById(R.id.adBannerCV);

        adBannerCancel = dialogView.findViewById(R.id.isCancel);
        adBannerSubmit = dialogView.findViewById(R.id.isSubmit);

        // Opens the gallery picker; the chosen image returns to onActivityResult under BANNER_REQ.
        adBannerCV.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, BANNER_REQ);
        });

        // The lambda reads addImageSliderDialog when clicked, so it dismisses the dialog held in
        // that field at that moment.
        adBannerCancel.setOnClickListener(view -> addImageSliderDialog.dismiss());

        adBannerSubmit.setOnClickListener(view -> checkValidation());

        addImageSliderDialog = builder.create();
        addImageSliderDialog.show();

    }

    /**
     * Checks only that a Uri was picked; it does not look at the result of decoding or encoding.
     */
    private void checkValidation() {
        if (bannerPhotoUri == null) {
            Toast.makeText(getContext(), "Select Photo", Toast.LENGTH_SHORT).show();
        } else {
            uploadBanner();
        }
    }

    /**
     * Written by onActivityResult and the encode methods, then read by the validators and by
     * getParams. bannerDownloadImageUrl and popupImageUrl hold the Base64 JPEG text that is
     * posted.
     */
    private Uri bannerPhotoUri, popupPhotoUri;
    private String bannerDownloadImageUrl, popupImageUrl;
    private byte[] imageByteBanner, imageBytePopup;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: the matching request code, RESULT_OK (the user did not back out)
        // and a non-null Intent. A cancelled pick leaves every field unchanged.
        if (requestCode == BANNER_REQ && resultCode == Activity.RESULT_OK && data != null) {
            bannerPhotoUri = data.getData();

            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(bannerPhotoUri);
                // decodeStream returns null for content it cannot decode, which the next check
                // handles; a Uri that cannot be opened throws FileNotFoundException, an
                // IOException caught below.
                bitmapAd = BitmapFactory.decodeStream(inputStream);
                if (bitmapAd == null) {
                    Toast.makeText(getContext(), "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Preview first, then encode; both use the same bitmap, so what is shown matches
                // what is uploaded.
                adBannerIV.setImageBitmap(bitmapAd);
                encodeBitmapImage(bitmapAd);
            } catch (IOException e) {
                Toast.makeText(getContext(), "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == POPUP_REQ && resultCode == Activity.RESULT_OK && data != null) {
            popupPhotoUri = data.getData();

            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(popupPhotoUri);
                bitmapAdPopup = BitmapFactory.decodeStream(inputStream);
                if (bitmapAdPopup == null) {
                    Toast.makeText(getContext(), "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                adPopupIV.setImageBitmap(bitmapAdPopup);
                encodeBitmapImagePopup(bitmapAdPopup);
            } catch (IOException e) {
                Toast.makeText(getContext(), "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * JPEG at quality 50, then Base64 with DEFAULT flags, which wraps the text at 76 characters
     * per line. Every 3 bytes become 4 characters, so a 45,000-byte JPEG becomes 60,000 characters
     * across 790 lines.
     */
    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        imageByteBanner = byteArrayOutputStream.toByteArray();
        bannerDownloadImageUrl = android.util.Base64.encodeToString(imageByteBanner, Base64.DEFAULT);
    }

    /**
     * Same encoding as the banner path; the result feeds uploadPopUpAd's "image" parameter.
     */
    private void encodeBitmapImagePopup(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        imageBytePopup = byteArrayOutputStream.toByteArray();
        popupImageUrl = android.util.Base64.encodeToString(imageBytePopup, Base64.DEFAULT);
    }

    /**
     * These views are shared by the add-banner and popup dialogs and point into whichever of them
     * was built last.
     */
    private ImageView adBannerIV, adPopupIV;
    private CardView adBannerCV;
    private TextView adBannerCancel, adBannerSubmit;
    private AlertDialog loadingAlertDialog, successAlertDialog;

    /**
     * Built once and not cancelable, so the back button cannot hide it while a request is pending;
     * only the upload callbacks dismiss it. The logo's rotation starts when the dialog is built.
     */
    private void uploadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.uploading_dialog, null);
        builder.setView(dialogView);

        ImageView imageView = dialogView.findViewById(R.id.logoIV);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_logo);
        imageView.startAnimation(rotateAnimation);

        builder.setCancelable(false);

        loadingAlertDialog = builder.create();
    }

    /**
     * This dialog cannot be cancelled, and its only control starts MainActivity; it does not
     * dismiss the dialog itself.
     */
    private void successDialog() {
        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.upload_success_dialog, null);
        successAlertDialogBuilder.setView(view);
        successAlertDialog = successAlertDialogBuilder.create();
        successAlertDialog.setCancelable(false);

        LinearLayout backToHomeSuccess = view.findViewById(R.id.backToHomeSuccess);
        backToHomeSuccess.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), MainActivity.class));
        });
    }

    /**
     * Shows the loading dialog, then posts the Base64 photo with action "home" and the stored
     * login. Only the exact reply "successful" swaps to the success dialog; any other reply or an
     * error shows a toast and dismisses the loading dialog.
     */
    private void uploadBanner() {

        loadingAlertDialog.show();

        String url = getResources().getString(R.string.BANNER_UPLOAD);
        StringRequest updateStringRequest = new StringRequest(Request.Method.POST, url, response -> {
            if (getContext() == null) return;
            if (response.equals("successful")) {
                loadingAlertDialog.dismiss();
                successAlertDialog.show();
            } else {
                Toast.makeText(getContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
                loadingAlertDialog.dismiss();
            }
        }, error -> {
            if (getContext() == null) return;
            Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_SHORT).show();
            loadingAlertDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "home");
                // getParams runs when Volley builds the request body, so the field and the login
                // are read at send time, not when the request is queued.
                params.put("photo", bannerDownloadImageUrl);
                params.put("login_number", getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                params.put("login_password", getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(updateStringRequest);
    }

    /**
     * Expects a JSON array of objects with a "photo" file name. Each becomes a FIT slide at
     * BASE_URL + "photos/home_banner/" + name; for example, "a.jpg" gives BASE_URL followed by
     * photos/home_banner/a.jpg.
     */
    private void setBannerAd() {
        ArrayList<SlideModel> imageList = new ArrayList<>();
        String url = getResources().getString(R.string.BANNER_LIST);
        StringRequest updateStringRequest = new StringRequest(Request.Method.POST, url, response -> {
            if (getContext() == null) return;
            try {
                JSONArray jsonArray = new JSONArray(response);

                // The list is handed to the slider after every add, so the final call holds all
                // slides. An empty array leaves the slider unset, and an element that is not an
                // object jumps to the outer catch and keeps the slides added so far.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    try {
                        imageList.add(new SlideModel(getResources().getString(R.string.BASE_URL) + "photos/home_banner/" + jsonObject.getString("photo"), ScaleTypes.FIT));
                        homeImageSlider.setImageList(imageList, ScaleTypes.FIT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            if (getContext() == null) return;
            // A failed fetch only shows a toast; the slider keeps whatever it showed before.
            Toast.makeText(getContext(), "SEVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("action", "home");

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(updateStringRequest);
    }

    /**
     * State of the delete dialog; retrieveBanner rebuilds the list and adapter each time it opens.
     */
    private RecyclerView recyclerViewIS;
    private AlertDialog addImageSliderDialog;
    private ShimmerFrameLayout bannerShimmerIS;
    private List<SliderModel> sliderList;
    private HomesliderAdapter sliderAdapter;

    /**
     * The RecyclerView and shimmer fields must be bound before retrieveBanner runs, because its
     * callbacks touch them. This also replaces addImageSliderDialog.
     */
    private void deleteBannerDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.slider_dialog, null);
        builder.setView(dialogView);

        recyclerViewIS = dialogView.findViewById(R.id.recyclerViewIS);
        bannerShimmerIS = dialogView.findViewById(R.id.bannerShimmerIS);

        retrieveBanner();

        addImageSliderDialog = builder.create();
        addImageSliderDialog.show();
    }

    /**
     * Starts a new list on each call, so banners from an earlier opening are not kept.
     */
    private void retrieveBanner() {

        sliderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout with stack-from-end puts the last element of the server array at the top
        // of the list.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewIS.setLayoutManager(linearLayoutManager);

        // Same endpoint the slider can read from, asked with action "home"; each object must carry
        // "id" and "photo".
        StringRequest updateStringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + "banner_list.php", response -> {
            if (getContext() == null) return;

            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    sliderList.add(new SliderModel(jsonObject.getString("id"), jsonObject.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so a response that breaks midway still shows the
            // entries parsed before the break, and the shimmer is hidden.
            sliderAdapter = new HomesliderAdapter(sliderList);
            recyclerViewIS.setAdapter(sliderAdapter);

            bannerShimmerIS.setVisibility(View.GONE);
            recyclerViewIS.setVisibility(View.VISIBLE);

        }, error -> {
            if (getContext() == null) return;
            // On error the shimmer stays visible and the list stays hidden, so the dialog keeps
            // its loading look.
            Toast.makeText(getContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            bannerShimmerIS.setVisibility(View.VISIBLE);
            recyclerViewIS.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "home");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(updateStringRequest);
    }

    /**
     * Builds the popup-image dialog from popup_dialog, rebinding the shared adBanner views and
     * also adPopupIV; its picker returns under POPUP_REQ.
     */
    private void showPopupAddDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.popup_dialog, null);
        builder.setView(dialogView);

        adBannerIV = dialogView.findViewById(R.id.adBannerIV);
        adBannerCV = dialogView.findViewById(R.id.adBannerCV);

        adBannerCancel = dialogView.findViewById(R.id.isCancel);
        adBannerSubmit = dialogView.findViewById(R.id.isSubmit);

        adPopupIV = dialogView.findViewById(R.id.adPopupIV);

        adBannerCV.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, POPUP_REQ);
        });

        adBannerCancel.setOnClickListener(view -> addImageSliderDialog.dismiss());

        adBannerSubmit.setOnClickListener(view -> checkValidationPopup());

        addImageSliderDialog = builder.create();
        addImageSliderDialog.show();

    }

    /**
     * Like checkValidation, this checks only that a popup Uri was picked.
     */
    private void checkValidationPopup() {
        if (popupPhotoUri == null) {
            Toast.makeText(getContext(), "Select Photo", Toast.LENGTH_SHORT).show();
        } else {
            uploadPopUpAd();
        }
    }

    /**
     * Posts to ads_update.php with action "popupad_update", sending the image under "image" rather
     * than "photo". The reply is handled like uploadBanner's, and the error toast adds the error
     * text.
     */
    private void uploadPopUpAd() {

        loadingAlertDialog.show();

        String url = getResources().getString(R.string.BASE_URL) + "ads_update.php";
        StringRequest updateStringRequest = new StringRequest(Request.Method.POST, url, response -> {
            if (getContext() == null) return;
            if (response.equals("successful")) {
                loadingAlertDialog.dismiss();
                successAlertDialog.show();
            } else {
                Toast.makeText(getContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
                loadingAlertDialog.dismiss();
            }
        }, error -> {
            if (getContext() == null) return;
            Toast.makeText(getContext(), "Something went wrong..." + error.toString(), Toast.LENGTH_SHORT).show();
            loadingAlertDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "popupad_update");
                params.put("image", popupImageUrl);
                params.put("login_number", getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                params.put("login_password", getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(updateStringRequest);
    }

    /**
     * Views of the popup ad; homeAdIVUpload opens the popup-image dialog.
     */
    private ImageView homeAdIV, homeAdIVUpload;
    private CircleImageView homeAdIVClose;
    private AlertDialog homeAdDialog;

    /**
     * Asks banner_list.php with action "popup" and loads the "image" file of the first array
     * element from BASE_URL + "photos/popup_photos/". On an empty array or a missing key the
     * JSONException is caught and Glide is never called.
     */
    private void showHomeAdDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.home_ad_dialog, null);
        builder.setView(dialogView);

        homeAdIV = dialogView.findViewById(R.id.homeAdIV);
        homeAdIVUpload = dialogView.findViewById(R.id.homeAdIVUpload);
        homeAdIVClose = dialogView.findViewById(R.id.homeAdIVClose);

        StringRequest retreiveRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + "banner_list.php", response -> {
            if (getContext() == null) return;

            try {
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String image = jsonObject.getString("image");

                // The popup_banner drawable shows while Glide loads the image, and Glide keeps it
                // if the load fails.
                Glide.with(getContext())
                        .load(getResources().getString(R.string.BASE_URL) + "photos/popup_photos/" + image)
                        .placeholder(R.drawable.popup_banner)
                        .into(homeAdIV);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            if (getContext() == null) return;
            Toast.makeText(getContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "popup");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(retreiveRequest);

        homeAdIVUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupAddDialog();
            }
        });

        homeAdIVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeAdDialog.dismiss();
            }
        });

        // The dialog is created after the fetch is queued; this works because the callback writes
        // to homeAdIV directly rather than going through the dialog.
        homeAdDialog = builder.create();
        homeAdDialog.show();

        // Set right after showing, so later onCreateView calls in this process skip the popup.
        homeAdShow = "NO";

        SharedPreferences loginSP = getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", null);
        String loginPassword = loginSP.getString("password", null);

        // The same admin check as the notice tap; a matching reply makes the upload icon visible,
        // and an error is only logged.
        StringRequest updateStringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            if (getContext() == null) return;
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                homeAdIVUpload.setVisibility(View.VISIBLE);
            }
        }, error -> {
            Log.d("adminCheck", error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", loginNumber);
                params.put("password", loginPassword);
                return params;
            }
        };
        RequestQueue updateRequestQueue = Volley.newRequestQueue(getContext());
        updateRequestQueue.add(updateStringRequest);
    }

    /**
     * Holds the open notice editor, so the button listeners and setNotice's callbacks can dismiss
     * it.
     */
    private AlertDialog disclaimerDialog;

    /**
     * Rebinds disclaimerET from the main layout's field to this dialog's EditText, filled with the
     * marquee text currently shown. setNotice reads disclaimerET, so it must run after this
     * binding.
     */
    private void disclaimerDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        View customLayout = inflater.inflate(R.layout.notice_update, null);
        builder.setView(customLayout);

        TextView discardFD = customLayout.findViewById(R.id.discardFD);
        TextView okayFD = customLayout.findViewById(R.id.okayFD);
        disclaimerET = customLayout.findViewById(R.id.disclaimerET);
        disclaimerET.setText(marqueeTextView.getText().toString());

        discardFD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disclaimerDialog.dismiss();
            }
        });

        // The dialog is dismissed before the request is sent; its EditText still holds the edited
        // text when getParams reads it.
        okayFD.setOnClickListener(view -> {
            disclaimerDialog.dismiss();
            setNotice();
        });

        disclaimerDialog = builder.create();
        disclaimerDialog.show();
    }

    /**
     * Uses the same URL as setNotice, with action "getNotice" choosing the read. The "notice" of
     * the first array element becomes the marquee text, and an empty or malformed reply is caught
     * and leaves the text unchanged.
     */
    private void getNotice() {
        StringRequest retreiveRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + "notice_update.php", response -> {
            if (getContext() == null) return;

            try {
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                String disclaimer = jsonObject.getString("notice");
                marqueeTextView.setText(disclaimer);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // The error is only logged, so the marquee keeps its current text.
            Log.d("error", error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getNotice");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(retreiveRequest);
    }

    /**
     * Posts the edited text with the stored login. On "successful" it shows a snackbar, but the
     * marquee is not updated here; the new text appears only after a later getNotice. Any other
     * reply shows nothing.
     */
    private void setNotice() {
        StringRequest updateRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + "notice_update.php", response -> {
            if (getContext() == null) return;
            if (response.equals("successful")) {
                disclaimerDialog.dismiss();
                // Kept in a field so the OK action can dismiss this snackbar; both branches style
                // it alike, with white text and action on a purple_700 background.
                snackbar = Snackbar.make(mainLay, "Successfully updated!", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                }).setActionTextColor(getResources().getColor(R.color.white));

                snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
                snackbar.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            }

        }, error -> {
            if (getContext() == null) return;
            // On error the editor is dismissed again and the failure snackbar is shown on mainLay.
            disclaimerDialog.dismiss();
            snackbar = Snackbar.make(mainLay, "FAILED! PLEASE TRY AGAIN!!", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            }).setActionTextColor(getResources().getColor(R.color.white));

            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "setNotice");

                // Read from the dialog's EditText that disclaimerDialog bound, at the moment
                // Volley builds the body.
                params.put("notice", disclaimerET.getText().toString());
                params.put("login_number", getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                params.put("login_password", getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(updateRequest);
    }
}
