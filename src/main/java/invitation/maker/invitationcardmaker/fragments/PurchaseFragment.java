/*
 * Shows the lifetime-unlock purchase screen: onCreateView inflates the layout and lets initViews
 * find five text views and set their font, then queries billingClient.c("life_time_unlock"), where
 * the subscription fragments call d. A found object fills title, description and price from fields
 * b, c and o. Twice its field f appears, struck through, in the old-price view. A null result
 * leaves all five views with their layout text.
 */
package invitation.maker.invitationcardmaker.fragments;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.c.a.a.a.h;

import invitation.maker.invitationcardmaker.MyApplication;
import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.main.AppConstants;

public class PurchaseFragment extends Fragment {

    View rootView;
    TextView titleView, descView, priceView, headingView, oldPriceView;
    h plan;
    /**
     * Holds the doubled value of plan.f; it is set only when a plan is found, otherwise it stays
     * 0.0 and is never displayed.
     */
    double price;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase, container, false);
        initViews();
        plan = MyApplication.getInstance().billingClient.c("life_time_unlock");
        if (plan != null) {
            titleView.setText(plan.b);
            descView.setText(plan.c);
            priceView.setText(plan.o);
            price = plan.f * 2;
            // String.valueOf on a double keeps the decimal part: for f = 149.5 the view reads the
            // currency sign, a space, then "299.0".
            oldPriceView.setText("\u20B9 " + String.valueOf(price));
            // Sets strike-through as the only paint flag, replacing the flags the view had rather
            // than adding to them.
            oldPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return rootView;

    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.txt_title);
        descView = rootView.findViewById(R.id.txt_desc);
        priceView = rootView.findViewById(R.id.txt_price);
        headingView = rootView.findViewById(R.id.txt_heading);
        oldPriceView = rootView.findViewById(R.id.txtoldprice);

        titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        descView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        priceView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        headingView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        oldPriceView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
    }

}
