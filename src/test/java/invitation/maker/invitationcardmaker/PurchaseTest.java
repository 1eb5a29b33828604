package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.rd.PageIndicatorView;

import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void plansPageThroughAndBillingAnswersUnpaid() {
        InAppPurchaseActivity purchase = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        ViewPager pager = purchase.findViewById(R.id.viewpager);
        Button button = purchase.findViewById(R.id.btnpurchase);
        assertEquals(5, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        assertEquals(2, ((PageIndicatorView) purchase.findViewById(R.id.pageIndicatorView)).getSelection());
        assertEquals("Subscribe", button.getText().toString());
        button.performClick();
        pager.setCurrentItem(0);
        assertEquals("Purchase", button.getText().toString());
        button.performClick();
        assertFalse(new PreferenceStore(purchase).getBoolean(AppConstants.IS_PURCHASED, false));

        purchase.findViewById(R.id.btnproductdetail).performClick();
        assertEquals("Failed to load SKU details", ShadowToast.getTextOfLatestToast());
    }
}
