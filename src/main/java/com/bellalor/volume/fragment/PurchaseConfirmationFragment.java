/*
 * Shows the final confirmation screen of a purchase offer: item cost, shipping, tax and total, the
 * chosen options and quantity, the card and the shipping address. State comes from the host
 * PurchaseOfferActivity in onAttach or through the setters. onViewCreated binds and skins the
 * views and fills them, and onResume fills them again. updateDisplayedData writes the text and
 * then calls updateTotals, which prices the order in cents using the shipping region's country
 * locale. Edit and submit clicks are passed back to the activity's step methods, and the
 * progress-bar methods swap the table for an animation.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.CreditCard;
import com.bellalor.volume.objects.PurchaseOffer;
import com.bellalor.volume.objects.PurchaseOfferBaseInfos;
import com.bellalor.volume.objects.PurchaseOfferOption;
import com.bellalor.volume.objects.PurchaseOfferRegion;
import com.bellalor.volume.objects.ShippingAddress;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Also its own click listener; onClick tells the five buttons apart by comparing the clicked view
 * with the fields.
 */
public class PurchaseConfirmationFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "PurchaseConfirmationFragment";
	
	private PurchaseOffer _purchaseOffer;
	private CreditCard _creditCard;
	private ShippingAddress _shippingAddress;
	/**
	 * Must be non-null by onViewCreated, where size() is called; an empty list hides the options
	 * row and adds nothing to the totals.
	 */
	private ArrayList<PurchaseOfferOption> _selectedOptions;
	/**
	 * Multiplies the summed base and option amounts in both price and shipping.
	 */
	private int _quantity;
	/**
	 * Stays null until setCurrency is called, or until updateTotals takes it from the first
	 * selected option's group; it only affects the total title.
	 */
	private String _currency;
	private SkinManager _skinManager;
	private ProgressAnimation _progressBar;
	private ScrollView _scroller;
	private ImageButton _editOptionButton;
	private ImageButton _editQuantityButton;
	private TableLayout _tableLayout;
	private TextView _costTextView;
	private TextView _shippingTextView;
	private TextView _taxTextView;
	private TextView _totalTextView;
	private TextView _creditCardTextView;
	private ImageButton _editCardButton;
	private TextView _nameTextView;
	private TextView _addressLine1TextView;
	private TextView _addressLine2TextView;
	private ImageButton _editAddressButton;
	private Button _purchaseButton;
	private TextView _quantityTextView;
	private TextView _optionTextView;
	private TextView _totalTitleTextView;
	
	@Override
	public void onAttach(Activity activity) {	
		super.onAttach(activity);
		
		// Only a PurchaseOfferActivity host fills these fields here; otherwise they keep whatever
		// the setters assigned.
		if(activity instanceof PurchaseOfferActivity) {
			PurchaseOfferActivity purchaseActivity = (PurchaseOfferActivity)activity;
			_purchaseOffer = purchaseActivity.getPurchaseOffer();
			_shippingAddress = purchaseActivity.getShippingAddress();
			_creditCard = purchaseActivity.getCreditCard();
			_selectedOptions = purchaseActivity.getSelectedOptions();
			_quantity = purchaseActivity.getQuantity();
		}
	}
	
	//=================================================================================================================================
	//	METHOD THAT CREATES THE VIEW
	//=================================================================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_purchase_confirmation, container, false);
		
		return view;
	}
	
	//=================================================================================================================================
	//	METHOD CALLED AFTER THE VIEW HAS BEEN CREATED
	//=================================================================================================================================
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		
		_skinManager = SkinManager.getInstance();

		// Both branches end in initPhoneViews, so phones and tablets bind the same view ids.
		if(getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}
	
	//=================================================================================================================================
	//	METHOD CALLED WHEN THE FRAGMENT RESUMES
	//=================================================================================================================================
	@Override
	public void onResume() {
		super.onResume();
		// Fills the views again on every resume; updateTotals also re-reads the shipping address
		// from the activity, so an address changed while paused is shown.
		updateDisplayedData();
		
	}
	
	//=================================================================================================================================
	//	METHOD IN-TURN CALLED FOR PHONE FORM FACTORS
	//=================================================================================================================================
	private void initPhoneViews(View view) {
		
		// Init Progress Bar
		_progressBar = (ProgressAnimation)view.findViewById(R.id.confirm_purchase_progressbar);
		
		// Table Scroller
		_scroller = (ScrollView)view.findViewById(R.id.confirm_purchase_scroller);
		
		// Table Layout
		_tableLayout = (TableLayout)view.findViewById(R.id.confirm_purchase_table_layout);
		
		// Items Cost Row
		_costTextView = (TextView)view.findViewById(R.id.confirm_purchase_cost);
		// Every value and label text view gets the skin's primary font color; the two section
		// title rows get the title bar colours instead.
		_costTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Shipping Row
		_shippingTextView = (TextView)view.findViewById(R.id.confirm_purchase_shipping);
		_shippingTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Tax Row
		_taxTextView = (TextView)view.findViewById(R.id.confirm_purchase_tax);
		_taxTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Total Row
		_totalTextView = (TextView)view.findViewById(R.id.confirm_purchase_total);
		_totalTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Credit Card
		_creditCardTextView = (TextView)view.findViewById(R.id.confirm_purchase_card);
		_creditCardTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Shipping Name
		_nameTextView = (TextView)view.findViewById(R.id.confirm_purchase_name);
		_nameTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Shipping Line 1
		_addressLine1TextView = (TextView)view.findViewById(R.id.confirm_purchase_address_line1);
		_addressLine1TextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Shipping Line 2
		_addressLine2TextView = (TextView)view.findViewById(R.id.confirm_purchase_address_line2);
		_addressLine2TextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Quantity
		_quantityTextView = (TextView)view.findViewById(R.id.confirm_purchase_quantity_title);
		_quantityTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		// Options Description
		_optionTextView = (TextView)view.findViewById(R.id.confirm_purchase_option_title);
		_optionTextView.setTextColor(_skinManager.getPrimaryFontColor());

		// Edit Buttons
		_editAddressButton = (ImageButton)view.findViewById(R.id.confirm_purchase_address_edit_button);
		_editCardButton = (ImageButton)view.findViewById(R.id.confirm_purchase_card_edit_button);
		_editQuantityButton = (ImageButton)view.findViewById(R.id.confirm_purchase_quantity_edit_button);
		_editOptionButton = (ImageButton)view.findViewById(R.id.confirm_purchase_option_edit_button);
		
		// Submit Button
		_purchaseButton = (Button)view.findViewById(R.id.confirm_purchase_submit);
		
		// Misc. Text Views (for setting color)
		TextView temp;
		temp = (TextView)view.findViewById(R.id.confirm_purchase_price_title);
		temp.setTextColor(_skinManager.getPrimaryFontColor());
		temp = (TextView)view.findViewById(R.id.confirm_purchase_shipping_title);
		temp.setTextColor(_skinManager.getPrimaryFontColor());
		temp = (TextView)view.findViewById(R.id.confirm_purchase_tax_title);
		temp.setTextColor(_skinManager.getPrimaryFontColor());
		
		_totalTitleTextView = (TextView)view.findViewById(R.id.confirm_purchase_total_title);
		_totalTitleTextView.setTextColor(_skinManager.getPrimaryFontColor());
		
		TableRow row;
		TextView cell;
		row = (TableRow)view.findViewById(R.id.confirm_purchase_cost_title_row);
		// Title rows use the title bar colour so they match the app's bar; the cost title cell
		// gets the same background as its row.
		row.setBackgroundColor(_skinManager.getTitleBarColour());
		cell = (TextView)view.findViewById(R.id.confirm_purchase_total_cost_text);
		cell.setTextColor(_skinManager.getTitleBarTextColour());
		cell.setBackgroundColor(_skinManager.getTitleBarColour());
		
		row = (TableRow)view.findViewById(R.id.confirm_purchase_offer_details_title_row);
		row.setBackgroundColor(_skinManager.getTitleBarColour());
		cell = (TextView)view.findViewById(R.id.confirm_purchase_details);
		cell.setTextColor(_skinManager.getTitleBarTextColour());

		Drawable drawable;
		// A single tinted drawable instance is shared by all four edit buttons. SRC_ATOP keeps the
		// icon's alpha shape and paints it in the title bar colour.
		drawable = getResources().getDrawable(R.drawable.compose);
		drawable.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
		
		Drawable buttonDrawable;
		// The submit button background is tinted the same way, and its text uses the title bar
		// text colour so it stays readable on that colour.
		buttonDrawable = getResources().getDrawable(R.drawable.rounded_button_background);
		buttonDrawable.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
	
		_editAddressButton.setImageDrawable(drawable);
		_editCardButton.setImageDrawable(drawable);
		_purchaseButton.setBackgroundDrawable(buttonDrawable);
		_editQuantityButton.setImageDrawable(drawable);
		_editOptionButton.setImageDrawable(drawable);
		
		_purchaseButton.setTextColor(_skinManager.getTitleBarTextColour());
		// Padding values are raw pixels, not density-independent units.
		_purchaseButton.setPadding(0, 20, 0, 20);
		
		_editAddressButton.setOnClickListener(this);
		_editCardButton.setOnClickListener(this);
		_purchaseButton.setOnClickListener(this);
		_editQuantityButton.setOnClickListener(this);
		_editOptionButton.setOnClickListener(this);
		
		// With no selected options, the row is hidden; its text would be empty anyway.
		if(_selectedOptions.size() == 0) {
			view.findViewById(R.id.confirm_purchase_options_table_row).setVisibility(View.GONE);
		}
		
		// Update all the text data
		updateDisplayedData();
		
		_purchaseButton.requestFocus();
	}
	
	//=================================================================================================================================
	//	METHOD IN-TURN CALLED FOR TABLET FORM FACTORS
	//=================================================================================================================================
	private void initTabletViews(View view) {
		
		// Tablets reuse the phone binding unchanged.
		initPhoneViews(view);
	}
	
	/**
	 * The setters only store values; the screen changes on the next updateDisplayedData call, for
	 * example from onResume.
	 */
	public void setPurchaseOffer(PurchaseOffer purchaseOffer) {
		_purchaseOffer = purchaseOffer;
	}
	
	public void setQuantity(int quantity) {
		_quantity = quantity;
	}
	
	public void setSelectedOptions(ArrayList<PurchaseOfferOption> options) {
		_selectedOptions = options;
	}
	
	public void setCreditCard(CreditCard creditCard) {
		_creditCard = creditCard;
	}
	
	public void setShippingAddress(ShippingAddress address) {
		_shippingAddress = address;
	}
	
	/**
	 * updateTotals shows this value upper-cased in the total title; it is not used to format
	 * amounts.
	 */
	public void setCurrency(String curr) {
		_currency = curr;
	}
	
	/**
	 * Requires the views bound by initPhoneViews, so it must run after onViewCreated.
	 */
	public void updateDisplayedData() {
		
		_quantityTextView.setText(String.format(getResources().getString(R.string.str_fmt_quantity), String.valueOf(_quantity)));
		
		// Options are joined one per line as "group: option", e.g. two options give "Size:
		// Large\nColor: Red" with no trailing newline.
		String optString = "";
		for(int i=0; i<_selectedOptions.size(); i++) {
			if(i != 0) {
				optString +="\n";
			}
			optString += _selectedOptions.get(i).getParentGroup().getName() + ": " + _selectedOptions.get(i).getName();
		}
		_optionTextView.setText(optString);
		
		// With no card, the card text view keeps its previous or layout text.
		if(_creditCard != null) {
			_creditCardTextView.setText(String.format(getResources().getString(R.string.str_fmt_card_ending), _creditCard.getCardType().getName(), _creditCard.getLastFourDigits()));
		}
		
		if(_shippingAddress != null) {
			
			_nameTextView.setText(_shippingAddress.getFirstName() + " " + _shippingAddress.getLastName());
			_addressLine1TextView.setText(_shippingAddress.getAddress());
			PurchaseOfferRegion region = null;
			// Linear search by region id; if no id matches, the loop ends with region set to the
			// last region in the list, and that region's abbreviation is shown.
			Iterator<PurchaseOfferRegion> it = _purchaseOffer.getRegions().iterator();
			while(it.hasNext()) {
				region = it.next();
				if(region.getId() == _shippingAddress.getRegionId()) {
					break;
				}
			}
			
			// The second address line is the city and the region abbreviation, filled into the
			// str_fmt_city_region format.
			_addressLine2TextView.setText(String.format(getResources().getString(R.string.str_fmt_city_region), _shippingAddress.getCity(), region.getShippingRegionAbbreviation()));			
		}
		
		updateTotals();
	}
	
	private void updateTotals() {
		// Overwrites any address given by setShippingAddress with the activity's current one; the
		// cast requires a PurchaseOfferActivity host.
		_shippingAddress = ((PurchaseOfferActivity)getActivity()).getShippingAddress();
		if(_shippingAddress != null) {
			
			// Same region search as in updateDisplayedData; a non-matching id falls through to the
			// last region.
			Iterator<PurchaseOfferRegion> it = _purchaseOffer.getRegions().iterator();
			PurchaseOfferRegion region = null;
			while(it.hasNext()) {
				region = it.next();
				if(region.getId() == _shippingAddress.getRegionId()) {
					break;
				}
			}
			
			// Price and shipping are both picked by the region's shipping country locale, which is
			// matched against each base info's locale.
			int priceInCents = getTotalPriceInCents(region.getShippingCountryLocale());
			int shipInCents = getTotalShippingInCents(region.getShippingCountryLocale());
			double taxPercentage = region.getTaxPercentage();
			// Tax applies to price plus shipping and is rounded to the nearest cent: price 2500
			// and shipping 500 at 8.5% give 3000 × 0.085 = 255, so the total is 3255; Math.round
			// sends an exact half cent up, so 149.5 becomes 150.
			int tax = (int) Math.round((priceInCents + shipInCents) * (taxPercentage / 100.0));
			int totalInCents = priceInCents + shipInCents + tax;
			
			// Amounts use the device's default-locale currency format, not the region's locale or
			// _currency, so the symbol follows the device setting.
			NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
			
			// With no currency set, the first selected option's group supplies it; with no options
			// selected, the total title keeps its earlier text.
			if(_currency == null && _selectedOptions.size() > 0) {
				// When no currency was set, the currency of the first selected option's group is
				// used. With no selected option, the total title keeps its earlier text.
				_currency = _selectedOptions.get(0).getParentGroup().getCurrency();
			}
			if(_currency != null) {
				_totalTitleTextView.setText(String.format(getResources().getString(R.string.str_fmt_total_with_currency), _currency.toUpperCase()));
			}
			// Dividing by 100.0 keeps the cents: 3255 becomes 32.55, shown as "$32.55" in a US
			// locale.
			_costTextView.setText(formatter.format(priceInCents / 100.0));
			_shippingTextView.setText(formatter.format(shipInCents / 100.0));
			_taxTextView.setText(formatter.format(tax / 100.0));
			_totalTextView.setText(formatter.format(totalInCents / 100.0));
		}
	}
	
	/**
	 * Adds the price of the first base info whose locale matches case-insensitively (0 if none
	 * match), adds every selected option's price, then multiplies by quantity: base 2000 with
	 * options 300 and 200 at quantity 2 gives (2000 + 500) × 2 = 5000. All of this is int
	 * arithmetic.
	 */
	private int getTotalPriceInCents(String locale) {
		
		int totalPriceInCents = 0;
		int i;
		
		for(i=0; i<_purchaseOffer.getBaseInfos().size(); i++) {
			PurchaseOfferBaseInfos curBase = (PurchaseOfferBaseInfos)_purchaseOffer.getBaseInfos().get(i);
			if(curBase.getLocale().equalsIgnoreCase(locale)) {
				totalPriceInCents += curBase.getPriceInCents();
				break;
			}
		}
		ArrayList<PurchaseOfferOption> options = _selectedOptions;
		for(i=0; i<options.size(); i++) {
			PurchaseOfferOption curOption = options.get(i);
			totalPriceInCents += curOption.getPriceInCents();
		}
		return (totalPriceInCents * _quantity);
	}
	
	/**
	 * Same scheme as the price: the matching base shipping plus each option's shipping, all
	 * multiplied by quantity, so shipping grows with quantity, e.g. (500 + 100) × 3 = 1800.
	 */
	private int getTotalShippingInCents(String locale) {
		
		int totalShippingInCents = 0;
		int i;
		
		for(i=0; i<_purchaseOffer.getBaseInfos().size(); i++) {
			PurchaseOfferBaseInfos curBase = (PurchaseOfferBaseInfos)_purchaseOffer.getBaseInfos().get(i);
			if(curBase.getLocale().equalsIgnoreCase(locale)) {
				totalShippingInCents += curBase.getShippingInCents();
				break;
			}
		}
		ArrayList<PurchaseOfferOption> options = _selectedOptions;
		for(i=0; i<options.size(); i++) {
			PurchaseOfferOption curOption = options.get(i);
			totalShippingInCents += curOption.getShippingInCents();
		}
		return (totalShippingInCents * _quantity);
	}

	/**
	 * Hides the table and the submit button while the animation shows; hideProgressBar restores
	 * them. Both need the views bound.
	 */
	public void showProgressBar() {
		_scroller.setVisibility(View.GONE);
		_purchaseButton.setVisibility(View.GONE);
		_progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar() {
		_progressBar.setVisibility(View.GONE);
		_scroller.setVisibility(View.VISIBLE);
		_purchaseButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Clicks that arrive with no attached activity are ignored. Card and address edits call
	 * showPreviousStep, option and quantity edits call showFirstStep, and both log an analytics
	 * click; submit calls showNextStep and logs nothing.
	 */
	@Override
	public void onClick(View view) {
		Activity activity = getActivity();
		if(activity != null) {
			if(view.equals(_editCardButton) || view.equals(_editAddressButton)) {
				((PurchaseOfferActivity)activity).showPreviousStep();
				// The label defaults to the card button's and changes only when the address button
				// was clicked.
				String label = "billed_to_edit_button";
				if(view.equals(_editAddressButton)) {
					label = "address_edit_button";
				}
				// The event carries the category, action, button label, the fan id from app
				// settings and the offer id.
				AnalyticsManager.getInstance().send("purchase_offer", "click", label,  AppSettingsManager.getInstance().getFanId(), _purchaseOffer.getId());
				
			} else if( view.equals(_editOptionButton) || view.equals(_editQuantityButton)) {
				((PurchaseOfferActivity)activity).showFirstStep();
				// The label defaults to the option button's and is replaced only for the quantity
				// button.
				String label = "options_edit_button";
				if(view.equals(_editQuantityButton)) {
					label = "quantity_edit_button";
				}
				AnalyticsManager.getInstance().send("purchase_offer", "click",  label, AppSettingsManager.getInstance().getFanId(), _purchaseOffer.getId());
			} else if( view.equals(_purchaseButton)) {
				((PurchaseOfferActivity)activity).showNextStep();
			}
		}
	}
}
