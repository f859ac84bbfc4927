/*
 * Shows a translucent, untitled login form for a Vine account, checks that the username is an
 * email and the password is not blank, then posts both to "/users/authenticate" through
 * VineHttpAsynTask. On success the listener swaps the returned entity's email and password for
 * McryptHelper-encrypted copies of what was typed, ends the host's loading state, closes the
 * dialog and passes the entity to the callback from setCallback. On error it ends loading and
 * shows a toast while the dialog stays open. The host must be a MainActivity because onCreate
 * casts its context to one.
 */
package com.braletro.vidoctopus.auth.vine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.encryption.McryptHelper;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VineAuthDialog extends DialogFragment implements View.OnClickListener
{

    // edit texts
    private AnyEditTextView edtUsername, edtPassword;

    /**
     * Assigned in onCreate by casting the context, so a host that is not a MainActivity fails
     * there with a ClassCastException.
     */
    private MainActivity mainActivity; 
    
    /**
     * May be null, in which case a successful login only closes the dialog and the result is not
     * passed on.
     */
    private VineCallback<VineAuthEntity> delegate_ ;
    private CustomButton btnOk ;
    
    // string data
    private String  username, password;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        mainActivity = (MainActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.vine_auth_dialog, null);

        edtUsername = (AnyEditTextView) view.findViewById(R.id.edtUsername);
        edtPassword = (AnyEditTextView) view.findViewById(R.id.edtPassword);
        btnOk = (CustomButton)view.findViewById(R.id.btnOk);
        // The dialog is its own click listener, and onClick sends btnOk taps to onSendClicked.
        btnOk.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        edtUsername.requestFocus();
    }
    
    public void setCallback(VineCallback<VineAuthEntity> callback){
    	
    	delegate_ = callback ;
    	
    }

    /**
     * If validation fails nothing is sent, because validateForm has already put the error text on
     * the field. Every tap with valid input starts a new request.
     */
    private void onSendClicked()
    {
        // validate form
        if (validateForm() == Constants.SUCCESS)
        {
        	// add parameter 
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("username", edtUsername.getText().toString().trim());            	
        	params.put("password", edtPassword.getText().toString().trim()); 
        	
        	// These values are kept in fields because the listener runs after the request finishes
        	// and needs the typed text to encrypt.
        	username = edtUsername.getText().toString().trim();
        	password = edtPassword.getText().toString().trim();
        	
        	// run the tasks
            // onLoadingStarted
            mainActivity.onLoadingStarted();
            
        	// execute the task
            new VineHttpAsynTask<VineAuthEntity>(params,listener, VineAuthEntity.class)
			.execute("/users/authenticate");
        } 

    } 
    /** Listener */
    private VineHttpAsynTask.iVineHttpAsynTask<VineAuthEntity> listener = new VineHttpAsynTask.iVineHttpAsynTask<VineAuthEntity>()
    {
		// Runs on the UI thread after VineHttpAsynTask has parsed the "data" object of an HTTP 200
		// reply into a VineAuthEntity.
		@Override
		public void onSuccess(VineAuthEntity response)
		{
			// update VineAuthEntity before passing it to the callback
    		response.setEmail(McryptHelper.getInstance().mcryptEncryptString(username));
    		response.setPassword(McryptHelper.getInstance().mcryptEncryptString(password));
    		
    		// onLoadingFinished
    		mainActivity.onLoadingFinished();
    		// The dialog closes before the callback runs, so the callback can show other UI
    		// without this dialog in front of it.
    		dismiss();
    		
    		if(delegate_ != null)
    			delegate_.onSuccess(response);
		}
		@Override
		public void onError(VineError error)
		{
    		// onLoadingFinished
    		mainActivity.onLoadingFinished();
    		
    		// The text comes from the server's error body, from a parse or read exception message,
    		// or from a fixed message in VineHttpAsynTask.
    		UIHelper.showLongToastInCenter(mainActivity, error.getError());
		}
	};		

    
    // returns 4000 when valid, 4001 for an empty field, 4003 for an invalid email
    private int validateForm(){
    	
    	// Starts at the empty-field status. Only the invalid-email branch changes it to
    	// INVALID_EMAIL, and only passing every check sets SUCCESS. The checks stop at the first
    	// failure, so only one field shows an error at a time.
    	int status = Constants.EMPTY_COMPULSARY_FIELDS ;
    	
    	if (edtUsername.getText().toString().trim().length() == 0)
        {
    		String error = String.format(getActivity().getResources()
                    .getString(R.string.empty_field_error),
                    getString(R.string.username));
    		edtUsername.setError(error);
        }
        else if (!emailValidator(edtUsername.getText().toString().trim()))
        {
    		// mark invalid email
    		String error = String.format(getActivity().getResources()
                    .getString(R.string.invalid_field_error),
                    getString(R.string.username));
    		edtUsername.setError(error);
    		status = Constants.INVALID_EMAIL ;
        }
    	else if (edtPassword.getText().toString().trim().length() == 0)
        {
     		String error = String.format(getActivity().getResources()
                    .getString(R.string.empty_field_error),
                    getString(R.string.password));
     		edtPassword.setError(error);
        }
    	else {
    		status = Constants.SUCCESS ;
    	}
    	
    	return status ;
    }
    
    private boolean emailValidator(final String mailAddress) {

        Pattern pattern;
        Matcher matcher;

        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(mailAddress);
        return matcher.matches();
    }
    private boolean urlValidator(final String url) {

        String[] schemes = { "http", "https", "ftp" };

        boolean result = false;

        for (String scheme : schemes)
        {
            if (url.startsWith(scheme))
            {
                result = true;
                break;
            }
        }

        return result;
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

	@Override
	public void onClick(View v) {
		// Views with any other id are ignored.
		switch (v.getId()) {
		case R.id.btnOk:
            onSendClicked();
            break;
		}
		
	}

}
