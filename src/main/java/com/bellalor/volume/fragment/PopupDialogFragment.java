/*
 * Alert dialog fragment configured through build or the setters before it is shown, with the
 * title, message and button labels given as string resource ids or a literal message. The type
 * decides whether a negative button appears. The settings are written in onSaveInstanceState and
 * read back in onCreateDialog, so a recreated dialog looks the same; the callback is not saved and
 * stays null after recreation until setCallback is called again.
 */
package com.bellalor.volume.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bellalor.volume.interfaces.PopupDialogCallback;

public class PopupDialogFragment extends DialogFragment 
{
	/**
	 * TYPE_OK gets only a positive button; every other type, TYPE_CUSTOM included, also gets the
	 * negative button.
	 */
	public static final int TYPE_OK 	 = 0;
	public static final int TYPE_OK_CANCEL = 1;
	public static final int TYPE_CUSTOM   = 2;
	
	/**
	 * Not saved with the instance state; button taps notify no one while it is null.
	 */
	private PopupDialogCallback _callback;
	
	private int _type;
	private int _positiveId;
	private int _negativeId;
	private int _titleId;
	private int _messageId; 
	
	private String _message;
	private boolean _dismissable = false;
	
	
	public PopupDialogFragment() 
	{
		
	}
	
	public void build ( int type, int positiveId, int negativeId, int titleId, int messageId ) 
	{				
		_type = type;
		_positiveId = positiveId;
		_negativeId = negativeId;
		_titleId = titleId;
		_messageId = messageId;
		
		// TYPE_OK always uses the platform's OK label, overriding the given positiveId; negativeId
		// is stored but not used for this type.
		if( _type == TYPE_OK ) 
			_positiveId = android.R.string.ok;
	}
	
	public void build ( int type, int positiveId, int negativeId, int titleId, String message ) {

		_type = type;
		_positiveId = positiveId;
		_negativeId = negativeId;
		_titleId = titleId;
		// -1 marks that the literal _message is shown instead of a resource.
		_messageId = -1;
		_message = message;
		
		if ( _type == TYPE_OK ) {			
			_positiveId = android.R.string.ok;
		}
	}
	
	public void setCallback( PopupDialogCallback callback ) 
	{
		_callback = callback;	
	}
	
	public void setPositiveId( int id ) 
	{
		// Called after build, this overrides the label even for TYPE_OK.
		_positiveId = id;
	}
	
	public void setNegativeId( int id ) 
	{
		_negativeId = id;
	}
	
	public void setTitleId( int id ) 
	{
		_titleId = id;
	}
	
	public void setMessageId( int id ) 
	{
		_messageId = id;
	}
	
	public void setCanDismiss( boolean d )
	{
		_dismissable = d;
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// These keys must match the ones read in onCreateDialog.
		outState.putInt( "popup_type", _type );
		outState.putInt( "popup_positiveId", _positiveId );
		outState.putInt( "popup_negativeId", _negativeId );
		outState.putInt( "popup_titleId", _titleId );
		outState.putInt( "popup_messageId", _messageId );
		outState.putString( "popup_message", _message );
		outState.putBoolean( "popup_dismissable", _dismissable );
	}
	
	
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) 
	{
		super.onCreateDialog (savedInstanceState);
		
		if ( savedInstanceState != null ) {
			// Saved values win over those from build; each falls back to the current field when
			// the key is absent.
			_type = savedInstanceState.getInt( "popup_type", _type );
			_positiveId = savedInstanceState.getInt( "popup_positiveId", _positiveId );
			_negativeId = savedInstanceState.getInt( "popup_negativeId", _negativeId );
			_titleId = savedInstanceState.getInt( "popup_titleId", _titleId );
			_messageId = savedInstanceState.getInt( "popup_messageId", _messageId );
			_message = savedInstanceState.getString( "popup_message", _message );
			_dismissable = savedInstanceState.getBoolean( "popup_dismissable", _dismissable );
		}
		
		Resources res = getActivity().getResources();
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder( getActivity() );
		// getString throws Resources.NotFoundException for an id that names no string, such as an
		// unset 0.
		alertDialog.setTitle( res.getString( _titleId ) );
		
		// -1 selects the literal message set by the second build overload.
		if ( _messageId != -1 )
			alertDialog.setMessage( res.getString( _messageId ) );
		else
			alertDialog.setMessage( _message );
		
		alertDialog.setPositiveButton( res.getString( _positiveId ), new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int whichButton ) 
			{   
				// The dialog is dismissed before the callback runs.
				dialog.dismiss();
				if ( _callback != null )
					_callback.onPositiveClick();
			}

		});
		
		if ( _dismissable ) {			
			alertDialog.setCancelable( true );
		}
		else {
			alertDialog.setCancelable( false );
		}
		
		// TYPE_OK gets no negative button; all other types get one labelled from _negativeId.
		if ( _type != TYPE_OK ) {
						
			alertDialog.setNegativeButton( res.getString( _negativeId ), new DialogInterface.OnClickListener() 
			{ 
				public void onClick( DialogInterface dialog, int whichButton ) 
				{  
					dialog.dismiss(); 
					if ( _callback != null ) 
						_callback.onNegativeClick();
				}
			});
		}
		
		Dialog dialog = alertDialog.create();		
		// Both taps outside and cancelling through the fragment follow _dismissable;
		// DialogFragment applies its own cancelable flag to the dialog, overriding the builder's
		// setting.
		dialog.setCanceledOnTouchOutside( _dismissable );
		setCancelable( _dismissable );
		
		
		return dialog;
	}	
}
