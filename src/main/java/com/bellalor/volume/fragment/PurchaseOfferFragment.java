/*
 * Builds and keeps current a purchase offer screen: an image pager with page indicator, title and
 * subtitle, option spinners, a quantity spinner, price and shipping, and a purchase button that
 * moves the hosting activity to its next step. The offer arrives from PurchaseOfferActivity on
 * attach or through setPurchaseOffer, and updateDisplay rebuilds the pager and the option rows
 * from it. Every option change runs displayOptionData, which rebuilds the quantity list and then
 * redraws price and shipping. The options table keeps its last child as a fixed row, and option
 * rows sit above it in group-then-subgroup order. The _initialized flag silences onItemSelected
 * while the display is rebuilt in code.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.bellalor.volume.adapters.ImagePagerAdapter;
import com.bellalor.volume.adapters.PurchaseOfferOptionSpinnerAdapter;
import com.bellalor.volume.adapters.TextSpinnerAdapter;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.PurchaseOffer;
import com.bellalor.volume.objects.PurchaseOfferBaseInfos;
import com.bellalor.volume.objects.PurchaseOfferOption;
import com.bellalor.volume.objects.PurchaseOfferOptionGroup;
import com.bellalor.volume.widgets.PagerIndicatorGroup;
import com.bellalor.volume.widgets.ParallaxHeaderScrollView;
import com.bellalor.volume.widgets.ProgressAnimation;
import com.bellalor.volume.widgets.WrapContentHeightViewPager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class PurchaseOfferFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = "PurchaseOfferFragment";
    private WrapContentHeightViewPager _imagePager;
    private PagerIndicatorGroup _pagerIndicator;
    private ImagePagerAdapter _imagePagerAdapter;
    private TextView _titleTextView;
    private TextView _subTitleTextView;
    private TextView _descriptionTextView;
    private TextView _priceTextView;
    private TextView _shippingTextView;
    private Button _purchaseButton;

    private TextSpinnerAdapter _optionAdapter;
    private PurchaseOffer _purchaseOffer;
    private ParallaxHeaderScrollView _scroller;
    private ProgressAnimation _progressBar;
    private SkinManager _skinManager;
    private LinearLayout _priceLayout;
    private TableLayout _optionsLayout;
    private Spinner _quantitySpinner;
    /**
     * Matched case-insensitively against each base info's locale to pick price, shipping and
     * quantity limits, and used as the country when formatting money.
     */
    private String _locale;
    /**
     * Gates onItemSelected: selections made while it is false change nothing.
     */
    private boolean _initialized = false;
    /**
     * Shown upper-cased in brackets after the formatted price.
     */
    private String _currency = "";

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Only a PurchaseOfferActivity host supplies an offer here; with any other host the offer
        // stays null until setPurchaseOffer is called.
        if(activity instanceof PurchaseOfferActivity){
            _purchaseOffer = ((PurchaseOfferActivity)activity).getPurchaseOffer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_purchase_offer,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both branches end up in the same setup, since initTabletViews only calls initPhoneViews.
        if (this.getApplication().isPhone()) {
            initPhoneViews(view);
        } else {
            initTabletViews(view);
        }
    }

    public void setPurchaseOffer(PurchaseOffer offer) {
        // The flag is cleared around updateDisplay so that spinner selections raised by the
        // rebuild are not handled as user choices.
        _initialized = false;
        _purchaseOffer = offer;
        updateDisplay(false);
        _initialized = true;
    }

    public void setCurrency(String currency) {
        // Same pattern as setPurchaseOffer; before the fragment is attached, updateDisplay returns
        // at once and only the stored value changes.
        _initialized = false;
        _currency = currency;
        updateDisplay(false);
        _initialized = true;
    }

    public void setLocale(String locale) {
        // Nothing is redrawn here; the new locale is used the next time options, price or shipping
        // are displayed.
        _locale = locale;
    }

    /**
     * Looks up and skins every view, wires the listeners, then draws the current offer; the
     * fragment only becomes interactive if an offer was already available.
     */
    private void initPhoneViews(View view) {
        _skinManager = SkinManager.getInstance();
        _pagerIndicator = (PagerIndicatorGroup)view.findViewById(R.id.purchase_offer_indicator_layout);
        _pagerIndicator.setIndicatorColor(_skinManager.getTitleBarColour());
        _scroller = (ParallaxHeaderScrollView)view.findViewById(R.id.purchase_offer_scroller);
        _imagePager = (WrapContentHeightViewPager)view.findViewById(R.id.purchase_offer_image_pager);
        // Vertical drags go to the scroller, horizontal drags to the image pager
        _imagePager.setOnTouchListener(new View.OnTouchListener() {
            // Raw-pixel distance a finger must travel before the gesture is given to one
            // direction. For a drag of 10 px sideways and 40 px down, distanceY wins and exceeds
            // 30, so the vertical branch runs.
            int dragthreshold = 30;
            int downX, downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int)event.getRawX();
                        downY = (int)event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int distanceX = Math.abs((int)event.getRawX() - downX);
                        int distanceY = Math.abs((int)event.getRawY() - downY);
                        if (distanceY > distanceX && distanceY > dragthreshold) {
                            // Vertical drag: the pager's parent may intercept again, so the
                            // gesture can go to the scroll view rather than the pager.
                            _imagePager.getParent().requestDisallowInterceptTouchEvent(false);
                            _scroller.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        else if (distanceX > distanceY && distanceX > dragthreshold) {
                            // Horizontal drag: the pager's parent is told not to intercept, so the
                            // pager keeps the swipe.
                            _imagePager.getParent().requestDisallowInterceptTouchEvent(true);
                            _scroller.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release both parents are allowed to intercept again, so the next
                        // gesture starts undecided.
                        _scroller.getParent().requestDisallowInterceptTouchEvent(false);
                        _imagePager.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false lets the pager still handle every event itself; the listener
                // only steers interception.
                return false;
            }
        });
        _imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The indicator and the analytics event both use the pager's current item, sending
                // its index as part of the event name along with the offer id.
                _pagerIndicator.setSelectedIndex(_imagePager.getCurrentItem());
                AnalyticsManager.getInstance().send("purchase_offer", "view_image_" + _imagePager.getCurrentItem(), "main", AppSettingsManager.getInstance().getFanId(), _purchaseOffer.getId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        _progressBar = (ProgressAnimation)view.findViewById(R.id.purchase_offer_progressbar);
        _progressBar.setVisibility(View.GONE);
        _priceLayout = (LinearLayout) view.findViewById(R.id.purchase_offer_price_layout);

        _titleTextView = (TextView)view.findViewById(R.id.purchase_offer_name);
        _subTitleTextView = (TextView)view.findViewById(R.id.purchase_offer_subtitle);
        _descriptionTextView = (TextView)view.findViewById(R.id.purchase_offer_description);
        _priceTextView = (TextView)view.findViewById(R.id.purchase_offer_price);
        _shippingTextView = (TextView)view.findViewById(R.id.purchase_offer_shipping);
        _purchaseButton = (Button)view.findViewById(R.id.purchase_offer_purchase_button);
        _optionsLayout = (TableLayout)view.findViewById(R.id.purchase_offer_options_table);
        _quantitySpinner = (Spinner)view.findViewById(R.id.purchase_offer_quantity_input);
        Drawable drawable = _quantitySpinner.getBackground();
        setColorFilter(drawable, _skinManager.getTitleBarColour());
        _quantitySpinner.setBackgroundDrawable(drawable);

        ((TextView)view.findViewById(R.id.purchase_offer_quantity_title)).setTextColor(_skinManager.getPrimaryFontColor());
        _titleTextView.setTextColor(_skinManager.getPrimaryFontColor());
        _subTitleTextView.setTextColor(_skinManager.getPrimaryFontColor());
        _descriptionTextView.setTextColor(_skinManager.getPrimaryFontColor());
        _priceTextView.setTextColor(_skinManager.getPrimaryFontColor());
        _shippingTextView.setTextColor(_skinManager.getPrimaryFontColor());

        drawable = getResources().getDrawable(R.drawable.rounded_button_background);
        drawable.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        _purchaseButton.setBackgroundDrawable(drawable);
        _purchaseButton.setTextColor(_skinManager.getTitleBarTextColour());
        _purchaseButton.setPadding(0,20,0,20);
        _purchaseButton.setOnClickListener(this);

        int color = _skinManager.getPrimaryFontColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Same hue as the primary font colour but with alpha 22 of 255, a faint tint; a black font
        // colour of 0xFF000000 gives 0x16000000 for the header.
        color = Color.argb(22, red, green, blue);

        _scroller.setHeaderBackgroundColor(color);
        updateDisplay(false);
        if(_purchaseOffer != null){
            _initialized = true;
        }
    }

    /**
     * Adds one spinner row per option group, each inserted just above the fixed last child so rows
     * stay in group order. Each group is expected to have at least one option, since item 0 is
     * read.
     */
    private void initOptions() {
        ArrayList<PurchaseOfferOptionGroup> groups = _purchaseOffer.getOptionGroups();
        PurchaseOfferOptionGroup curGroup;
        for (int i = 0; i < groups.size(); i++) {
            curGroup = groups.get(i);
            addOptionGroup(curGroup, false, _optionsLayout.getChildCount() - 1);
            PurchaseOfferOption firstOption = curGroup.getOptions().get(0);
            // A spinner shows item 0 first, so the subgroup of the first option is added right
            // under its group to match that default.
            if (firstOption.hasSubGroup()) {
                addOptionGroup(firstOption.getSubGroup(), true, _optionsLayout.getChildCount() - 1);
            }
        }

        // With no option rows, displayOptionData(null) fills the quantity list from the base info
        // alone.
        if (groups.size() == 0) {
            displayOptionData(null);
        }
    }

    /**
     * The spinner must stay child 1 of the row, because getSelectedOptions and onItemSelected read
     * it by that index. The subgroup flag is kept in the adapter so onItemSelected can later find
     * and remove subgroup rows.
     */
    private void addOptionGroup(PurchaseOfferOptionGroup group, boolean subgroup, int insertIndex) {
        TableRow row;
        row = new TableRow(_optionsLayout.getContext());
        TextView nameText = new TextView(row.getContext());
        nameText.setTypeface(nameText.getTypeface(), Typeface.BOLD);
        nameText.setText(group.getName());
        nameText.setTextColor(_skinManager.getPrimaryFontColor());
        nameText.setPadding(0,0,(int)getResources().getDimension(R.dimen.default_padding),0);
        Spinner spinner = new Spinner(row.getContext());
        Drawable drawable = spinner.getBackground();
        setColorFilter(drawable, _skinManager.getTitleBarColour());
        spinner.setBackgroundDrawable(drawable);
        PurchaseOfferOptionSpinnerAdapter optionAdapter = new PurchaseOfferOptionSpinnerAdapter(spinner.getContext(), group.getOptions(), subgroup);
        optionAdapter.setTextColor(_skinManager.getPrimaryFontColor());
        optionAdapter.setBackgroundColor(_skinManager.getBackgroundColor());
        spinner.setAdapter(optionAdapter);
        spinner.setOnItemSelectedListener(this);
        row.addView(nameText);
        row.addView(spinner);
        _optionsLayout.addView(row, insertIndex);
    }

    /**
     * Builds the quantity choices from the tightest limits among the selected options, or from the
     * matching base info when there are no options, then swaps the quantity spinner's adapter and
     * redraws price and shipping.
     */
    private void displayOptionData(PurchaseOfferOption option) {
        ArrayList<String> quantities = new ArrayList<String>();
        ArrayList<PurchaseOfferOption> options = getSelectedOptions();
        PurchaseOfferBaseInfos curBase;

        // Both trackers start at the given option, so its own limits count even before the loop
        // compares the others.
        PurchaseOfferOption minQuantityOption = option;
        PurchaseOfferOption maxQuantityAllowedOption = option;

        if (option != null) {
            _descriptionTextView.setText(option.getDescription());
            for (PurchaseOfferOption curOption : options) {
                // Keeps the smallest maximum per order among all selected options, ignoring
                // QUANTITY_NO_LIMIT; any real limit beats no limit.
                if (curOption.getMaxQuantity() != PurchaseOfferOption.QUANTITY_NO_LIMIT && (maxQuantityAllowedOption.getMaxQuantity() == PurchaseOfferOption.QUANTITY_NO_LIMIT || curOption.getMaxQuantity() < maxQuantityAllowedOption.getMaxQuantity())) {
                    maxQuantityAllowedOption = curOption;
                }

                // Keeps the smallest remaining stock the same way, so one sold-out option makes
                // the whole combination sold out.
                if (curOption.getQuantityRemaining() != PurchaseOfferOption.QUANTITY_NO_LIMIT && (minQuantityOption.getQuantityRemaining() == PurchaseOfferOption.QUANTITY_NO_LIMIT || curOption.getQuantityRemaining() < minQuantityOption.getQuantityRemaining())) {
                    minQuantityOption = curOption;
                }
            }

            // Zero stock yields a single entry holding the sold-out text instead of numbers.
            if (minQuantityOption.getQuantityRemaining() == 0) {
                quantities.add(_purchaseOffer.getSoldOutText());
            }
            else if (minQuantityOption.getQuantityRemaining() != PurchaseOfferOption.QUANTITY_NO_LIMIT && (maxQuantityAllowedOption.getMaxQuantity() == PurchaseOfferOption.QUANTITY_NO_LIMIT || maxQuantityAllowedOption.getMaxQuantity() >= minQuantityOption.getQuantityRemaining())){
                for (int i = 1; i <= minQuantityOption.getQuantityRemaining(); i++) {
                    quantities.add(String.valueOf(i));
                }
            }
            else {
                // This uses the tightest limit found above. If max is -1 or 0 the list stays
                // empty.
                for (int i = 1; i <= maxQuantityAllowedOption.getMaxQuantity(); i++) {
                    quantities.add(String.valueOf(i));
                }
            }
        }

        // Without option rows the first base info whose locale matches supplies the description
        // and applies the same three-way rule; if none matches, the list stays empty.
        if (options.size() == 0) {
            for (int i = 0; i < _purchaseOffer.getBaseInfos().size(); i++) {
                curBase = _purchaseOffer.getBaseInfos().get(i);
                if (curBase.getLocale().equalsIgnoreCase(_locale)) {
                    _descriptionTextView.setText(curBase.getDescription());
                    if (curBase.getQuantityRemaining() == 0) {
                        quantities.add(_purchaseOffer.getSoldOutText());
                        break;
                    }
                    else if (curBase.getQuantityRemaining() != PurchaseOfferBaseInfos.QUANTITY_NO_LIMIT && (curBase.getMaxQuantityAllowed() == PurchaseOfferBaseInfos.QUANTITY_NO_LIMIT || curBase.getMaxQuantityAllowed() >= curBase.getQuantityRemaining())){
                        for (int j = 1; j <= curBase.getQuantityRemaining(); j++) {
                            quantities.add(String.valueOf(j));
                        }
                        break;
                    }
                    else {
                        for (int j = 1; j <= curBase.getMaxQuantityAllowed(); j++) {
                            quantities.add(String.valueOf(j));
                        }
                        break;
                    }
                }
            }
        }

        // The old quantity is saved before the adapter is replaced, so the user's choice can carry
        // over.
        int previousQuantity = _quantitySpinner.getSelectedItemPosition() + 1;
        // The listener is detached while the adapter and selection change, so setSelection does
        // not call back into onItemSelected and rerun this method.
        _quantitySpinner.setOnItemSelectedListener(null);
        TextSpinnerAdapter adapter = new TextSpinnerAdapter(_quantitySpinner.getContext(), quantities);
        adapter.setTextColor(_skinManager.getPrimaryFontColor());
        adapter.setBackgroundColor(_skinManager.getBackgroundColor());
        _quantitySpinner.setAdapter(adapter);
        // Keeps the previous position when it still fits, otherwise takes the last entry; a
        // previous quantity of 4 with a new list of 2 selects position 1, the quantity 2.
        if (previousQuantity < adapter.getCount()) {
            _quantitySpinner.setSelection(previousQuantity - 1, false);
        }
        else {
            _quantitySpinner.setSelection(adapter.getCount() - 1, false);
        }
        _quantitySpinner.setOnItemSelectedListener(this);
        displayPriceAndShipping();
    }

    private void displayPriceAndShipping() {
        int curPrice = getTotalPriceInCents();
        int curShipping = getTotalShippingInCents();
        // Money is formatted in English with _locale as the country. Cents are divided by 100, so
        // 1999 shows as the locale's form of 19.99, followed by the upper-cased currency.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale(Locale.ENGLISH.getLanguage(), _locale));
        _priceTextView.setText(numberFormat.format(curPrice / 100.00) + " (" + _currency.toUpperCase() + ")");
        String shipping;
        // Zero shipping is shown as the free string rather than as a formatted amount.
        if(curShipping == 0){
            shipping = getResources().getString(R.string.str_free);
        }
        else{
            shipping = numberFormat.format(curShipping / 100.00);
        }
        _shippingTextView.setText(String.format(getResources().getString(R.string.str_fmt_and_shipping), shipping));
    }

    /**
     * Adds the first matching base info's price to every selected option's price, then multiplies
     * by the quantity; a base of 1000 plus an option of 250 at quantity 2 gives 2500 cents.
     */
    private int getTotalPriceInCents() {
        int totalPrice = 0;
        PurchaseOfferBaseInfos curBase;
        for (int i = 0; i < _purchaseOffer.getBaseInfos().size(); i++) {
            curBase = _purchaseOffer.getBaseInfos().get(i);
            if (curBase.getLocale().equalsIgnoreCase(_locale)) {
                totalPrice += curBase.getPriceInCents();
                break;
            }
        }

        ArrayList<PurchaseOfferOption> options = getSelectedOptions();
        PurchaseOfferOption curOption;
        for (int i = 0; i < options.size(); i++) {
            curOption = options.get(i);
            totalPrice += curOption.getPriceInCents();
        }

        return totalPrice * getQuantity();
    }

    /**
     * Same sum as the price total but over shipping amounts, so shipping is also charged per unit.
     */
    private int getTotalShippingInCents() {
        int totalShipping = 0;
        PurchaseOfferBaseInfos curBase;
        for (int i = 0; i < _purchaseOffer.getBaseInfos().size(); i++) {
            curBase = _purchaseOffer.getBaseInfos().get(i);
            if (curBase.getLocale().equalsIgnoreCase(_locale)) {
                totalShipping += curBase.getShippingInCents();
                break;
            }
        }

        ArrayList<PurchaseOfferOption> options = getSelectedOptions();
        PurchaseOfferOption curOption;
        for (int i = 0; i < options.size(); i++) {
            curOption = options.get(i);
            totalShipping += curOption.getShippingInCents();
        }

        return totalShipping * getQuantity();
    }

    private void initTabletViews(View view) {
        initPhoneViews(view);
    }

    /**
     * Does nothing while detached. Passing true rereads the offer from the activity, which must
     * then be a PurchaseOfferActivity. A null offer shows the progress bar in place of the
     * content.
     */
    public void updateDisplay(boolean regetOffer) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        if(regetOffer) {
            PurchaseOfferActivity a = (PurchaseOfferActivity)activity;
            _purchaseOffer = a.getPurchaseOffer();
        }
        if (_purchaseOffer == null) {
            showProgressBar();
        }
        else {
            if (_progressBar.getVisibility() == View.VISIBLE) {
                hideProgressBar();
            }

            int numImages = _purchaseOffer.getImages().size();
            // A single image hides the indicator; otherwise it gets one dot per image with the
            // first selected, matching the new adapter's start page.
            if (numImages == 1) {
                _pagerIndicator.setVisibility(View.GONE);
            }
            else {
                _pagerIndicator.setNumIndicators(numImages);
                _pagerIndicator.setSelectedIndex(0);
                _pagerIndicator.setVisibility(View.VISIBLE);
            }
            _imagePagerAdapter = new ImagePagerAdapter(_purchaseOffer.getImages());
            _titleTextView.setText(_purchaseOffer.getTitle());
            _subTitleTextView.setText(_purchaseOffer.getSubTitle());
            _imagePager.setAdapter(_imagePagerAdapter);
            // Removes every option row from a previous draw, stopping at the fixed last child.
            while (_optionsLayout.getChildCount() > 1) {
                _optionsLayout.removeViewAt(0);
            }

            if (_progressBar.getVisibility() == View.VISIBLE) {
                hideProgressBar();
            }

            if(_purchaseOffer != null){
                initOptions();
            }
        }
    }

    /**
     * Hides the scroller, description and purchase button while the offer is loading.
     */
    public void showProgressBar(){
        _scroller.setVisibility(View.GONE);
        _descriptionTextView.setVisibility(View.GONE);
        _purchaseButton.setVisibility(View.GONE);
        _progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar(){
        _progressBar.setVisibility(View.GONE);
        _scroller.setVisibility(View.VISIBLE);
        _descriptionTextView.setVisibility(View.VISIBLE);
        _purchaseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the selected item of each row's spinner from top to bottom, skipping the fixed last
     * child, so a group's option comes before its subgroup's option.
     */
    public ArrayList<PurchaseOfferOption> getSelectedOptions() {
        Spinner curSpinner;
        ArrayList<PurchaseOfferOption> options = new ArrayList<PurchaseOfferOption>();
        for (int i = 0; i < _optionsLayout.getChildCount() - 1; i++) {
            curSpinner = (Spinner)((TableRow)_optionsLayout.getChildAt(i)).getChildAt(1);
            options.add((PurchaseOfferOption)curSpinner.getSelectedItem());
        }
        return options;
    }

    public int getQuantity() {
        // Quantities are listed from 1 upward, so position 0 means 1; a list holding only the
        // sold-out text also reads as 1.
        return _quantitySpinner.getSelectedItemPosition() + 1;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(_purchaseButton)) {
            ArrayList<PurchaseOfferOption> selectedOptions = getSelectedOptions();
            // Purchase is blocked with a toast naming the first selected option with no stock
            // left; otherwise the host activity moves on.
            for (PurchaseOfferOption curOption : selectedOptions) {
                if (curOption.getQuantityRemaining() == 0) {
                    Toast.makeText(v.getContext(), curOption.getName() + " - " + _purchaseOffer.getSoldOutText(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Activity activity = getActivity();
            if (activity != null) {
                ((PurchaseOfferActivity)activity).showNextStep();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Quantity changes reuse the last selected option, the deepest subgroup choice, so limits
        // and price are recomputed for the same combination; with no option rows it passes null.
        if (_initialized) {
            PurchaseOfferOption option = null;
            if (adapterView.equals(_quantitySpinner)) {
                ArrayList<PurchaseOfferOption> selectedOptions = getSelectedOptions();
                if (selectedOptions.size() > 0) {
                    option = getSelectedOptions().get(selectedOptions.size() - 1);
                }
            }
            else {
                option = (PurchaseOfferOption) adapterView.getAdapter().getItem(i);
                // The subgroup rows just below the changed spinner belong to the option chosen
                // before: they give way to the chosen option's subgroup, if it has one.
                boolean found = false;
                TableRow curRow;
                View curChild;
                // Walks the option rows to find the changed spinner, then removes the subgroup
                // rows under it. Example: rows A, A-sub, B and the fixed row; A changes to an
                // option with a subgroup. At j 0 the new subgroup goes to index 1 and j becomes 1;
                // at j 2 the old A-sub is removed and j steps back; the next row, B, is not a
                // subgroup and stops the loop.
                for (int j = 0; j < _optionsLayout.getChildCount() - 1; j++) {
                    curRow = (TableRow)_optionsLayout.getChildAt(j);
                    curChild = curRow.getChildAt(1);
                    if (found) {
                        Spinner spinner = (Spinner)curChild;
                        PurchaseOfferOptionSpinnerAdapter adapter = (PurchaseOfferOptionSpinnerAdapter)spinner.getAdapter();
                        // The first non-subgroup row ends the run of subgroup rows.
                        if (!adapter.isSubgroupOptions()) {
                            break;
                        }
                        _optionsLayout.removeView(curRow);
                        // Removing a row shifts the later rows up one index, so j steps back to
                        // examine the row now at this position.
                        j--;
                    }
                    else if (curChild.equals(adapterView)) {
                        found = true;
                        // The new subgroup row goes just below, and the loop steps over it.
                        if (option.hasSubGroup()) {
                            // The new subgroup row is inserted at the next index, and the
                            // pre-increment makes the loop skip it so it is not removed as an old
                            // subgroup row.
                            addOptionGroup(option.getSubGroup(), true, ++j);
                            // Item 0 of the new subgroup is then used for the display.
                            option = option.getSubGroup().getOptions().get(0);
                        }
                    }
                }
            }
            displayOptionData(option);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
