/*
 * Full-screen viewer for a list of saved poster files passed in the launching intent, shown one
 * per page with a dot indicator, with delete and share actions for the page on show. onCreate
 * reads the list and the selected path, finds that path's index and builds the pager. Each button
 * goes through onClick, which resolves the file on the current page and hands its path to a share
 * method or to the delete dialog. The file list is shared by the activity and its pager adapter,
 * so a delete removes the entry from the same list the adapter counts; the pager is then rebuilt
 * from page 0, or the activity closes once the list is empty. Most share methods wrap the file in
 * a content URI from the app's FileProvider, whose authority is the package name plus ".provider".
 */
package invitation.maker.invitationcardmaker.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

import java.io.File;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PMDetailViewPoster extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the one share that is started for a result; nothing in this class changes
     * it from 0.
     */
    private int googlePlusRequestCode = 0;
    ImageView backButton, shareButton, deleteButton;
    ViewPager viewPager;
    TextView titleView;
    CircleIndicator indicator;
    private PosterPagerAdapter adapter;
    /**
     * The same list object is read and shrunk by PosterPagerAdapter, so the adapter's count
     * follows deletions without any copy.
     */
    private List<File> posterFiles;
    /**
     * Page to open on; set from the selected path in onCreate and reset to 0 after each successful
     * delete.
     */
    private int currentIndex = 0;
    LinearLayout linear_ads;
    PreferenceStore prefs;
    private ImageView facebookButton, instagramButton, whatsappButton, googlePlusButton, messengerButton, twitterButton, moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set before super.onCreate, and the no-title feature is requested before
        // setContentView, because window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pm_activity_detail_view_poster);
        ActivityTransitions.applyZoomTransition(this);
        prefs = new PreferenceStore(this);
        initViews();
        // The purchase flag defaults to false, so a missing preference counts as not purchased;
        // initViews must run first so that linear_ads is already found.
        if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            AdManager.showNativeAd(this, linear_ads, R.anim.bottom_up, 100);
        }

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras: SELECTED_POSTER is an absolute path and
        // LIST_POSTER is a serialized list of files.
        String sPath = bundle.getString("SELECTED_POSTER");
        posterFiles = (List<File>) bundle.getSerializable("LIST_POSTER");
        // Without a list the method stops before setupPager, so the pager never gets an adapter.
        if (posterFiles == null) return;
        int size = posterFiles.size();
        // Linear search by absolute path; the first match wins and no match leaves the index at 0.
        // Example: paths [a, b, c] with b selected gives currentIndex 1.
        for (int i = 0; i < size; i++) {
            if (posterFiles.get(i).getAbsolutePath().equals(sPath)) {
                currentIndex = i;
                break;
            }
        }
        setupPager();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        deleteButton = findViewById(R.id.imgdeleteposter);
        shareButton = findViewById(R.id.imgshare);
        viewPager = findViewById(R.id.viewpager);
        linear_ads = findViewById(R.id.linear_ad);
        indicator = findViewById(R.id.indicator);

        titleView = findViewById(R.id.txtTitle);
        // The typeface is built from an asset font on each call; nothing caches it here.
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));

        facebookButton = findViewById(R.id.btnShareFacebook);
        instagramButton = findViewById(R.id.btnShareIntagram);
        whatsappButton = findViewById(R.id.btnShareWhatsapp);
        googlePlusButton = findViewById(R.id.btnShareGooglePlus);
        messengerButton = findViewById(R.id.btnSharewMessanger);
        twitterButton = findViewById(R.id.btnShareTwitter);
        moreButton = findViewById(R.id.btnShareMoreImage);

        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    private void setupPager() {
        // Both a null and an empty list close the screen; this is also how the viewer exits after
        // its last poster is deleted.
        if (posterFiles != null && posterFiles.size() > 0) {
            // A new adapter is made on each call, so after a delete the pager is rebuilt from
            // scratch instead of being updated in place.
            adapter = new PosterPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
            // The indicator is bound after the adapter is set, so it sees the current page count.
            indicator.setViewPager(viewPager);
        } else {
            finish();
        }
    }

    private class PosterPagerAdapter extends FragmentStatePagerAdapter {
        PosterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * pos must be a valid index, or List.remove throws IndexOutOfBoundsException; after
         * removal getCount is one smaller.
         */
        void removePoster(int pos) {
            posterFiles.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment for the file at that position.
            return PosterFragment.newInstance(posterFiles.get(position));
        }

        @Override
        public int getCount() {
            return posterFiles.size();
        }

        // Every page is rebuilt whenever the data set changes.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View view) {
        // Every action except back resolves the file at click time, so it follows the page the
        // user has swiped to.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // The toolbar share icon and the "more" share button both open the generic chooser.
            case R.id.imgshare:
                shareImage(getCurrentFile().getAbsolutePath());
                break;
            case R.id.imgdeleteposter:
                showDeleteDialog(getCurrentFile());
                break;
            case R.id.btnShareGooglePlus:
                shareGooglePlus(getCurrentFile().getAbsolutePath());
                break;
            case R.id.btnShareFacebook:
                shareFacebook(getCurrentFile().getAbsolutePath());
                break;
            case R.id.btnShareIntagram:
                shareInstagram(getCurrentFile().getAbsolutePath());
                break;
            case R.id.btnShareMoreImage:
                shareImage(getCurrentFile().getAbsolutePath());
                break;
            case R.id.btnShareTwitter:
                shareTwitter(getCurrentFile().getAbsolutePath());
                break;
            case R.id.btnShareWhatsapp:
                shareWhatsApp(getCurrentFile().getAbsolutePath());
                break;
            case R.id.btnSharewMessanger:
                shareMessenger(getCurrentFile().getAbsolutePath());
                break;
        }
    }

    // Builds a fragment for the current page only to read its file
    private File getCurrentFile() {
        // The cast holds only after setupPager has set a PosterPagerAdapter on the pager.
        PosterPagerAdapter adapter = (PosterPagerAdapter) viewPager.getAdapter();
        PosterFragment fragment = (PosterFragment) adapter.getItem(viewPager.getCurrentItem());
        return fragment.getFile();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition call comes after super.onBackPressed, so it applies as the activity
        // finishes.
        ActivityTransitions.applyZoomTransition(this);

    }

    /**
     * The file is set through newInstance and kept in the fragment's arguments too, so a page
     * that the system rebuilds (after a rotation, say) reads it back from there.
     */
    public static class PosterFragment extends Fragment {
        /**
         * A cached copy of the "file" argument; getFile fills it on demand.
         */
        private File file;
        private ImageView imageView;

        public static PosterFragment newInstance(File file) {
            PosterFragment fragment = new PosterFragment();
            fragment.setFile(file);
            return fragment;
        }

        public void setFile(File file) {
            this.file = file;
            Bundle args = new Bundle();
            args.putSerializable("file", file);
            setArguments(args);
        }

        public File getFile() {
            // The arguments are read only while the field is unset; the method returns null when
            // neither holds a file.
            if (file == null && getArguments() != null) file = (File) getArguments().getSerializable("file");
            return file;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page view is built in code as a single full-size ImageView; CENTER_INSIDE keeps
            // the whole poster visible without cropping.
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // getFile runs first so that the field is filled before file is read; Glide ties the
            // load to this fragment's lifecycle.
            if (getFile() != null) Glide.with(this).load(file.getAbsolutePath()).into(imageView);
        }
    }

    private void showDeleteDialog(final File file) {
        // A null file or one that is already gone gets no dialog.
        if (file == null || !file.exists()) return;
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_delete_dialog);
        // The dialog can't be cancelled, so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;

        final TextView titleView = dialog.findViewById(R.id.txtTitle);
        final TextView descriptionView = dialog.findViewById(R.id.txtDescription);
        final Button btnok = dialog.findViewById(R.id.btnDelete);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final LinearLayout linear_ads = dialog.findViewById(R.id.linear_ads);
        DialogHelper.addPressAnimation(this, btnok);
        DialogHelper.addPressAnimation(this, btnCancel);
        prefs.getBoolean(AppConstants.IS_PURCHASED, false);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        descriptionView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        btnok.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        btnCancel.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list, the pager and the reload flag change only when File.delete returns
                // true; otherwise the dialog just closes.
                if (file.delete()) {
                    // A rescan of the deleted path lets the media store update its entry for that
                    // file.
                    scanFile(PMDetailViewPoster.this, file.getAbsolutePath());
                    // The pager's current item is the index of the file passed in, since both came
                    // from the page on show when the dialog opened.
                    adapter.removePoster(viewPager.getCurrentItem());
                    // Example: with 3 posters, deleting page 2 leaves 2 and reopens at page 0;
                    // deleting the only poster leaves an empty list, and setupPager then finishes
                    // the activity.
                    currentIndex = 0;
                    setupPager();
                    // The static flag on PMMyPosterActivity is set only after a successful delete.
                    PMMyPosterActivity.needsReload = true;
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void scanFile(Context context, String filePath) {
        // Wraps the single path in a one-element array for scanFiles.
        String[] arr = new String[1];
        arr[0] = filePath;
        scanFiles(context, arr);
    }

    public static void scanFiles(Context context, String[] filePaths) {
        // With a null MIME type array the scanner infers each type from the file extension; the
        // listener ignores the result.
        MediaScannerConnection.scanFile(context, filePaths, null, new EmptyScanListener());
    }

    /**
     * A no-op callback: the scan is started, but its completion is not used.
     */
    static class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
        EmptyScanListener() {
        }

        public void onScanCompleted(String path, Uri uri) {
        }
    }

    public void shareImage(String sourcePath) {
        try {
            // getUriForFile throws IllegalArgumentException when the path lies outside the
            // provider's configured roots; the empty catch then ends the share without a message.
            Uri imageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(sourcePath));
            Intent share = new Intent(Intent.ACTION_SEND);
            // Marks the started activity to be cleared from the task when the task is reset.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The text extra joins the share string and a store link built from this app's package
            // name.
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.txt_share_text) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share Image Using"));
        } catch (Exception e) {
        }
    }

    public void shareWhatsApp(String imagePath) {
        // A null launch intent for the target package is taken to mean the app is not installed.
        if (this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
            try {
                Uri imageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Setting the package sends the intent straight to that app with no chooser.
                shareIntent.setPackage("com.whatsapp");
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareGooglePlus(String imagePath) {
        if (this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.plus") != null) {
            try {
                Intent shareIntent = ShareCompat.IntentBuilder.from(this).setType("image/jpeg").setStream(FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(imagePath))).getIntent();
                shareIntent.setPackage("com.google.android.apps.plus");
                // The intent is built by ShareCompat with type image/jpeg, then restricted
                // to a single package.
                startActivityForResult(shareIntent, this.googlePlusRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Google Plus not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareTwitter(String imagePath) {
        try {
            if (this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                try {
                    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                    tweetIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(imagePath)));
                    tweetIntent.setType("image/*");
                    // The first default-matching activity whose class name contains "twitter" is
                    // targeted by explicit class name; when none matches, the method returns with
                    // nothing started and no message.
                    for (ResolveInfo ri : getPackageManager().queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        if (ri.activityInfo.name.contains("twitter")) {
                            tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                            startActivity(tweetIntent);
                            return;
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(this.getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFacebook(String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The package is set before the check, but the intent is sent only when that app has a
        // launch intent; otherwise control falls through to the toast.
        shareIntent.setPackage("com.facebook.katana");
        if (this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            try {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(imagePath)));
                shareIntent.setType("image/*");
                // Grants the receiving app read access to the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Because the intent is restricted to one package, the chooser lists only that
                // app's matching activities.
                startActivity(Intent.createChooser(shareIntent, "Share Gif."));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
    }

    // The file is scanned first; the share intent is sent from the scan callback
    public void shareMessenger(String filePath) {
        if (getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
            try {
                // The listener is an inner class, so its callback can start the share from this
                // activity once the scan is done.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, new MessengerScanListener());
                return;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(this, "Facebook Messanger not installed", Toast.LENGTH_SHORT).show();
    }

    class MessengerScanListener implements MediaScannerConnection.OnScanCompletedListener {

        /**
         * uri is the media store's URI for the scanned path, or null if the scan failed; it is
         * shared as the stream with type image/gif.
         */
        public void onScanCompleted(String path, Uri uri) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(Intent.createChooser(shareIntent, "Test"));
        }
    }

    public void shareInstagram(String filePath) {
        if (this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            try {
                // The same package-targeted send as shareWhatsApp, with no chooser.
                Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(filePath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Instagram not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
