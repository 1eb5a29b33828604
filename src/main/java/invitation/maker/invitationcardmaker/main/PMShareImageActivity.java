/*
 * Shows the finished image passed in the "uri" extra, lets the user send it to one of several
 * fixed apps or to any app through a chooser, and runs ad and rating prompts around it. onCreate
 * shows ads unless the purchase flag is set and wires every button to onClick. While IS_RATED is 0
 * it offers the rating dialog, then calls loadImage, which sets imageFile for the share methods.
 * Each targeted share method first checks that the target package has a launch intent, then wraps
 * the file in a content URI and starts a send intent. The rating flow chains dialogs: the star
 * dialog leads either to the store-rating dialog or to the feedback dialog, and both of those set
 * IS_RATED to 1 on their positive action.
 */
package invitation.maker.invitationcardmaker.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

import java.io.File;
import java.util.List;

public class PMShareImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult in shareToGooglePlus; no other share method
     * uses it.
     */
    private int requestCode = 0;
    /**
     * Parsed from the "uri" extra in loadImage; stays null when the extras do not carry that key.
     */
    private Uri imageUri = null;
    private ImageView backButton, homeButton, shareMoreButton, instagramButton, whatsappButton;
    private ImageView facebookButton, googlePlusButton, messengerButton, twitterButton, shareMoreImageButton;
    private String uriString;
    private ImageView imageView;
    /**
     * File form of imageUri, set in loadImage; onClick hands its path to every share method.
     */
    private File imageFile;
    private PreferenceStore preferences;
    private TextView toolbarTitle;
    /**
     * Holder for the native ad; package-private, filled in initViews and passed to
     * AdManager.showNativeAd.
     */
    LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_share_image);
        ActivityTransitions.applyZoomTransition(this);
        preferences = new PreferenceStore(this);
        // The interstitial needs both no purchase and a live connection; the native ad below
        // checks only the purchase flag.
        if (!preferences.getBoolean(AppConstants.IS_PURCHASED, false) && ConnectivityReceiver.isConnected()) {
            showInterstitialAd();
        }
        initViews();

        if (!preferences.getBoolean(AppConstants.IS_PURCHASED, false)) {
            AdManager.showNativeAd(this,adContainer, R.anim.bottom_up, 200);
        }

        // IS_RATED stays 0 until the user submits feedback or taps the store-rating button; "No
        // thanks" and cancel leave it at 0, so the prompt comes back each time this activity is
        // created.
        int count = preferences.getInt(AppConstants.IS_RATED, 0);
        if (count == 0) {
            showRateDialog();
        }
        // Runs after initViews because it sets imageFile, which the share buttons read.
        loadImage();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        toolbarTitle = findViewById(R.id.txt_toolbar);
        shareMoreButton = findViewById(R.id.btnShareMore);
        homeButton = findViewById(R.id.btn_home);
        facebookButton = findViewById(R.id.btnShareFacebook);
        instagramButton = findViewById(R.id.btnShareIntagram);
        whatsappButton = findViewById(R.id.btnShareWhatsapp);
        googlePlusButton = findViewById(R.id.btnShareGooglePlus);
        messengerButton = findViewById(R.id.btnSharewMessanger);
        twitterButton = findViewById(R.id.btnShareTwitter);
        shareMoreImageButton = findViewById(R.id.btnShareMoreImage);
        adContainer = findViewById(R.id.linear_ad);

        // The activity itself is the one listener for all buttons; onClick dispatches on view id.
        backButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);


        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        shareMoreImageButton.setOnClickListener(this);
        toolbarTitle.setTypeface(getPrimaryTypeface());

    }


    /**
     * Reads the image location from the "uri" extra and shows it. An empty string or missing
     * extras shows a toast and finishes the activity. The file path taken from the URI is decoded
     * with BitmapFactory; if that throws, the view loads the URI directly, and an OutOfMemoryError
     * there ends the activity with an error toast.
     */
    public void loadImage() {
        imageView = findViewById(R.id.image);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uriString = extras.getString("uri");
            if (uriString != null) {
                // An empty string counts as missing; a null value skips both branches and leaves
                // imageUri null.
                if (uriString.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.txtpicUpImg), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    imageUri = Uri.parse(uriString);
                }
            }
        } else {


            Toast.makeText(this, getResources().getString(R.string.txtpicUpImg), Toast.LENGTH_SHORT).show();
            finish();
        }

        try {
            imageFile = new File(imageUri.getPath());
            // Default options decode without subsampling, so the bitmap takes the image's full
            // pixel count in memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap mBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            imageView.setImageBitmap(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Fallback when building the file or decoding it throws: the view resolves the URI
                // itself.
                imageView.setImageURI(imageUri);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.txterror), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every share case passes imageFile's path; each helper turns it into a URI itself.
        switch (v.getId()) {
            case R.id.btn_back:
                // Finish first, then apply the same zoom transition that onCreate applies.
                finish();
                ActivityTransitions.applyZoomTransition(this);
                break;

            case R.id.btn_home:
                openMainActivity();
                break;

            case R.id.btnShareMore:
                shareApp();
                break;

            case R.id.btnShareIntagram:
                shareToInstagram(imageFile.getPath());
                break;

            case R.id.btnShareGooglePlus:
                shareToGooglePlus(imageFile.getPath());
                break;

            case R.id.btnShareWhatsapp:
                shareToWhatsapp(imageFile.getPath());
                break;

            case R.id.btnShareFacebook:
                shareToFacebook(imageFile.getPath());
                break;

            case R.id.btnShareTwitter:
                shareToTwitter(imageFile.getPath());
                break;

            case R.id.btnShareMoreImage:
                shareToAnyApp(imageFile.getPath());
                break;


            case R.id.btnSharewMessanger:
                shareToMessenger(imageFile.getPath());
                break;
        }
    }

    /**
     * Finishing here drops this screen from the back stack, so Back from MainActivity does not
     * return to it.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the default back handling so leaving uses the same zoom transition as
        // onCreate.
        ActivityTransitions.applyZoomTransition(this);
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Shares the image to one fixed package. A null from getLaunchIntentForPackage is taken to
     * mean the app is not installed and shows a toast. The authority, package name plus
     * ".provider", has to match a FileProvider declared in the manifest; otherwise getUriForFile
     * throws IllegalArgumentException, which the catch only prints.
     */
    public void shareToWhatsapp(String path) {
        PackageManager pm = getApplicationContext().getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage("com.whatsapp");

        if (launchIntent != null) {
            try {
                Uri imageurl = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageurl);
                intent.setPackage("com.whatsapp");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same install check as shareToWhatsapp, but builds the intent with ShareCompat using a JPEG
     * type and launches it for a result.
     */
    public void shareToGooglePlus(String path) {
        PackageManager pm = getApplicationContext().getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage("com.google.android.apps.plus");

        if (launchIntent != null) {
            try {
                Uri imageurl = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
                Intent intent = ShareCompat.IntentBuilder.from(this)
                        .setType("image/jpeg")
                        .setStream(imageurl)
                        .getIntent();
                intent.setPackage("com.google.android.apps.plus");
                // Any result comes back to onActivityResult with requestCode 0.
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Google Plus not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After the install check, lists every activity that accepts an image send and takes the first
     * whose class name contains "twitter" as the explicit target. If none matches, resolved stays
     * false and nothing starts, with no message shown.
     */
    private void shareToTwitter(String file) {
        try {
            PackageManager pm = getApplicationContext().getPackageManager();

            Intent launchIntent = pm.getLaunchIntentForPackage("com.twitter.android");


            if (launchIntent != null) {
                try {
                    final Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                    tweetIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(file)));
                    tweetIntent.setType("image/*");

                    PackageManager packManager = getPackageManager();
                    // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
                    // implicit starts require.
                    List<ResolveInfo> list = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean resolved = false;
                    for (final ResolveInfo resolveInfo : list) {
                        if (resolveInfo.activityInfo.name.contains("twitter")) {
                            tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                            resolved = true;
                            break;
                        }
                    }
                    if (resolved) {
                        startActivity(tweetIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Restricted to one package but still wrapped in a chooser. FLAG_GRANT_READ_URI_PERMISSION
     * lets the receiving app read the FileProvider content URI.
     */
    public void shareToFacebook(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.facebook.katana");
        PackageManager pm = getApplicationContext().getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage("com.facebook.katana");

        if (launchIntent != null) {
            try {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path)));
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                startActivity(Intent.createChooser(shareIntent, "Share Gif."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Completion callback for the media scan in shareToMessenger; it sends the media-store URI the
     * scanner returns instead of a FileProvider URI. As an inner class it starts the chooser
     * through the enclosing activity.
     */
    class MessengerShareListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri mediaUri) {


            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/gif");
            intent.setPackage("com.facebook.orca");
            // The scanner passes a null URI when scanning fails, in which case the intent carries
            // no stream.
            intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(intent, "Test"));
        }
    }


    /**
     * Registers the file with the media scanner and leaves the send to MessengerShareListener, so
     * the share starts only after the scan completes.
     */
    public void shareToMessenger(String path) {
        PackageManager pm = getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage("com.facebook.orca");

        if (launchIntent != null) {
            try {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null,
                        new MessengerShareListener());
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Facebook Messanger not installed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same pattern as shareToWhatsapp with a different target package.
     */
    public void shareToInstagram(String path) {

        PackageManager pm = getApplicationContext().getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");

        if (launchIntent != null) {

            try {
                Uri imageurl = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageurl);
                intent.setPackage("com.instagram.android");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Instagram not installed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Open share through a chooser. Besides the image stream it adds EXTRA_TEXT: the share text
     * resource, a newline, then a store listing link ending in this app's package name. Failures
     * are logged under the activity's tag rather than shown.
     */
    public void shareToAnyApp(String path) {
        try {
            File file = new File(path);
            Uri imageurl = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageurl);
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.txt_share_text) +"\n"+"https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Image Using"));
        } catch (Exception e) {
            Log.e("PMShareImageActivity", "shareImage: " + e);
        }
    }


    /**
     * Builds the star-rating dialog. It is not cancelable, so Back and outside touches do nothing
     * and only its two buttons close it. The rating starts at 0 with the hint text visible; the
     * listener swaps that hint for a colored label.
     */
    private void showRateDialog() {

        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_rateapp_dialog);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        dialog.setCancelable(false);

        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final TextView txtDesc = dialog.findViewById(R.id.txtDescription);
        final TextView txtdesc2 = dialog.findViewById(R.id.txtDescription2);
        final TextView ratetext = dialog.findViewById(R.id.ratetext);

        final Button btn5STARERate = dialog.findViewById(R.id.btn5StareRate);
        final Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        final Button btnhome = dialog.findViewById(R.id.btnhome);

        final RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        final LinearLayout linearads = dialog.findViewById(R.id.linear_ads);


        ratingBar.setNumStars(5);
        ratingBar.setRating(0);
        if (ratingBar.getRating() == 0) {
            txtDesc.setVisibility(View.VISIBLE);
        }
        ratetext.setTypeface(getPrimaryTypeface());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Bands of two half-star steps: 0.5–1 and 1.5–2 show red labels, 2.5 through 5
                // green ones; e.g. 2.5 shows "It's ok" in green. Exact float comparison works
                // because these half steps are exactly representable. Any other value, including
                // 0, restores the hint.
                if (rating == 0.5 || rating == 1.0) {
                    txtDesc.setVisibility(View.GONE);
                    ratetext.setVisibility(View.VISIBLE);
                    ratetext.setTextColor(getResources().getColor(R.color.red_light));
                    ratetext.setText("Hated it");

                } else if (rating == 1.5 || rating == 2.0) {
                    txtDesc.setVisibility(View.GONE);
                    ratetext.setVisibility(View.VISIBLE);
                    ratetext.setText("Disliked it");
                    ratetext.setTextColor(getResources().getColor(R.color.red_light));

                } else if (rating == 2.5 || rating == 3.0) {
                    txtDesc.setVisibility(View.GONE);
                    ratetext.setVisibility(View.VISIBLE);
                    ratetext.setTextColor(getResources().getColor(R.color.green_light));
                    ratetext.setText("It's ok");

                } else if (rating == 3.5 || rating == 4.0) {
                    txtDesc.setVisibility(View.GONE);
                    ratetext.setVisibility(View.VISIBLE);
                    ratetext.setTextColor(getResources().getColor(R.color.green_light));
                    ratetext.setText("Liked it");

                } else if (rating == 4.5 || rating == 5.0) {
                    txtDesc.setVisibility(View.GONE);
                    ratetext.setVisibility(View.VISIBLE);
                    ratetext.setTextColor(getResources().getColor(R.color.green_light));
                    ratetext.setText("Loved it");

                } else {
                    txtDesc.setVisibility(View.VISIBLE);
                    ratetext.setVisibility(View.GONE);
                }

            }
        });


        // The home button in this layout is hidden and gets no listener.
        btnhome.setVisibility(View.GONE);
        DialogHelper.addPressAnimation(this, btn5STARERate);
        DialogHelper.addPressAnimation(this, btnNoThanks);
        txtTitle.setTypeface(getPrimaryTypeface());
        txtDesc.setTypeface(getPrimaryTypeface());
        txtdesc2.setTypeface(getPrimaryTypeface());

        btn5STARERate.setTypeface(getPrimaryTypeface());
        btnNoThanks.setTypeface(getPrimaryTypeface());

        // setOnClickListener for btn5STARERate


        btn5STARERate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 3.5 stars or more leads to the store-rating dialog; any lower nonzero rating,
                // e.g. 3.0, leads to the feedback dialog; 0 keeps this dialog open with a toast.
                if (ratingBar.getRating() == 3.5 || ratingBar.getRating() == 4.0 || ratingBar.getRating() == 4.5 || ratingBar.getRating() == 5.0) {
                    dialog.dismiss();
                    showRateOnGoogleDialog();
                } else if (ratingBar.getRating() > 0) {
                    dialog.dismiss();
                    showFeedbackDialog();
                } else {
                    Toast.makeText(PMShareImageActivity.this, "Please select the star", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // setOnClickListener for btnNoThanks

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Collects reasons for a low rating. Submit needs at least one checked box or non-empty text;
     * otherwise the dialog stays open with a toast. Cancel closes it without touching IS_RATED.
     */
    private void showFeedbackDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.user_feedback);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        dialog.setCancelable(false);


        final Button btncancel = dialog.findViewById(R.id.btncancel);
        final Button btnsubmit = dialog.findViewById(R.id.btnsubmit);
        final EditText editOthers = dialog.findViewById(R.id.editOthers);
        final TextView txt_feedback = dialog.findViewById(R.id.txt_feedback);
        final CheckBox chk_reason1 = dialog.findViewById(R.id.chk_reason1);
        final CheckBox chk_reason2 = dialog.findViewById(R.id.chk_reason2);
        final CheckBox chk_reason3 = dialog.findViewById(R.id.chk_reason3);
        final CheckBox chk_reason4 = dialog.findViewById(R.id.chk_reason4);

        DialogHelper.addPressAnimation(this, btncancel);
        DialogHelper.addPressAnimation(this, btnsubmit);
        txt_feedback.setTypeface(getPrimaryTypeface());
        chk_reason1.setTypeface(getPrimaryTypeface());
        chk_reason2.setTypeface(getPrimaryTypeface());
        chk_reason3.setTypeface(getPrimaryTypeface());
        chk_reason4.setTypeface(getPrimaryTypeface());
        editOthers.setTypeface(getPrimaryTypeface());

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each chosen item is appended with a leading space, and free text is lowercased;
                // e.g. boxes 1 and 3 checked plus "Too Slow" give " <reason1> <reason3> too slow".
                if (chk_reason1.isChecked() || chk_reason2.isChecked() || chk_reason3.isChecked() || chk_reason4.isChecked() || !editOthers.getText().toString().equals("")) {
                    dialog.dismiss();
                    String feedback = "";
                    if (chk_reason1.isChecked()) {
                        feedback = " " + chk_reason1.getText().toString();
                    }

                    if (chk_reason2.isChecked()) {
                        feedback = feedback + " " + chk_reason2.getText().toString();
                    }

                    if (chk_reason3.isChecked()) {
                        feedback = feedback + " " + chk_reason3.getText().toString();
                    }

                    if (chk_reason4.isChecked()) {
                        feedback = feedback + " " + chk_reason4.getText().toString();
                    }

                    if (!editOthers.getText().toString().equals("")) {
                        feedback = feedback + " " + editOthers.getText().toString().toLowerCase();
                    }
                    Bundle params = new Bundle();
                    params.putString("REVIEW", feedback);

                    // Obtain the FirebaseAnalytics instance.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PMShareImageActivity.this);


                    // Logged as a Firebase Analytics "Review" event with the text under "REVIEW",
                    // then IS_RATED is set to 1 so onCreate stops offering the rating prompt.
                    mFirebaseAnalytics.logEvent("Review", params);
                    preferences.putInt(AppConstants.IS_RATED, 1);
                } else {
                    Toast.makeText(PMShareImageActivity.this, "Please select atleast one or write other feedback", Toast.LENGTH_SHORT).show();

                }


            }
        });
        dialog.show();

    }

    /**
     * Final step for ratings of 3.5 or more. The rate button calls the inherited rateOnPlayStore
     * and marks IS_RATED as 1; cancel only closes the dialog.
     */
    private void showRateOnGoogleDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_rate_on_google_dialog);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        dialog.setCancelable(false);
        final Button btnrateongoogle = dialog.findViewById(R.id.btnrateongoogle);
        final Button btncancel = dialog.findViewById(R.id.btncancel);
        final TextView txtdesc1 = dialog.findViewById(R.id.txtdesc1);
        final TextView txtdesc2 = dialog.findViewById(R.id.txtdesc2);

        DialogHelper.addPressAnimation(this, btncancel);
        DialogHelper.addPressAnimation(this, btnrateongoogle);

        txtdesc1.setTypeface(getPrimaryTypeface());
        txtdesc2.setTypeface(getPrimaryTypeface());
        btnrateongoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateOnPlayStore();
                preferences.putInt(AppConstants.IS_RATED, 1);
                dialog.dismiss();

            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        dialog.show();

    }


    /**
     * interstitialProvider selects the ad. 1 shows the first interstitial, 2 the second, 100 picks
     * one at random, and any other value shows none.
     */
    private void showInterstitialAd() {
        switch (AdManager.interstitialProvider) {
            case 1:
                // interstitialAds is a static field on MainActivity and may be null, so every
                // branch checks it before showing.
                if (MainActivity.interstitialAds != null) {
                    MainActivity.interstitialAds.showPrimaryInterstitial();
                }
                break;
            case 2:
                if (MainActivity.interstitialAds != null) {
                    MainActivity.interstitialAds.showSecondaryInterstitial();
                }
                break;

            case 100:

                // alternate between the two interstitials at random
                int value = AdManager.randomInRange(1, 100);
                // Even draws pick the primary ad, odd ones the secondary; e.g. 42 shows the
                // primary, 17 the secondary.
                if (value % 2 == 0) {
                    if (MainActivity.interstitialAds != null) {
                        MainActivity.interstitialAds.showPrimaryInterstitial();
                    }
                } else {
                    if (MainActivity.interstitialAds != null) {
                        MainActivity.interstitialAds.showSecondaryInterstitial();
                    }
                }

                break;


        }
    }
}
