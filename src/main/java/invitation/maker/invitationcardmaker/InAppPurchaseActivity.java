/*
 * Shows a five-page pager of plans, a lifetime purchase on the first page and four subscription
 * periods on the others, and sends the chosen product id to a c_2 object when the main button is
 * tapped. onCreate binds the views, builds that c_2 instance with the two license-key constants
 * and this activity as its c_2.b_2 listener, and fills the pager. Swiping changes the button label
 * and the weeklySelected and selectedMonths fields, and onClick reads that label and those fields
 * to pick the product id. The a(String, i) callback stores the purchased flag in PreferenceStore
 * when either check on its string passes.
 */
package invitation.maker.invitationcardmaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.a.a.c_2;
import com.c.a.a.a.h;
import com.c.a.a.a.i;
import com.rd.PageIndicatorView;

import invitation.maker.invitationcardmaker.fragments.MonthlyPlanFragment;
import invitation.maker.invitationcardmaker.fragments.PurchaseFragment;
import invitation.maker.invitationcardmaker.fragments.SixMonthPlanFragment;
import invitation.maker.invitationcardmaker.fragments.ThreeMonthPlanFragment;
import invitation.maker.invitationcardmaker.fragments.WeeklyPlanFragment;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

public class InAppPurchaseActivity extends AppCompatActivity implements View.OnClickListener, c_2.b_2
{

	TextView titleText;
	Button purchaseButton;
	Button consumeButton;
	Button productDetailButton;
	Button subscriptionButton;
	Button subscriptionDetailButton;
	ImageView backButton;
	ImageView iconView;
	/**
	 * weeklySelected is 1 only for the weekly page, and selectedMonths holds 1, 3 or 6 for the
	 * month pages and 0 otherwise. Both start at 0 and are changed only in onPageSelected.
	 */
	int selectedMonths,weeklySelected;
	PageIndicatorView pageIndicator;
	Animation topToBottomAnim,bottomUpAnim,zoomOutAnim;
	PreferenceStore preferences;

	private boolean purchaseEnabled = false;
	private TabPagerAdapter pagerAdapter;
	private c_2 billingHelper;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_in_app_purchase);

		preferences=new PreferenceStore(this);

		titleText=findViewById(R.id.txttitle);
		purchaseButton=findViewById(R.id.btnpurchase);
		consumeButton=findViewById(R.id.btnconsume);
		subscriptionButton=findViewById(R.id.btnsubscription);
		productDetailButton=findViewById(R.id.btnproductdetail);
		subscriptionDetailButton=findViewById(R.id.btnsubscriptiondetail);
		backButton=findViewById(R.id.btn_back);
		iconView=findViewById(R.id.icon);
		pageIndicator=findViewById(R.id.pageIndicatorView);
		viewPager=findViewById(R.id.viewpager);

		titleText.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));

		// Must equal the number of fragments added to the adapter below (five), or the dots and
		// the pages fall out of step.
		pageIndicator.setCount(5);

		// When this static check returns false, a long toast is shown, but the c_2 object is still
		// built and c() is still called below.
		if (!c_2.a(this)) {
			showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
		}
		// Passing this makes the activity the listener whose c_2.b_2 methods are at the end of the
		// class.
		billingHelper = new c_2(this, AppConstants.licenseKeyOne,
				AppConstants.licenseKeyTwo,this);
		billingHelper.c();
		purchaseButton.setOnClickListener(this);
		consumeButton.setOnClickListener(this);
		productDetailButton.setOnClickListener(this);
		subscriptionDetailButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		subscriptionButton.setOnClickListener(this);
		purchaseButton.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));

		topToBottomAnim= AnimationUtils.loadAnimation(this,R.anim.top_to_bottom);
		bottomUpAnim=AnimationUtils.loadAnimation(this,R.anim.bottom_up);
		zoomOutAnim= AnimationUtils.loadAnimation(this,R.anim.sticker_scale_zoom_out);
		iconView.setAnimation(topToBottomAnim);
		purchaseButton.setAnimation(bottomUpAnim);
		// The button and the indicator share one Animation instance.
		pageIndicator.setAnimation(bottomUpAnim);
		viewPager.setAnimation(zoomOutAnim);

		pagerAdapter =new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment(new PurchaseFragment(), "Purchase");
		pagerAdapter.addFragment(new WeeklyPlanFragment(), "Sub_One_Week");
		pagerAdapter.addFragment(new MonthlyPlanFragment(), "Sub_One_Month");
		pagerAdapter.addFragment(new ThreeMonthPlanFragment(), "Sub_Three_Month");
		pagerAdapter.addFragment(new SixMonthPlanFragment(), "Sub_Six_Month");
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageIndicator.setSelection(position);
				// Position is 0-based, so any page after the first is a subscription. Example:
				// swiping to position 3 gives position+1 == 4, so the label becomes Subscribe,
				// selectedMonths becomes 3 and weeklySelected becomes 0.
				if(position+1>1)
					purchaseButton.setText("Subscribe");
				else
					purchaseButton.setText("Purchase");

				// Position 0 matches no branch and leaves both fields as they were. That does no
				// harm, because onClick reads them only when the label is Subscribe.
				if(position+1==2){
					weeklySelected=1;
					selectedMonths=0;
				}else if(position+1==3){
					selectedMonths=1;
					weeklySelected=0;
				}else if(position+1==4){
					selectedMonths=3;
					weeklySelected=0;
				}else if(position+1==5){
					selectedMonths=6;
					weeklySelected=0;
				}


			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	@Override
	public void f_() {

	}

	@Override
	public void a(String s, i details) {
		// The two checks are independent. A string that passes both sets the flag twice and shows
		// both toasts.
		if (billingHelper.a(s)) {
			Toast.makeText(this,"The product is purchased",Toast.LENGTH_SHORT).show();
			preferences.putBoolean(AppConstants.IS_PURCHASED,true);
		}

		if(billingHelper.b(s)){
			preferences.putBoolean(AppConstants.IS_PURCHASED,true);
			Toast.makeText(this,"Subsciption Successfully",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes on to the superclass only when this call returns false.
		if (!billingHelper.a(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		// The null check covers an onCreate that stopped before assigning the field. d() runs
		// before super.onDestroy.
		if (billingHelper != null) {
			billingHelper.d();
		}
		super.onDestroy();
	}

	/**
	 * Shows a {@link Toast} with the given message for a long period of time.
	 */
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btnpurchase:
				// The branch is chosen from the label text set in onPageSelected, so these string
				// literals must stay identical to it.
				if(purchaseButton.getText().equals("Subscribe")){
					if(weeklySelected==1)
						billingHelper.b(this,"weekly");
					else if(selectedMonths==1)
						billingHelper.b(this,"monthly");
					else if(selectedMonths==3)
						billingHelper.b(this,"3month");
					else if(selectedMonths==6)
						billingHelper.b(this,"6month");
				}else
					billingHelper.a(this,"life_time_unlock");
				break;
			case R.id.btnconsume:
				break;
			case R.id.btnsubscription:
				break;
			case R.id.btnproductdetail:
				// When c returns null, the fallback message is shown instead of the product text.
				h product = billingHelper
						.c("life_time_unlock");
				String msg = "Failed to load SKU details";
				if (product != null) {
					msg = product.toString();
				}
				showToast(msg);
				break;
			case R.id.btnsubscriptiondetail:
				break;
			case R.id.btn_back:
				onBackPressed();
				break;
		}
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void a(int errorCode, Throwable error) {
	}

	@Override
	public void b() {

	}
}
