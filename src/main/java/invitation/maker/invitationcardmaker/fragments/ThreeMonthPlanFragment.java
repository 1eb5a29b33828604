/*
 * Fills the three-month subscription layout: its four text views get the AppConstants.FONT_PATH
 * font. When billingClient.d("3month") returns a non-null object, its fields b, c and o become the
 * title, description and price text. Views are looked up in initViews before that, so the order of
 * the two steps in onCreateView matters. With a null result nothing is written and the layout text
 * stays.
 */
package invitation.maker.invitationcardmaker.fragments;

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

public class ThreeMonthPlanFragment extends Fragment {

    View rootView;
    TextView titleView, descView, priceView, headingView;
    h plan;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_three_month, container, false);
        initViews();
        // Same flow as the weekly, monthly and six-month fragments, with "3month" as the key.
        plan = MyApplication.getInstance().billingClient.d("3month");
        if (plan != null) {
            titleView.setText(plan.b);
            descView.setText(plan.c);
            priceView.setText(plan.o);
        }
        
        return rootView;
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.txt_title);
        descView = rootView.findViewById(R.id.txt_desc);
        priceView = rootView.findViewById(R.id.txt_price);
        // headingView is styled but given no plan text, so its text here comes only from the
        // layout.
        headingView = rootView.findViewById(R.id.txt_heading);

        titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        descView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        priceView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
        headingView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));
    }

}
