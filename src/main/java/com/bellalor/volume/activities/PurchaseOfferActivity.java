package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.accounts.FacebookAccountConnector;
import com.bellalor.volume.accounts.FacebookActivityResult;
import com.bellalor.volume.accounts.TwitterAccountConnector;
import com.bellalor.volume.adapters.SetupPagerAdapter;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.fragment.ComposeFragment;
import com.bellalor.volume.fragment.ErrorMessageFragment;
import com.bellalor.volume.fragment.NotificationMessageFragment;
import com.bellalor.volume.fragment.PaymentDetailsFragment;
import com.bellalor.volume.fragment.PerformPurchaseFragment;
import com.bellalor.volume.fragment.PurchaseConfirmationFragment;
import com.bellalor.volume.fragment.PurchaseOfferFragment;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.ErrorPopupCallback;
import com.bellalor.volume.interfaces.NotificationPopupCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.OptionAvailabilityModel;
import com.bellalor.volume.models.ProcessTransactionModel;
import com.bellalor.volume.models.PurchaseOfferModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.CreditCard;
import com.bellalor.volume.objects.CreditCardType;
import com.bellalor.volume.objects.PurchaseOffer;
import com.bellalor.volume.objects.PurchaseOfferOption;
import com.bellalor.volume.objects.PurchaseOfferRegion;
import com.bellalor.volume.objects.ShippingAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase of an offer in four steps on a pager: options and quantity, payment details, confirmation
 * and checkout. The offer arrives as a serialized PurchaseOfferModel in the "item" extra.
 */
public class PurchaseOfferActivity extends BaseActivity implements DataListener, ErrorPopupCallback, NotificationPopupCallback, AccountConnectionListener {
	public final static String TAG = "PurchaseOfferActivity";

	/**
	 * Pager indices: they must match the order the steps are added in init.
	 */
	public static final int STEP_OPTIONS = 0;
	public static final int STEP_PAYMENT = 1;
	public static final int STEP_CONFIRMATION = 2;
	public static final int STEP_CHECKOUT = 3;

	/**
	 * Request codes handled in onActivityResult; none may equal the Facebook login code 64206
	 * checked there.
	 */
	public static final int CHOOSE_COUNTRY_REQUESTCODE = 0;
	public static final int COMPOSE_TWEET_REQUESTCODE = 1;
	public static final int COMPOSE_FACEBOOK_REQUESTCODE = 2;

	private ActionBar _actionBar;
	private SkinManager _skinManager;
	private ViewPager _viewPager;
	private ErrorMessageFragment _errorFragment;
	private NotificationMessageFragment _notificationFragment;

	private PurchaseOfferFragment _purchaseOfferFragment;
	private PaymentDetailsFragment _paymentDetailsFragment;
	private PurchaseConfirmationFragment _purchaseConfirmationFragment;
	private PerformPurchaseFragment _performPurchaseFragment;

	private PurchaseOfferModel _purchaseOfferModel;
	private PurchaseOffer _purchaseOffer;
	private String _shippingLocale;
	/**
	 * Starts empty so getSelectedOptions never returns null before the options step is taken.
	 */
	private ArrayList<PurchaseOfferOption> _selectedOptions = new ArrayList<PurchaseOfferOption>();
	/**
	 * 0 until the options step is taken.
	 */
	private int _quantity;
	private CreditCard _creditCard;
	private ShippingAddress _shippingAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		try {
			_purchaseOfferModel = (PurchaseOfferModel) Utilities.byteArrayToObject(getIntent().getByteArrayExtra("item"));
		} catch (Exception e) {
			// Returning here leaves a missing or unreadable offer with nothing initialized and no
			// listeners registered.
			finish();
			return;
		}
		// Only the first offer of the model is used; an empty list throws.
		_purchaseOffer = _purchaseOfferModel.getPurchaseOffers().get(0);
		// The options on display belong to this locale until the fan picks another shipping country.
		_shippingLocale = _purchaseOffer.getRequestedOptionsLocale();

		// init needs _purchaseOffer and _shippingLocale, so it runs after both are set.
		init();

		DataManager dataManager = DataManager.getInstance();
		// Registered after init, so every answer finds the step fragments created.
		dataManager.registerPurchaseOfferOptionsListener(this);
		dataManager.registerOptionsAvailabilityListener(this);
		dataManager.registerPurchaseTransactionDataListener(this);
		AccountsManager.getInstance().addAccountConnectionListener(this);

		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out);
	}

	private void init() {
		_skinManager = SkinManager.getInstance();

		getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));

		_errorFragment = (ErrorMessageFragment) getSupportFragmentManager().findFragmentById(R.id.purchase_activity_error_fragment);
		_notificationFragment = (NotificationMessageFragment) getSupportFragmentManager().findFragmentById(R.id.purchase_activity_notification_fragment);
		// Both banners start hidden.
		closeErrorMessage();
		closeNotificationMessage();

		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_actionBar.setTitle(_purchaseOffer.getName());
		Drawable iconDrawable = getResources().getDrawable(R.drawable.offers);
		setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(iconDrawable);

		if (Build.VERSION.SDK_INT > 19) {
			Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);
			setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
			_actionBar.setHomeAsUpIndicator(backDrawable);
		}

		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTypeface(title.getTypeface(), Typeface.BOLD);
				title.setTextColor(_skinManager.getTitleBarTextColour());
			}
		}

		_purchaseOfferFragment = new PurchaseOfferFragment();
		// The offer fragment formats its prices with the locale, so it is set before its views exist.
		_purchaseOfferFragment.setLocale(_shippingLocale);
		_purchaseOfferFragment.setCurrency(getCurrency(_shippingLocale));
		_paymentDetailsFragment = new PaymentDetailsFragment();
		_purchaseConfirmationFragment = new PurchaseConfirmationFragment();
		_performPurchaseFragment = new PerformPurchaseFragment();

		List<Fragment> steps = new ArrayList<Fragment>();
		steps.add(_purchaseOfferFragment);
		steps.add(_paymentDetailsFragment);
		steps.add(_purchaseConfirmationFragment);
		steps.add(_performPurchaseFragment);

		_viewPager = (ViewPager) findViewById(R.id.purchase_activity_pager);
		_viewPager.setAdapter(new SetupPagerAdapter(getSupportFragmentManager(), steps));
	}

	public PurchaseOffer getPurchaseOffer() {
		return _purchaseOffer;
	}

	public ArrayList<CreditCardType> getCreditCardTypes() {
		return _purchaseOfferModel.getCreditCardTypes();
	}

	public ArrayList<PurchaseOfferRegion> getRegions() {
		return _purchaseOffer.getRegions();
	}

	public String getShippingLocale() {
		return _shippingLocale;
	}

	public ShippingAddress getShippingAddress() {
		return _shippingAddress;
	}

	public CreditCard getCreditCard() {
		return _creditCard;
	}

	/**
	 * The list itself, not a copy.
	 */
	public ArrayList<PurchaseOfferOption> getSelectedOptions() {
		return _selectedOptions;
	}

	public int getQuantity() {
		return _quantity;
	}

	/**
	 * Leaves the current step once its data is taken: the options step asks for the shipping country,
	 * the payment step checks the options against the shipping region, and the confirmation step
	 * posts the purchase.
	 */
	public void showNextStep() {
		// The checkout step has no next step, so nothing happens there.
		switch (_viewPager.getCurrentItem()) {
			case STEP_OPTIONS:
				_selectedOptions = _purchaseOfferFragment.getSelectedOptions();
				_quantity = _purchaseOfferFragment.getQuantity();
				_purchaseConfirmationFragment.setSelectedOptions(_selectedOptions);
				_purchaseConfirmationFragment.setQuantity(_quantity);

				Intent intent = new Intent(this, ChooseCountryActivity.class);
				intent.putExtra("options", getUniqueCountryRegions());
				// The pager stays on the options step until the country answer in
				// onActivityResult.
				startActivityForResult(intent, CHOOSE_COUNTRY_REQUESTCODE);
				break;
			case STEP_PAYMENT:
				_creditCard = _paymentDetailsFragment.getCreditCard();
				_shippingAddress = _paymentDetailsFragment.getShippingAddress();
				_purchaseConfirmationFragment.setPurchaseOffer(_purchaseOffer);
				_purchaseConfirmationFragment.setCreditCard(_creditCard);
				_purchaseConfirmationFragment.setShippingAddress(_shippingAddress);
				// The totals are in the currency of the country the address is in.
				for (PurchaseOfferRegion region : _purchaseOffer.getRegions()) {
					// With several matching regions the last one wins; with none the confirmation
					// keeps the currency set before.
					if (region.getId() == _shippingAddress.getRegionId()) {
						_purchaseConfirmationFragment.setCurrency(region.getCurrency());
					}
				}

				// The confirmation waits behind its progress bar until the availability answer.
				_purchaseConfirmationFragment.showProgressBar();
				// false: the page changes without scrolling.
				_viewPager.setCurrentItem(STEP_CONFIRMATION, false);
				// Answered in onDataRetrieved under VERIFY_OPTION_AVAILABILITY, or in
				// onDataRetrievalError.
				DataManager.getInstance().checkOptionAvailability(_shippingAddress.getRegionId(), _selectedOptions);
				break;
			case STEP_CONFIRMATION:
				_performPurchaseFragment.setPurchaseOffer(_purchaseOffer);
				_viewPager.setCurrentItem(STEP_CHECKOUT, false);
				// Answered under PROCESS_TRANSACTION; the checkout step shows while it runs.
				DataManager.getInstance().postPurchaseTransaction(_purchaseOffer.getId(), _quantity, _creditCard, _shippingAddress, _selectedOptions);
				break;
		}
	}

	public void showPreviousStep() {
		// onBackPressed calls this only from the payment and confirmation steps.
		_viewPager.setCurrentItem(_viewPager.getCurrentItem() - 1, false);
	}

	public void showFirstStep() {
		_viewPager.setCurrentItem(STEP_OPTIONS, false);
	}

	public void launchComposeTweetDialog(String content) {
		Intent intent = new Intent(this, ComposeActivity.class);
		// ComposeFragment reads type and content; the result comes back under
		// COMPOSE_TWEET_REQUESTCODE.
		intent.putExtra("type", ComposeFragment.TYPE_TWITTER);
		intent.putExtra("content", content);

		startActivityForResult(intent, COMPOSE_TWEET_REQUESTCODE);
	}

	private void launchComposeFacebookDialog(String content) {
		Intent intent = new Intent(this, ComposeActivity.class);
		intent.putExtra("type", ComposeFragment.TYPE_FACEBOOK);
		intent.putExtra("content", content);

		startActivityForResult(intent, COMPOSE_FACEBOOK_REQUESTCODE);
	}

	/**
	 * One region per shipping country, in the order the countries first appear, for the country picker.
	 */
	private ArrayList<PurchaseOfferRegion> getUniqueCountryRegions() {
		ArrayList<PurchaseOfferRegion> countryRegions = new ArrayList<PurchaseOfferRegion>();
		ArrayList<String> locales = new ArrayList<String>();
		for (PurchaseOfferRegion region : _purchaseOffer.getRegions()) {
			// Locales are compared exactly here, while getCurrency ignores case.
			if (!locales.contains(region.getShippingCountryLocale())) {
				locales.add(region.getShippingCountryLocale());
				countryRegions.add(region);
			}
		}
		return countryRegions;
	}

	/**
	 * The currency of the shipping country with this locale, or "" when the offer does not ship there.
	 */
	private String getCurrency(String locale) {
		for (PurchaseOfferRegion region : _purchaseOffer.getRegions()) {
			// The first region with the locale gives the currency.
			if (region.getShippingCountryLocale().equalsIgnoreCase(locale)) {
				return region.getCurrency();
			}
		}
		return "";
	}

	private void showErrorMessage(String message) {
		_errorFragment.setMessageText(message);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.show(_errorFragment);
		// commitAllowingStateLoss because data callbacks can arrive after the state is saved, when
		// commit would throw IllegalStateException.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showNotificationMessage(String message) {
		_notificationFragment.setMessageText(message);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.show(_notificationFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void closeErrorMessage() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(_errorFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void closeNotificationMessage() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(_notificationFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onDataRetrieved(DataType type, APIRequest request, boolean fromServer) {
		DataManager dataManager = DataManager.getInstance();
		switch (type) {
			case PURCHASE_OFFER_OPTIONS:
				// The new options were merged into the data manager's offer, not into this screen's copy.
				// The fan chooses again from them, priced for the shipping country.
				_purchaseOffer = dataManager.getPurchaseOfferData().getPurchaseOffers().get(0);
				_purchaseOfferFragment.setLocale(_shippingLocale);
				_purchaseOfferFragment.setCurrency(getCurrency(_shippingLocale));
				_purchaseOfferFragment.setPurchaseOffer(_purchaseOffer);
				break;
			case VERIFY_OPTION_AVAILABILITY:
				OptionAvailabilityModel availability = dataManager.getOptionAvailabilityModel();
				if (availability.getSuccess()) {
					closeErrorMessage();
					_purchaseConfirmationFragment.updateDisplayedData();
					_purchaseConfirmationFragment.hideProgressBar();
					// An empty message shows no banner.
					if (availability.getMessage().length() > 0) {
						showNotificationMessage(availability.getMessage());
					}
				} else {
					// A region the options do not ship to sends the fan back to the address.
					showErrorMessage(availability.getMessage());
					_viewPager.setCurrentItem(STEP_PAYMENT, false);
				}
				break;
			case PROCESS_TRANSACTION:
				ProcessTransactionModel transaction = dataManager.getProcessTransactionData();
				// The availability note was for the confirmation; the checkout's answer replaces it.
				closeNotificationMessage();
				if (transaction.getSuccess()) {
					closeErrorMessage();
					_performPurchaseFragment.showTransactionSuccess(transaction);
				} else {
					// The payment details go back on screen with the field the error code names focused.
					showErrorMessage(transaction.getMessage());
					_viewPager.setCurrentItem(STEP_PAYMENT, false);
					// Without an error code the focus stays where it was.
					if (transaction.getErrorCode() != null) {
						_paymentDetailsFragment.setFocusFromErrorCode(transaction.getErrorCode());
					}
				}
				break;
		}
	}

	@Override
	public void onDataRetrievalError(DataType type, APIRequest request, APICommunicatorStatus status) {
		// Every failed request shows the same message; each case then puts the fan back where the
		// request can be made again.
		showErrorMessage(getResources().getString(R.string.str_unexpected_error));
		switch (type) {
			case PURCHASE_OFFER_OPTIONS:
				// The first step keeps its earlier options.
				_purchaseOfferFragment.hideProgressBar();
				break;
			case VERIFY_OPTION_AVAILABILITY:
				_viewPager.setCurrentItem(STEP_PAYMENT, false);
				break;
			case PROCESS_TRANSACTION:
				// Back to the confirmation, from which the purchase can be posted again; an
				// unsuccessful answer in onDataRetrieved goes to payment instead.
				_viewPager.setCurrentItem(STEP_CONFIRMATION, false);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled country pick leaves the options step on screen.
		if (requestCode == CHOOSE_COUNTRY_REQUESTCODE && resultCode == RESULT_OK) {
			// Compared ignoring case with the locale the displayed options were requested for.
			_shippingLocale = data.getStringExtra("locale");
			if (_shippingLocale.equalsIgnoreCase(_purchaseOffer.getRequestedOptionsLocale())) {
				// Same country: the options on display stand, so it goes straight to payment.
				_viewPager.setCurrentItem(STEP_PAYMENT, false);
			} else {
				// The options on display are for another country: that country's options are loaded and
				// shown on the first step.
				_purchaseOfferFragment.showProgressBar();
				DataManager.getInstance().requestPurchaseOfferOptionsData(_purchaseOffer.getId(), _shippingLocale);
			}
		} else if (requestCode == COMPOSE_TWEET_REQUESTCODE && resultCode == RESULT_OK) {
			String tweetText = data.getStringExtra("text");
			// Relies on ComposeActivity never returning null text; an empty text sends nothing.
			if (!tweetText.equals("")) {
				Bundle params = new Bundle();
				params.putString("text", tweetText);
				AccountsManager.getInstance().execute(AccountType.TWITTER, TwitterAccountConnector.ACTION_TWEET, params);
			}
		} else if (requestCode == COMPOSE_FACEBOOK_REQUESTCODE && resultCode == RESULT_OK) {
			String statusText = data.getStringExtra("text");
			if (!statusText.equals("")) {
				Bundle params = new Bundle();
				params.putString("text", statusText);
				AccountsManager.getInstance().execute(AccountType.FACEBOOK, FacebookAccountConnector.ACTION_UPDATE_STATUS, params);
			}
		} else if (requestCode == 64206) {
			// Result of the Facebook login activity
			FacebookActivityResult result = new FacebookActivityResult(requestCode, resultCode, data);
			// Passed on for any result code, so the connector also sees a cancelled login.
			AccountsManager.getInstance().onActivityResult(this, AccountType.FACEBOOK, -1, result);
		}
	}

	@Override
	public void onAccountActionExecuted(AccountType type, int actionId, Bundle bundle) {
		// Other screens share the accounts manager; only this screen's brags, made while it is on top,
		// are answered here.
		if (!isVisible()) {
			return;
		}

		if (type == AccountType.FACEBOOK && actionId == FacebookAccountConnector.ACTION_CHECK_PUBLISH_PERMISSIONS) {
			// The checkout's Facebook brag asked for this check; with publish rights the brag text goes
			// to the compose dialog.
			if (bundle.getBoolean("success", false)) {
				// The brag text of the last transaction answer.
				launchComposeFacebookDialog(DataManager.getInstance().getProcessTransactionData().getFacebookBragText());
			} else {
				Toast.makeText(this, getResources().getString(R.string.str_invalid_facebook_permissions), Toast.LENGTH_LONG).show();
			}
		} else if (type == AccountType.FACEBOOK && actionId == FacebookAccountConnector.ACTION_UPDATE_STATUS) {
			Toast.makeText(this, getResources().getString(R.string.str_status_updated), Toast.LENGTH_SHORT).show();
		} else if (type == AccountType.TWITTER && actionId == TwitterAccountConnector.ACTION_TWEET) {
			Toast.makeText(this, getResources().getString(R.string.str_tweet_sent), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAccountActionFailed(AccountType type, int actionId, Bundle bundle) {
		// The connectors report their own failures; the checkout screen stays as it is.
	}

	@Override
	public void onAccountConnected(AccountType type) {
		// A brag button's first tap only connects; the fan taps it again to share.
	}

	@Override
	public void onAccountDisconnected(AccountType type) {
		// Account states show on the accounts screen, not here.
	}

	@Override
	public void onAccountConnectionError(AccountType type) {
		// The connectors report their own connection errors.
	}

	@Override
	public void onAccountInitialized(AccountType type) {
		// Accounts are initialized at start-up, before this screen exists.
	}

	/**
	 * Back goes to the previous step from the payment and confirmation steps; from the options step
	 * and the checkout it leaves.
	 */
	@Override
	public void onBackPressed() {
		int step = _viewPager.getCurrentItem();
		// The checkout step is reached only once the purchase is posted, so Back leaves rather
		// than showing the confirmation again.
		if (step == STEP_PAYMENT || step == STEP_CONFIRMATION) {
			showPreviousStep();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up leaves from any step, unlike Back.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Removed so the shared managers stop calling a destroyed screen.
		super.onDestroy();

		DataManager dataManager = DataManager.getInstance();
		dataManager.unregisterPurchaseOfferOptionsListener(this);
		dataManager.unregisterOptionsAvailabilityListener(this);
		dataManager.unregisterPurchaseTransactionDataListener(this);
		AccountsManager.getInstance().removeListener(this);
	}

	@Override
	public void finish() {
		super.finish();

		// Reverse of the entry pair set in onCreate.
		overridePendingTransition(R.anim.scale_in, R.anim.slide_out_right);
	}

	/**
	 * The steps' pager. It ignores drags and arrow or tab keys, so the steps change only through
	 * showNextStep, showPreviousStep and showFirstStep, which take each step's data first.
	 */
	public static class StepPager extends ViewPager {
		/**
		 * The two-argument constructor lets the layout inflate this pager.
		 */
		public StepPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// Never intercepting leaves every touch to the step's own views.
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return false;
		}

		@Override
		public boolean executeKeyEvent(KeyEvent event) {
			// Arrow and tab keys are not handled by the pager, so they cannot turn the page.
			return false;
		}
	}
}
