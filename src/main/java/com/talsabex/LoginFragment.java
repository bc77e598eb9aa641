/*
 * Shows the login form and sends the trimmed charter and phone values as a URL-encoded query to
 * the server's login script through WebAPIHelperPost. It first checks for a connection and for two
 * non-empty fields, and shows a CustomDialogClass message if either check fails. On success,
 * loginSuccess empties the fragment back stack, opens HomepageActivity and finishes the host
 * activity; on failure, loginResponseFail only shows a toast.
 */
package com.talsabex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginFragment extends Fragment {
	
	EditText	edtcharter_l,edtphone_l;
	TextView	btnlogin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,      Bundle savedInstanceState) {
	    final View view = inflater.inflate(R.layout.login_activity, container,   false);
	    
	    	edtcharter_l	=(EditText)view.findViewById(R.id.edtcudala_l);
	    	edtphone_l	=(EditText)view.findViewById(R.id.edtcelular_l);
	    	btnlogin	=(TextView) view.findViewById(R.id.btnlogin);
	    	
	    	// IME_FLAG_NO_EXTRACT_UI stops the soft keyboard from opening its full-screen
	    	// extracted editor, for example in landscape, so the form stays in view.
	    	edtcharter_l.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	    	edtphone_l.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	    
	    	btnlogin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(NetworkConnection.hasConnection(getActivity())){
						String	charter=edtcharter_l.getText().toString().trim();
						String	phone=edtphone_l.getText().toString().trim();
						// Both values are trimmed first, so input of only spaces counts as empty
						// and shows the dialog instead of sending a request.
						if(!charter.equals("") && !phone.equals("")){
							try {
								// Each value is URL-encoded so a space or an ampersand in the
								// input cannot break the query string. Java always supports UTF-8,
								// so the catch below is not expected to run.
								String Url=WebAPIHelperPost.server()+"/~appuser/pill_app/login_user.php?charter="+URLEncoder.encode(charter, "UTF-8")+"&phone="+URLEncoder.encode(phone, "UTF-8");
								
								WebAPIHelperPost httppost=new WebAPIHelperPost(2, LoginFragment.this,true);
								httppost.callRequest(Url);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						}else{
							final CustomDialogClass	cdd = new CustomDialogClass(getActivity(),"Please enter login detail");
			                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			                cdd.show();
						}
					}
					else
					{
						final CustomDialogClass	cdd = new CustomDialogClass(getActivity(), "Please Connect to Internet");
						cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		                cdd.show();
					}
				}
			});
	    	
	    return view;
	}
	
	public void clearBackStack(){
    	
    	int backCount= getFragmentManager().getBackStackEntryCount();
       if(backCount>0) {
           for (int i = 0; i < backCount; ++i) {
               BackStackEntry first = getFragmentManager().getBackStackEntryAt(i);
               // POP_BACK_STACK_INCLUSIVE removes the entry with this id and every entry added
               // after it. Pops are queued, not run at once, so the count read above still indexes
               // the original entries during the loop.
               getFragmentManager().popBackStack(first.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
           }
       }
    	
    }
	
	public void loginSuccess(){
		
		clearBackStack();
		Intent	myIntent = new Intent(getActivity(),HomepageActivity.class);
		startActivity(myIntent);
		// The slide animations are set right after startActivity and finish, so they replace the
		// default transition.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
	}
	public void loginResponseFail(String status)
	{
		// The status argument is not used; every failure shows the same message.
		Toast.makeText(getActivity(), "Please enter correct login detail", Toast.LENGTH_SHORT).show();
	}
}
