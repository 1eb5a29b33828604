/*
 * Exercises the template browser PMTemplatesActivity against the local content server. The tests
 * cover the category list paging in with a native ad entry, the highlighted tab matching the
 * fragment in the container, and the path from "see all" through a type's posters and a free
 * template into the editor. They also cover a pro poster whose unlock finds no video, and a type-3
 * list together with the offline retry dialog. Each test calls open before any helper, because the
 * helpers read the templates field. settle forces a 720-px-wide layout at a chosen height, which
 * decides how many list rows get bound. setUp selects the network that logs "fb native" in
 * PushFilterAdsTest; the first test switches to the other network.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;

import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.config.PosterCategory;
import invitation.maker.invitationcardmaker.fragments.PosterCategoryFragment;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.main.PMTemplatesActivity;
import invitation.maker.invitationcardmaker.main.TemplateListFragment;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import invitation.maker.invitationcardmaker.view.StickerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Null until open runs, so list, items, tabColour and settle need open first.
     */
    private PMTemplatesActivity templates;

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void setUp() {
        AdManager.nativeProvider = 2;
        AdManager.nativeFbId = "native-facebook-unit";
    }

    private void open() {
        templates = Robolectric.buildActivity(PMTemplatesActivity.class).setup().get();
    }

    private void settle() throws InterruptedException {
        // A 4000 px height leaves room for many rows, so the adapter positions read later have
        // bound view holders.
        settle(4000);
    }

    /** Lets requests and delayed loads finish, the screen laid out at the given height. */
    private void settle(int height) throws InterruptedException {
        // 40 rounds of 1000 ms looper time plus a 50 ms real sleep: 40 s on the looper clock and
        // about 2 s of wall time.
        for (int i = 0; i < 40; i++) {
            View root = templates.getWindow().getDecorView();
            // Re-measuring each round lays out views added by loads finished in the previous
            // round. EXACTLY forces 720 by height regardless of layout params.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, height);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Thread.sleep(50);
        }
    }

    private RecyclerView list(String tag) {
        Fragment fragment = templates.getSupportFragmentManager().findFragmentByTag(tag);
        // Throws NullPointerException if no fragment with that tag has been added.
        return fragment.getView().findViewById(R.id.rcview);
    }

    @SuppressWarnings("unchecked")
    private List<Object> items(RecyclerView list) throws Exception {
        // getDeclaredField only searches the adapter's own class, so an "items" field declared in
        // a superclass would throw NoSuchFieldException.
        java.lang.reflect.Field field = list.getAdapter().getClass().getDeclaredField("items");
        field.setAccessible(true);
        return (List<Object>) field.get(list.getAdapter());
    }

    @Test
    public void categoriesPageInWithAdsUntilAnEmptyPage() throws Exception {
        AdManager.nativeProvider = 1;
        AdManager.nativeGoogleId = "native-google-unit";
        open();
        // At 300 px only a few rows fit, so each scroll to the last item below is what brings in
        // the next page.
        settle(300);
        RecyclerView categoryList = list("CategoryFragment");
        for (int i = 0; i < 3; i++) {
            categoryList.scrollToPosition(categoryList.getAdapter().getItemCount() - 1);
            settle(300);
        }
        // The list must end with 3 categories and exactly 1 ad entry. The last item must be a
        // category with a type name, so no ad trails the end.
        List<Object> items = items(categoryList);
        int categories = 0;
        int ads = 0;
        for (Object item : items) {
            if (item instanceof PosterCategory) {
                categories++;
            } else if (item instanceof AdLoader.Builder) {
                ads++;
            }
        }
        assertEquals(3, categories);
        assertEquals(1, ads);
        assertTrue(items.get(items.size() - 1) instanceof PosterCategory);
        assertNotNull(((PosterCategory) items.get(items.size() - 1)).getTypeName());
    }

    private int tabColour(int id) {
        return ((TextView) templates.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void markedTabMatchesTheShownList() throws Exception {
        open();
        settle(300);
        // The selected tab is recognised by its text colour matching the tabtextcolor_selected
        // resource.
        int selected = templates.getResources().getColor(R.color.tabtextcolor_selected);
        assertEquals(selected, tabColour(R.id.txtFreeDesign));
        assertTrue(templates.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PosterCategoryFragment);
        templates.findViewById(R.id.layoutMyDesign).performClick();
        settle(300);
        assertEquals(selected, tabColour(R.id.txtMyDesign));
        assertTrue(templates.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TemplateListFragment);
        templates.findViewById(R.id.layoutFreeDesign).performClick();
        settle(300);
        assertTrue(templates.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PosterCategoryFragment);
    }

    @Test
    public void seeAllListsTheTypesPostersAndAFreePosterOpensItsTemplateInTheEditor() throws Exception {
        // Marked as purchased before the activity opens.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(AppConstants.IS_PURCHASED, true);
        open();
        settle();
        RecyclerView categories = list("CategoryFragment");
        View birthday = categories.findViewHolderForAdapterPosition(0).itemView;
        TextView seeAll = birthday.findViewById(R.id.txtseeall);
        assertEquals(View.VISIBLE, seeAll.getVisibility());
        seeAll.performClick();
        settle();
        RecyclerView posters = list("SeeAll");
        // The type opened through "see all" must list 5 posters.
        assertEquals(5, posters.getAdapter().getItemCount());

        posters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgposter).performClick();
        settle();
        Fragment freeTemplates = templates.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView tiles = freeTemplates.getView().findViewById(R.id.gridview);
        assertEquals(1, tiles.getAdapter().getItemCount());
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgposter).performClick();
        // Robolectric only records the intent, so its extras are checked here before the editor is
        // built from it.
        Intent intent = shadowOf(templates).getNextStartedActivity();
        assertEquals("FREE_TEMP", intent.getStringExtra("Temp_Type"));
        assertEquals(11, intent.getIntExtra("poster_id", 0));
        assertEquals(1, intent.getIntExtra("type_id", 0));

        Robolectric.buildActivity(PMPosterActivity.class, intent).setup();
        // Polls up to 60 times at 50 ms, about 3 s, until the editor's static layer container gets
        // its first layer from the loaded template.
        for (int i = 0; i < 60 && PMPosterActivity.layerContainer.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StickerView flower = (StickerView) PMPosterActivity.layerContainer.getChildAt(0);
        assertEquals(AppConstants.BASE_URL + "artwork/flowers/image1.png", flower.getMainImageUri());
        // The first layer must sit at x = 40, within half a pixel.
        assertEquals(40f, flower.getX(), 0.5f);
    }

    @Test
    public void proPosterUnlockFindsNoVideo() throws Exception {
        // Stored as unpaid, so the pro badge shows and tapping the poster offers the unlock
        // dialog.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(AppConstants.IS_PURCHASED, false);
        open();
        settle();
        RecyclerView row = categoriesRow();
        View pro = row.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, pro.findViewById(R.id.imgispro).getVisibility());
        pro.findViewById(R.id.imgposter).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.button_unlock).performClick();
        // Two seconds of looper time let the video lookup answer and the message dialog replace
        // the unlock one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Dialog noVideo = ShadowDialog.getLatestDialog();
        assertEquals("Video not available please try again later",
                ((TextView) noVideo.findViewById(R.id.txtDescription)).getText().toString());
    }

    private RecyclerView categoriesRow() {
        return list("CategoryFragment").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcview);
    }

    @Test
    public void facebookCoverTypeShowsOneColumnAndOfflineIsRefused() throws Exception {
        open();
        // The fragment is built directly with its arguments rather than reached through the UI.
        // commitNow attaches it at once, so its view exists for settle.
        TemplateListFragment list = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putString("categoryName", "FREE_TEMP");
        args.putInt("POSTER_ID", 31);
        args.putInt("TYPE_ID", 3);
        list.setArguments(args);
        templates.getSupportFragmentManager().beginTransaction().replace(R.id.container, list).commitNow();
        settle();
        RecyclerView grid = list.getView().findViewById(R.id.gridview);
        assertTrue(grid.getLayoutManager() instanceof LinearLayoutManager);
        // Type 3 for poster 31 must give a linear layout manager and one template.
        assertEquals(1, grid.getAdapter().getItemCount());

        LaunchTest.goOffline();
        // Called directly after going offline, and the latest dialog must carry the retry button.
        list.loadTemplates();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnretry));
    }
}
