/*
 * Holds a prize read from JSON, accepting either an object wrapped under a "Prize" key or the bare
 * fields. The constructor copies the text fields once and then calls update, which is the only
 * place the prize state is parsed. update can be called again later with new JSON to change just
 * the state.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.enums.PrizeState;

import java.io.Serializable;

import org.json.JSONObject;

public class Prize implements Serializable {

	private String _id;
	private String _name;
	private String _company;
	private String _redemptionCode;
	private String _redemptionInstructionsStep1;
	private String _redemptionInstructionsStep2;
	private String _congradulationsMessage;
	private String _tweetText;
	private String _campaignId;
	private PrizeState _prizeState;

	public String getId(){
		return _id;
	}

	public String getName(){
		return _name;
	}

	public String getCompany(){
		return _company;
	}

	public String getRedemptionCode(){
		return _redemptionCode;
	}

	public String getTweetText(){
		return _tweetText;
	}
	
	public String getCampaignId(){
		return _campaignId;
	}

	public String getRedemptionInstructionsStep1(){
		return _redemptionInstructionsStep1;
	}

	public String getRedemptionInstructionsStep2(){
		return _redemptionInstructionsStep2;
	}

	public String getCongradulationsMessage() {
		return _congradulationsMessage;
	}
	
	public PrizeState getPrizeState(){
		return _prizeState;
	}

	public Prize(JSONObject obj){

		if(obj != null){

			// Prefer the nested "Prize" object and fall back to the given object itself, so both
			// response shapes work.
			JSONObject data = obj.optJSONObject("Prize");

			if(data==null){
				data = obj;
			}

			_id = data.optString("id");

			_name = data.optString("name");

			_company = data.optString("company");

			_redemptionCode = data.optString("redemption_code");

			_redemptionInstructionsStep1 = data.optString("redemption_instructions_step1");

			_redemptionInstructionsStep2 = data.optString("redemption_instructions_step2");

			_congradulationsMessage = data.optString("congratulations_message");

			_tweetText = data.optString("tweet_text");
			
			_campaignId = data.optString("campaign_id");
			
			// The state goes through the same path as later refreshes, so the first state is
			// parsed the same way as every later one.
			update(data);
		}
	}

	public void update(JSONObject obj){

		if(obj != null){

			JSONObject data = obj.optJSONObject("Prize");

			if(data==null){
				data = obj;
			}

			String state = data.optString("prize_state");

			if(state != null){
				// The state text is compared, ignoring case, with each PrizeState's getState
				// value, and the first match wins. If nothing matches, the previous state is kept,
				// which is null for a new prize.
				PrizeState[] states = PrizeState.values();
				for(int i=0; i<states.length; i++){
					if(state.equalsIgnoreCase(states[i].getState()) ){
						_prizeState = states[i];
						break;
					}
				}
			}
		}
	}
}
