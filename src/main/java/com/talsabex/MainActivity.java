/*
 * Hosts the login and sign-up forms as two tabs that swap a single fragment in the main container,
 * starting on sign-up. Each tab switch recolours both tab labels, empties the back stack and
 * commits a replacement that is added to the stack, so after a switch the stack holds one entry.
 * Pause and resume are reported to the MyApplication instance.
 */
package com.talsabex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.vellatix.R;

public class MainActivity extends FragmentActivity {
    
	TextView		tab_login,tab_register;
	MyApplication	appinfo;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main_activity);
    	    	
    	    tab_login=(TextView)findViewById(R.id.tab_login);
    		tab_register=(TextView) findViewById(R.id.tab_register);
    	    
    		appinfo = (MyApplication) getApplication();
    	    
    	    	// This runs after both tab views are found, because signupfragmentcall recolours
    	    	// them.
    	    	signupfragmentcall();
        	
    	    
    	tab_register.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				signupfragmentcall();	        	
				
			}
		});
    		
    	tab_login.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				tab_login.setTextColor(getResources().getColor(R.color.selectedtabtextcolor));
				tab_register.setTextColor(getResources().getColor(R.color.white));
				
				clearBackStack();
				
				final	LoginFragment		loginfragment = new LoginFragment();
		        	FragmentTransaction 	ft = getSupportFragmentManager().beginTransaction();
		        	ft.replace(R.id.mainContainer, loginfragment,"LoginFragment");
		        	// The entry goes on the back stack so the next clearBackStack call can remove
		        	// it; onBackPressed finishes the activity either way instead of returning to
		        	// the previous tab.
		        	ft.addToBackStack(null);
		        	ft.commit();
			}
		});
    		
    }
	public void signupfragmentcall(){
		tab_register.setTextColor(getResources().getColor(R.color.selectedtabtextcolor));
		tab_login.setTextColor(getResources().getColor(R.color.white));
    		
		clearBackStack();
		
		final	SignUpFragment		signupfragment = new SignUpFragment();
        	FragmentTransaction 	ft = getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.mainContainer, signupfragment,"SignUpFragment");
        	ft.addToBackStack(null);
        	ft.commit();
	}
	public void clearBackStack(){
    	
    	int backCount= getSupportFragmentManager().getBackStackEntryCount();
       if(backCount>0) {
           for (int i = 0; i < backCount; ++i) {
               BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(i);
               // An inclusive pop of entry i drops it and all later entries. Because pops run
               // later, the loop still sees the original entries.
               getSupportFragmentManager().popBackStack(first.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
           }
       }
    	
    }
	@Override
	public void onBackPressed() {
		// Both branches end in finish, so Back always leaves the activity, whether or not a
		// fragment entry is left.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
		    finish();

		} else {
		    getSupportFragmentManager().popBackStack();
		    finish();
		}
	}
    @Override
	protected void onPause() {
		super.onPause();
		// appinfo is set in onCreate, which always runs before onPause and onResume.
		appinfo.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appinfo.onActivityResumed(this);
	}
    
}
