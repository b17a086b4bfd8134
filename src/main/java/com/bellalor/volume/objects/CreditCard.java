/*
 * Holds card details that the caller supplies through setters, and keeps a cached last-four-digits
 * value that setCardNumber refreshes. The no-argument constructor marks the id as -1. The JSON
 * constructor assigns nothing, so every field keeps its default.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditCard implements Serializable {
	private int _id;
	private CreditCardType _cardType;
	private String _nameOnCard;
	private String _cardNumber;
	private String _lastFourDigits;
	private String _expiryMonth;
	private String _expiryYear;
	private String _securityCode;
	
	public void setCardType(CreditCardType cardType) {
		this._cardType = cardType;
	}
	
	/**
	 * Only numbers longer than four characters update the cached digits, e.g. "4111111111111111"
	 * gives "1111". A number of four or fewer characters keeps the previous value, and a null
	 * number throws NullPointerException.
	 */
	public void setCardNumber(String cardNumber) {
		this._cardNumber = cardNumber;
		
		if(_cardNumber.length() > 4)
			_lastFourDigits = _cardNumber.substring(_cardNumber.length() - 4);
	}
	
	public void setNameOnCard(String nameOnCard) {
		this._nameOnCard = nameOnCard;
	}
	
	public void setExpiryMonth(String expiryMonth) {
		this._expiryMonth = expiryMonth;
	}

	public void setExpiryYear(String expiryYear) {
		this._expiryYear = expiryYear;
	}
	
	public void setSecurityCode(String securityCode) {
		this._securityCode = securityCode;
	}
	
	public String getNameOnCard() {
		return _nameOnCard;
	}

	public CreditCardType getCardType() {
		return _cardType;
	}

	public String getLastFourDigits() {
		return _lastFourDigits;
	}

	public String getCardNumber() {
		return _cardNumber;
	}

	public String getExpiryMonth() {
		return _expiryMonth;
	}

	public String getExpiryYear() {
		return _expiryYear;
	}

	public String getSecurityCode() {
		return _securityCode;
	}
	
	public CreditCard() {
		_id = -1;
	}
	
	public CreditCard(JSONObject JSON) {
		
	}
}
