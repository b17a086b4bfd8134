/*
 * Collects a buyer's card details and shipping address for a purchase and returns them as
 * CreditCard and ShippingAddress objects. The host PurchaseOfferActivity supplies the card types
 * and shipping regions, either in onAttach or later through setCardTypes and setRegions. Once both
 * lists exist, initializeValues fills the card spinner, then the country and region spinners.
 * Picking a country rebuilds the region list and relabels the region and postcode fields. Text
 * watchers regroup the card number as it is typed, jump from expiry month to year and upper-case
 * the postcode. setFocusFromErrorCode moves focus to the field a transaction error names, and
 * waits for onResume when the fragment is not visible.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.bellalor.volume.adapters.ShippingRegionAdapter;
import com.bellalor.volume.adapters.TextSpinnerAdapter;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.enums.TransactionErrorCode;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.CreditCard;
import com.bellalor.volume.objects.CreditCardType;
import com.bellalor.volume.objects.PurchaseOfferRegion;
import com.bellalor.volume.objects.ShippingAddress;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Form collecting the payment card and shipping address of a purchase.
 *
 */
public class PaymentDetailsFragment extends BaseFragment
        implements AdapterView.OnItemSelectedListener {

    /**
     * Public tag string, usable by callers to find this fragment among others.
     */
    public static final String TAG = "PaymentDetailsFragment";

    private EditText _addressInput;
    private EditText _cardNumberInput;
    private Spinner _cardSpinner;
    private EditText _cityInput;
    private Spinner _regionSpinner;
    private Spinner _countrySpinner;
    private Button _nextButton;
    private EditText _postcodeInput;
    private EditText _phoneInput;
    private EditText _expiryMonthInput;
    private EditText _emailInput;
    private EditText _lastNameInput;
    private EditText _firstNameInput;
    private TextView _postcodeTitle;
    private TextView _regionTitle;
    /**
     * Kept in the same order as the card spinner's entries, so getCreditCard can map a spinner
     * position straight to a type.
     */
    private ArrayList<CreditCardType> _creditCardTypes;
    /**
     * Every shipping region across all countries; a country can appear in several entries, one per
     * region.
     */
    private ArrayList<PurchaseOfferRegion> _regions;
    /**
     * Holds only the regions of the selected country, so its positions match the region spinner
     * and not _regions.
     */
    private ShippingRegionAdapter _regionsAdapter;
    private SkinManager _skinManager;
    private EditText _nameOnCardInput;
    private EditText _expiryYearInput;
    private EditText _securityCodeInput;
    private ScrollView _scroller;
    /**
     * An error code received while the fragment was not visible, applied and cleared in onResume.
     */
    private TransactionErrorCode _currentErrorCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Lists are read only when the host is a PurchaseOfferActivity; otherwise they stay null
        // until the setters supply them.
        if (activity instanceof PurchaseOfferActivity) {
            _creditCardTypes = ((PurchaseOfferActivity) activity).getCreditCardTypes();
            _regions = ((PurchaseOfferActivity) activity).getRegions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_payment_details, container, false);
        // Must be set here, before onViewCreated, because initPhoneViews and the adapter builders
        // read this field.
        _skinManager = SkinManager.getInstance();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both branches end in initPhoneViews, so phones and tablets get the same widgets and
        // listeners.
        if (getApplication().isPhone()) {
            initPhoneViews(view);
        } else {
            initTabletViews(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the country and region lists on each resume so they reflect the locale the
        // activity reports now; skipped while no regions have been supplied.
        if (_regions != null) {
            displayCountryChoices();
            displayRegionChoices();
            updateFormTitles();
        }

        // Applies an error deferred while hidden. The field is cleared afterwards so the same
        // error does not refocus a field on a later resume.
        if (_currentErrorCode != null) {
            setFocusFromErrorCode(_currentErrorCode);
            _currentErrorCode = null;
        }
    }

    /**
     * Finds every form widget, stores the ones read later in fields, themes them with SkinManager
     * colours, and attaches the text watchers and the Next button handler. It ends by filling the
     * spinners if both data lists are already known.
     */
    private void initPhoneViews(View rootView) {
        SkinManager skinManager = SkinManager.getInstance();
        _scroller = (ScrollView) rootView.findViewById(R.id.payment_details_scroller);

        TextView paymentMethodTitle =
                (TextView) rootView.findViewById(R.id.payment_details_payment_title);

        TextView shippingAddressTitle =
                (TextView) rootView.findViewById(R.id.payment_details_shipping_title);

        paymentMethodTitle.setBackgroundColor(skinManager.getTitleBarColour());
        paymentMethodTitle.setTextColor(skinManager.getTitleBarTextColour());
        shippingAddressTitle.setBackgroundColor(skinManager.getTitleBarColour());
        shippingAddressTitle.setTextColor(skinManager.getTitleBarTextColour());

        TableLayout paymentMethodTable =
                (TableLayout) rootView.findViewById(R.id.payment_details_card_table);
        paymentMethodTable.setBackgroundColor(skinManager.getBackgroundColor());

        TextView nameOnCardTitle = (TextView) rootView.findViewById(R.id.payment_details_name_on_card_title);
        TextView cardTypeTitle = (TextView) rootView.findViewById(R.id.payment_details_card_type_title);
        TextView cardNumberTitle = (TextView) rootView.findViewById(R.id.payment_details_card_number_title);
        TextView securityCodeTitle = (TextView) rootView.findViewById(R.id.payment_details_security_code_title);
        TextView expiryTitle = (TextView) rootView.findViewById(R.id.payment_details_expiry_title);


        int contentTitleColor = skinManager.getPrimaryFontColor();
        cardTypeTitle.setTextColor(contentTitleColor);
        cardNumberTitle.setTextColor(contentTitleColor);
        securityCodeTitle.setTextColor(contentTitleColor);
        expiryTitle.setTextColor(contentTitleColor);

        _nameOnCardInput = (EditText) rootView.findViewById(R.id.payment_details_name_on_card_input);

        Drawable nameOnCardTextBackground = _nameOnCardInput.getBackground();
        // Only this input's background is filtered without being set back; the other inputs pass
        // their tinted drawable to setBackgroundDrawable again.
        setColorFilter(nameOnCardTextBackground, _skinManager.getPrimaryFontColor());

        _cardSpinner = (Spinner) rootView.findViewById(R.id.payment_details_card_type_spinner);
        Drawable spinnerBackground = _cardSpinner.getBackground();
        setColorFilter(spinnerBackground, _skinManager.getPrimaryFontColor());
        _cardSpinner.setBackgroundDrawable(spinnerBackground);

        _cardNumberInput = (EditText) rootView.findViewById(R.id.payment_details_card_number_input);
        Drawable cardNumberBackground = _cardNumberInput.getBackground();
        setColorFilter(cardNumberBackground, _skinManager.getPrimaryFontColor());
        _cardNumberInput.setBackgroundDrawable(cardNumberBackground);
        _cardNumberInput.addTextChangedListener(new TextWatcher() {

            // Set by beforeTextChanged when the edit about to happen removes exactly one space, so
            // afterTextChanged can move the caret back over the regrouped space.
            private boolean spaceDeleted;

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The count characters starting at start are the ones about to be replaced; a lone
                // space here means the user is deleting a group separator.
                CharSequence c = s.subSequence(start, start + count);
                if (" ".equals(c.toString())) {
                    spaceDeleted = true;
                } else {
                    spaceDeleted = false;
                }
            }

            public void afterTextChanged(Editable editable) {
                // The first digit chooses the length limit and grouping: 3 uses the American
                // Express limit and 4-6-5 groups, and every other start uses the Visa/MasterCard
                // limit and groups of four.
                if (_cardNumberInput.getText().length() > 0 && _cardNumberInput.getText().charAt(0) == '3') {

                    // American Express
                    _cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.MAX_LENGTH_CARD_NUMBER_AMEX) });

                    // The watcher is removed before setText, because setText would call
                    // afterTextChanged again and reformat endlessly; it is added back once the
                    // caret is placed.
                    _cardNumberInput.removeTextChangedListener(this);

                    int originalSelectionIndex = _cardNumberInput.getSelectionStart();
                    String originalString = formatTextAmEx(editable);
                    _cardNumberInput.setText(originalString);
                    // The caret shifts by the characters the regrouping added or removed. Typing a
                    // fifth digit into 4111 gives editable 41111 with the caret at 5; formatted
                    // 4111 1 has length 6, so the caret goes to 6 - 5 + 5 = 6, after the new
                    // digit.
                    _cardNumberInput.setSelection(originalString.length() - editable.length() + originalSelectionIndex);


                    // Deleting a separator leaves the digits unchanged, so regrouping puts the
                    // space back. Stepping the caret back one keeps it moving left instead of
                    // appearing stuck: deleting the space in 4111 1 with the caret at 5 yields
                    // 41111 with the caret at 4. That gives 4111 1 and 6 - 5 + 4 = 5, then 4,
                    // before the space.
                    if (spaceDeleted) {
                        _cardNumberInput.setSelection(_cardNumberInput.getSelectionStart() - 1);
                        spaceDeleted = false;
                    }

                    _cardNumberInput.addTextChangedListener(this);

                } else if (_cardNumberInput.getText().length() > 0 && (_cardNumberInput.getText().charAt(0) == '4' || _cardNumberInput.getText().charAt(0) == '5')) {

                    // Visa or MasterCard
                    _cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.MAX_LENGTH_CARD_NUMBER_VISA_MASTERCARD) });

                    _cardNumberInput.removeTextChangedListener(this);

                    int originalSelectionIndex = _cardNumberInput.getSelectionStart();
                    String originalString = formatTextVisaMasterCard(editable);
                    _cardNumberInput.setText(originalString);
                    _cardNumberInput.setSelection(originalString.length() - editable.length() + originalSelectionIndex);

                    if (spaceDeleted) {
                        _cardNumberInput.setSelection(_cardNumberInput.getSelectionStart() - 1);
                        spaceDeleted = false;
                    }

                    _cardNumberInput.addTextChangedListener(this);


                } else {
                    // Starts other than 3, 4 or 5, including an empty field, still get the
                    // Visa/MasterCard limit and four-digit grouping.
                    _cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.MAX_LENGTH_CARD_NUMBER_VISA_MASTERCARD) });

                    _cardNumberInput.removeTextChangedListener(this);

                    int originalSelectionIndex = _cardNumberInput.getSelectionStart();
                    String originalString = formatTextVisaMasterCard(editable);
                    _cardNumberInput.setText(originalString);
                    _cardNumberInput.setSelection(originalString.length() - editable.length() + originalSelectionIndex);

                    if (spaceDeleted) {
                        _cardNumberInput.setSelection(_cardNumberInput.getSelectionStart() - 1);
                        spaceDeleted = false;
                    }

                    _cardNumberInput.addTextChangedListener(this);

                }
            }
        });

        _securityCodeInput = (EditText) rootView.findViewById(R.id.payment_details_security_code_input);
        Drawable securityCodeBackground = _securityCodeInput.getBackground();
        setColorFilter(securityCodeBackground, _skinManager.getPrimaryFontColor());
        _securityCodeInput.setBackgroundDrawable(securityCodeBackground);

        _expiryMonthInput = (EditText) rootView.findViewById(R.id.payment_details_expiry_month_input);
        Drawable expiryMonthBackground = _expiryMonthInput.getBackground();
        setColorFilter(expiryMonthBackground, _skinManager.getPrimaryFontColor());
        _expiryMonthInput.setBackgroundDrawable(expiryMonthBackground);

        _nameOnCardInput.setTextColor(contentTitleColor);
        _cardNumberInput.setTextColor(contentTitleColor);
        _securityCodeInput.setTextColor(contentTitleColor);
        _expiryMonthInput.setTextColor(contentTitleColor);

        _expiryMonthInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Once the month has two characters, focus jumps to the year field. That field is read
            // when the text changes, after this method has assigned it below.
            public void afterTextChanged(Editable s) {
                if(_expiryMonthInput.getText().toString().length() == 2)
                    _expiryYearInput.requestFocus();
            }
        });


        _expiryYearInput = (EditText) rootView.findViewById(R.id.payment_details_expiry_year_input);
        _expiryYearInput.setTextColor(contentTitleColor);
        Drawable expiryYearBackground = _expiryYearInput.getBackground();
        setColorFilter(expiryYearBackground, _skinManager.getPrimaryFontColor());
        _expiryYearInput.setBackgroundDrawable(expiryYearBackground);

        TableLayout shippingAddressTable =
                (TableLayout) rootView.findViewById(R.id.payment_details_address_table);
        shippingAddressTable.setBackgroundColor(skinManager.getBackgroundColor());

        TextView firstNameTitle = (TextView) rootView.findViewById(R.id.payment_details_first_name_title);
        TextView lastNameTitle = (TextView) rootView.findViewById(R.id.payment_details_last_name_title);
        TextView emailTitle = (TextView) rootView.findViewById(R.id.payment_details_email_title);
        TextView phoneTitle = (TextView) rootView.findViewById(R.id.payment_details_phone_title);
        TextView addressTitle = (TextView) rootView.findViewById(R.id.payment_details_address_title);
        TextView cityTitle = (TextView) rootView.findViewById(R.id.payment_details_city_title);
        _regionTitle = (TextView) rootView.findViewById(R.id.payment_details_region_title);
        TextView countryTitle = (TextView) rootView.findViewById(R.id.payment_details_country_title);
        _postcodeTitle = (TextView) rootView.findViewById(R.id.payment_details_postcode_title);

        TextView expirySlashTitle = (TextView) rootView.findViewById(R.id.payment_details_expiry_slash);
        expirySlashTitle.setTextColor(contentTitleColor);

        emailTitle.setTextColor(contentTitleColor);
        phoneTitle.setTextColor(contentTitleColor);
        nameOnCardTitle.setTextColor(contentTitleColor);
        firstNameTitle.setTextColor(contentTitleColor);
        lastNameTitle.setTextColor(contentTitleColor);
        addressTitle.setTextColor(contentTitleColor);
        cityTitle.setTextColor(contentTitleColor);
        _regionTitle.setTextColor(contentTitleColor);
        countryTitle.setTextColor(contentTitleColor);
        _postcodeTitle.setTextColor(contentTitleColor);

        _firstNameInput = (EditText) rootView.findViewById(R.id.payment_details_first_name_input);
        _lastNameInput = (EditText) rootView.findViewById(R.id.payment_details_last_name_input);
        _emailInput = (EditText) rootView.findViewById(R.id.payment_details_email_input);
        _phoneInput = (EditText) rootView.findViewById(R.id.payment_details_phone_input);
        _addressInput = (EditText) rootView.findViewById(R.id.payment_details_address_input);
        _cityInput = (EditText) rootView.findViewById(R.id.payment_details_city_input);
        _regionSpinner = (Spinner) rootView.findViewById(R.id.payment_details_region_spinner);
        _countrySpinner = (Spinner) rootView.findViewById(R.id.payment_details_country_spinner);
        _postcodeInput = (EditText) rootView.findViewById(R.id.payment_details_postcode_input);
        _emailInput = (EditText) rootView.findViewById(R.id.payment_details_email_input);

        _postcodeInput.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        Drawable regionBackground = _regionSpinner.getBackground();
        setColorFilter(regionBackground, _skinManager.getPrimaryFontColor());
        _regionSpinner.setBackgroundDrawable(regionBackground);

        Drawable countryBackground = _countrySpinner.getBackground();
        setColorFilter(countryBackground, _skinManager.getPrimaryFontColor());
        _countrySpinner.setBackgroundDrawable(countryBackground);

        _firstNameInput.setTextColor(contentTitleColor);
        _lastNameInput.setTextColor(contentTitleColor);
        _emailInput.setTextColor(contentTitleColor);
        _phoneInput.setTextColor(contentTitleColor);
        _addressInput.setTextColor(contentTitleColor);
        _cityInput.setTextColor(contentTitleColor);
        _postcodeInput.setTextColor(contentTitleColor);
        _emailInput.setTextColor(contentTitleColor);

        Drawable firstNameBackground = _firstNameInput.getBackground();
        setColorFilter(firstNameBackground, _skinManager.getPrimaryFontColor());
        _firstNameInput.setBackgroundDrawable(firstNameBackground);

        Drawable lastNameBackground = _lastNameInput.getBackground();
        setColorFilter(lastNameBackground, _skinManager.getPrimaryFontColor());
        _lastNameInput.setBackgroundDrawable(lastNameBackground);

        Drawable emailBackground = _emailInput.getBackground();
        setColorFilter(emailBackground, _skinManager.getPrimaryFontColor());
        _emailInput.setBackgroundDrawable(emailBackground);


        Drawable phoneBackground = _phoneInput.getBackground();
        setColorFilter(phoneBackground, _skinManager.getPrimaryFontColor());
        _phoneInput.setBackgroundDrawable(phoneBackground);

        Drawable addressBackground = _addressInput.getBackground();
        setColorFilter(addressBackground, _skinManager.getPrimaryFontColor());
        _addressInput.setBackgroundDrawable(addressBackground);

        Drawable cityBackground = _cityInput.getBackground();
        setColorFilter(cityBackground, _skinManager.getPrimaryFontColor());
        _cityInput.setBackgroundDrawable(cityBackground);

        Drawable postCodeBackground = _postcodeInput.getBackground();
        setColorFilter(postCodeBackground, _skinManager.getPrimaryFontColor());
        _postcodeInput.setBackgroundDrawable(postCodeBackground);

        _nextButton = (Button) rootView.findViewById(R.id.payment_details_next_button);
        Drawable buttonBackground = getResources().getDrawable(R.drawable.rounded_button_background);
        buttonBackground.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        _nextButton.setBackgroundDrawable(buttonBackground);
        _nextButton.setTextColor(_skinManager.getTitleBarTextColour());

        // Padding is set after the background, since setting a background drawable can replace a
        // view's padding with the drawable's own.
        _nextButton.setPadding(0, 20, 0, 20);
        _nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                Activity activity = getActivity();
                if (activity != null) {
                    ((PurchaseOfferActivity) activity).showNextStep();
                }
            }
        });

        // Fills the spinners now only if onAttach already supplied both lists; otherwise
        // setCardTypes and setRegions do it when the second list arrives.
        if ((_creditCardTypes != null) && (_regions != null)) {
            initializeValues();
        }

        _postcodeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // setText calls this watcher again. On that second call the text already equals
                // its upper-case form, so the check stops the loop, and the caret is put back at
                // the end.
                if (!str.equals(str.toUpperCase())) {
                    _postcodeInput.setText(str.toUpperCase());
                    _postcodeInput.setSelection(str.length());
                }
            }
        });
    }

    /**
     * Keeps only digits and puts a space before every fourth one after the first group, ignoring
     * any spaces already present. For example, 4111111111111111 becomes 4111 1111 1111 1111, and
     * 4111 11 becomes 4111 11 again.
     */
    private String formatTextVisaMasterCard(CharSequence text) {
        StringBuilder formatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i))) {
                if (count % 4 == 0 && count > 0) formatted.append(" ");
                formatted.append(text.charAt(i));
                ++count;
            }
        }

        return formatted.toString();
    }

    /**
     * Keeps only digits and puts spaces before the fifth and eleventh digits, giving 4-6-5 groups:
     * 378282246310005 becomes 3782 822463 10005.
     */
    private String formatTextAmEx(CharSequence text) {
        StringBuilder formatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i))) {
                if (count > 0 && (count == 4 || count == 10)) formatted.append(" ");
                formatted.append(text.charAt(i));
                ++count;
            }
        }

        return formatted.toString();
    }

    /**
     * Requires both lists to be non-null and the views to exist. Card names are added in list
     * order, so spinner position n names _creditCardTypes entry n. The country list must be built
     * before the region list, which reads the selected country.
     */
    private void initializeValues() {

        Iterator<CreditCardType> cardIterator = _creditCardTypes.iterator();

        ArrayList<String> cardNames = new ArrayList<String>();
        while (cardIterator.hasNext()) {
            cardNames.add(cardIterator.next().getName());
        }

        TextSpinnerAdapter cardTypeAdapter =
                new TextSpinnerAdapter(_cardSpinner.getContext(), cardNames);

        cardTypeAdapter.setBackgroundColor(_skinManager.getBackgroundColor());
        cardTypeAdapter.setTextColor(_skinManager.getPrimaryFontColor());
        _cardSpinner.setAdapter(cardTypeAdapter);

        displayCountryChoices();
        displayRegionChoices();
        updateFormTitles();
    }

    /**
     * Collects each country name once, in first-seen order, and preselects the one whose locale
     * matches the activity's shipping locale, compared ignoring case. It casts the host to
     * PurchaseOfferActivity, so it needs that activity attached.
     */
    private void displayCountryChoices() {
        Iterator<PurchaseOfferRegion> regionsIterator = _regions.iterator();

        ArrayList<String> countries = new ArrayList<String>();

        String locale = ((PurchaseOfferActivity) getActivity()).getShippingLocale();
        int selectedCountryIndex = 0;
        int i = 0;
        while (regionsIterator.hasNext()) {
            PurchaseOfferRegion curRegion = regionsIterator.next();
            // Country names are deduplicated with contains, so several regions of one country give
            // one spinner entry. For regions A(UK), B(UK), C(US), the countries are UK, US, and i
            // advances only twice.
            if (!countries.contains(curRegion.getShippingCountryName())) {
                countries.add(curRegion.getShippingCountryName());
                if (curRegion.getShippingCountryLocale().equalsIgnoreCase(locale)) {
                    // The index counts distinct countries, not regions, so it matches the adapter
                    // position. It stays 0, the first country, when no locale matches.
                    selectedCountryIndex = i;
                }
                ++i;
            }
        }

        TextSpinnerAdapter countriesAdapter =
                new TextSpinnerAdapter(_regionSpinner.getContext(), countries);

        countriesAdapter.setBackgroundColor(_skinManager.getBackgroundColor());
        countriesAdapter.setTextColor(_skinManager.getPrimaryFontColor());
        _countrySpinner.setAdapter(countriesAdapter);
        _countrySpinner.setSelection(selectedCountryIndex);

        // The listener is attached after the selection is set, and later country choices make
        // onItemSelected rebuild the region list.
        _countrySpinner.setOnItemSelectedListener(this);
    }

    /**
     * Builds the region list from every region whose country name matches the selected country,
     * ignoring case. The country spinner must already hold a selected item, so
     * displayCountryChoices has to run first and at least one region must exist.
     */
    private void displayRegionChoices() {
        Iterator<PurchaseOfferRegion> regionsIterator = _regions.iterator();

        ArrayList<PurchaseOfferRegion> regions = new ArrayList<PurchaseOfferRegion>();

        while (regionsIterator.hasNext()) {
            PurchaseOfferRegion curRegion = regionsIterator.next();
            if (curRegion.getShippingCountryName().
                    equalsIgnoreCase(_countrySpinner.getSelectedItem().toString())) {
                regions.add(curRegion);
            }
        }

        // A fresh adapter replaces the old one on each country change, and getShippingAddress and
        // updateFormTitles read regions from this field.
        _regionsAdapter = new ShippingRegionAdapter(_regionSpinner.getContext(), regions);

        _regionsAdapter.setBackgroundColor(_skinManager.getBackgroundColor());
        _regionsAdapter.setTextColor(_skinManager.getPrimaryFontColor());
        _regionSpinner.setAdapter(_regionsAdapter);
    }

    /**
     * Labels come from the first region of the selected country, so all regions of one country are
     * taken to share the same region and postcode titles. The adapter is never empty here, because
     * the selected country name was taken from one of the regions it filters.
     */
    private void updateFormTitles() {
        PurchaseOfferRegion firstRegion = _regionsAdapter.getItem(0);
        _regionTitle.setText(firstRegion.getShippingCountryRegionTitle());
        _postcodeTitle.setText(firstRegion.getShippingCountryPostcodeTitle());
    }

    private void initTabletViews(View rootView) {
        // Tablets use the same setup as phones.
        initPhoneViews(rootView);
    }

    /**
     * Either setter may arrive first. The spinners are filled only when both lists are non-null,
     * and each later call rebuilds them, so the views must exist by then.
     */
    public void setCardTypes(ArrayList<CreditCardType> cardTypes) {
        this._creditCardTypes = cardTypes;
        if ((_creditCardTypes != null) && (_regions != null)) {
            initializeValues();
        }
    }

    public void setRegions(ArrayList<PurchaseOfferRegion> regions) {
        this._regions = regions;
        if ((_creditCardTypes != null) && (_regions != null)) {
            initializeValues();
        }
    }

    /**
     * When the fragment is not visible, the code is stored for onResume instead of touching the
     * form. Otherwise number, expiry-date, declined and CVC errors each focus the matching card
     * field. Codes not listed only trigger the scroll below.
     */
    public void setFocusFromErrorCode(TransactionErrorCode errorCode) {
        if (!isVisible()) {
            _currentErrorCode = errorCode;
        } else {
            switch (errorCode) {
                case INCORRECT_NUMBER:
                case INVALID_NUMBER:
                    _cardNumberInput.requestFocus();
                    break;
                case INVALID_EXPIRY_MONTH:
                    _expiryMonthInput.requestFocus();
                    break;
                case INVALID_EXPIRY_YEAR:
                    _expiryYearInput.requestFocus();
                    break;
                case INVALID_CVC:
                    _securityCodeInput.requestFocus();
                    break;
                case EXPIRED_CARD:
                    _cardNumberInput.requestFocus();
                    break;
                case INCORRECT_CVC:
                    _securityCodeInput.requestFocus();
                    break;
                case CARD_DECLINED:
                    _cardNumberInput.requestFocus();
                    break;
                default:
                    break;
            }

            // On the next layout pass the scroller goes back to the top whichever field took
            // focus. The listener removes itself, so it runs once per call.
            final ViewTreeObserver vto = _scroller.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    _scroller.scrollTo(0, 0);

                    _scroller.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView,
                               View view,
                               int position,
                               long id) {

        // Only country changes rebuild the regions; choosing a region needs nothing more, since
        // getShippingAddress reads the region spinner when asked.
        if (adapterView.equals(_countrySpinner)) {
            displayRegionChoices();
            updateFormTitles();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    /**
     * Copies the inputs as typed, without trimming or checking them. The region id comes from
     * _regionsAdapter at the region spinner's position, because that adapter holds only the
     * selected country's regions.
     */
    public ShippingAddress getShippingAddress() {
        ShippingAddress address = new ShippingAddress();

        int regionPosition = _regionSpinner.getSelectedItemPosition();

        address.setRegionId(_regionsAdapter.getItem(regionPosition).getId());
        address.setFirstName(_firstNameInput.getText().toString());
        address.setLastName(_lastNameInput.getText().toString());
        address.setEmail(_emailInput.getText().toString());
        address.setAddress(_addressInput.getText().toString());
        address.setCity(_cityInput.getText().toString());
        address.setPostcode(_postcodeInput.getText().toString());
        address.setPhoneNumber(_phoneInput.getText().toString());

        return address;
    }

    /**
     * The card type is looked up in _creditCardTypes by spinner position, which works because the
     * spinner was filled in list order. The card number is passed as shown, including the grouping
     * spaces the watcher inserted.
     */
    public CreditCard getCreditCard() {
        CreditCard creditCard = new CreditCard();

        int cardPosition = _cardSpinner.getSelectedItemPosition();

        creditCard.setNameOnCard(_nameOnCardInput.getText().toString());
        creditCard.setCardType(_creditCardTypes.get(cardPosition));
        creditCard.setCardNumber(_cardNumberInput.getText().toString());
        creditCard.setExpiryMonth(_expiryMonthInput.getText().toString());
        creditCard.setExpiryYear(_expiryYearInput.getText().toString());
        creditCard.setSecurityCode(_securityCodeInput.getText().toString());

        return creditCard;
    }
}
