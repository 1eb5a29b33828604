/*
 * Drives the remove-ads flow from the home screen into InAppPurchaseActivity on a tall phone
 * configuration. Robolectric records the intent the home click starts, and the test builds the
 * purchase screen from that intent itself. It checks the plan pager's page count and titles. It
 * checks that the shown page's texts, the page indicator and the purchase button lie whole inside
 * the window. It checks that paging moves the indicator and switches the button between "Purchase"
 * and "Subscribe". After the clicks, the preference flag must still read unpaid, and the final
 * combined billing check must not come out true.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.PageIndicatorView;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PurchaseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test builds an activity.
        ContentServer.ensureStarted();
    }

    /** Asserts that the view is shown whole inside the window. */
    private static void assertInWindow(View view) {
        View root = view.getRootView();
        // The window rectangle starts at 0,0 with the root's size, which matches the root-relative
        // coordinates that getGlobalVisibleRect fills in.
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, so a hidden or
        // fully clipped view fails here.
        assertTrue(view.getGlobalVisibleRect(shown));
        // Comparing sizes catches partial clipping: a 100 px tall view with 40 px cut off shows 60
        // px and fails. The height check rejects a zero-height view, which would otherwise fit
        // trivially.
        assertTrue(shown + " in " + window, window.contains(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight() && shown.height() > 0);
    }

    private static View shownPage(InAppPurchaseActivity purchase, ViewPager pager) {
        // For a fragment-based pager adapter, instantiateItem hands back the fragment already
        // attached at that position. Its view is therefore the page on screen. The cast requires
        // the adapter's pages to be fragments.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    @Test
    public void plansPageThroughInsideTheWindowAndBillingAnswersUnpaid() {
        // Granted up front so the home screen can start without stopping on the permission request
        // that ScreensTest walks through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.relative_removead).performClick();
        // The click only records the started intent, so the purchase activity is built here from
        // that intent, extras included.
        InAppPurchaseActivity purchase = Robolectric.buildActivity(InAppPurchaseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs work posted during setup so the pager, indicator and button are populated before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = purchase.findViewById(R.id.viewpager);
        Button button = purchase.findViewById(R.id.btnpurchase);
        PageIndicatorView dots = purchase.findViewById(R.id.pageIndicatorView);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Sub_One_Week", pager.getAdapter().getPageTitle(1));
        assertEquals("Remove ads", ((TextView) purchase.findViewById(R.id.txttitle)).getText().toString());

        // The pager opens on the lifetime plan at position 0.
        View page = shownPage(purchase, pager);
        assertEquals(purchase.getString(R.string.plan_lifetime_title), ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        for (int id : new int[]{R.id.txt_heading, R.id.txt_title, R.id.txt_desc, R.id.txtoldprice, R.id.txt_price}) {
            assertInWindow(page.findViewById(id));
        }
        assertInWindow(dots);
        assertInWindow(button);
        assertTrue(dots.getWidth() < pager.getWidth());

        // Passing false for smooth scroll makes the switch immediate. The idle then lets the
        // page-change handling update the indicator and the button label.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dots.getSelection());
        assertEquals("Subscribe", button.getText().toString());
        page = shownPage(purchase, pager);
        assertEquals(purchase.getString(R.string.plan_month_price), ((TextView) page.findViewById(R.id.txt_price)).getText().toString());
        assertInWindow(page.findViewById(R.id.txt_price));
        button.performClick();
        // No idle follows this call, so the two checks below expect the indicator and label to
        // update synchronously on a direct page change.
        pager.setCurrentItem(0);
        assertEquals(0, dots.getSelection());
        assertEquals("Purchase", button.getText().toString());
        button.performClick();
        // After purchase attempts on both the monthly and lifetime pages, the stored purchased
        // flag must still be false.
        assertFalse(new PreferenceStore(purchase).getBoolean(AppConstants.IS_PURCHASED, false));
        assertFalse(com.c.a.a.a.c_2.a(purchase) && MyApplication.getInstance().billingClient.a("life_time_unlock"));
    }
}
