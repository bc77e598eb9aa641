/*
 * Shows the registration form, loads the server's pharmacy list for autocompletion, and sends the
 * six trimmed fields plus a pharmacy type as a URL-encoded query to the server's register script.
 * viewData fills two index-aligned lists of pharmacy names and types. Focusing the pharmacy field
 * shows the whole list, typing narrows it by prefix, and picking an entry fills the field and
 * checks the radio button for its type. The chosen type is committed to the UserInfoPref
 * preferences before the request; setSuccess then moves on to Instruction_Activity, while
 * setResponseFail only shows a toast.
 */
package com.talsabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment{
	
	EditText	edtfname,edtlname,edtcudala,edtphone,edtcity,edtpharmacy;
	TextView	btnsignup;
	/**
	 * type stays null until a radio button or a list pick sets it, and keeps its last value after
	 * that; the other strings are refilled on each sign-up tap.
	 */
	String 	name="",surname="",charter="",phone="",city="",pharmacy="",type;
	ListView listView;
    ArrayAdapter<String> adapter;
	/**
	 * viewData fills pharmacylist and typelist together, so the type of the pharmacy at index i is
	 * typelist.get(i).
	 */
	ArrayList<String> pharmacylist=new ArrayList<String>();
	ArrayList<String> typelist=new ArrayList<String>();
	/**
	 * Rebuilt on every keystroke and used only as the adapter's data while a filter is shown.
	 */
	ArrayList<String> filter_list;
	RadioGroup	radiotype;
	RadioButton	radiocadena,radiodependiente;
	SharedPreferences		pref;
	SharedPreferences.Editor editor;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,      Bundle savedInstanceState) {
	    final View view = inflater.inflate(R.layout.signup_activity, container,   false);
	    
	        edtfname=(EditText)view.findViewById(R.id.edtfname);
	    	edtlname=(EditText)view.findViewById(R.id.edtlname);
	    	edtcudala=(EditText)view.findViewById(R.id.edtcudala);
	    	edtphone=(EditText)view.findViewById(R.id.edtcelular);
	    	edtcity=(EditText)view.findViewById(R.id.edtciudad);
	    	edtpharmacy=(EditText)view.findViewById(R.id.edtfarmacia);
	    	
	    	radiotype	=(RadioGroup)view.findViewById(R.id.radiotype);
	    	radiocadena	=(RadioButton) view.findViewById(R.id.radiocadena);
	    	radiodependiente=(RadioButton) view.findViewById(R.id.radiodependiente);
	    	
			edtfname.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edtlname.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edtcudala.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edtphone.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edtcity.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edtpharmacy.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			
			
			
	    	
	    	btnsignup=(TextView)view.findViewById(R.id.btnsignup);
	    	listView = (ListView) view.findViewById(R.id.list);
	    	
	    	// The editor is kept for the fragment's lifetime and stores the selected type on
	    	// sign-up.
	    	pref 	= getActivity().getSharedPreferences("UserInfoPref",Context.MODE_PRIVATE);
			editor 	= pref.edit();
			
			
	    	
	    	
	    	edtpharmacy.setOnFocusChangeListener(new OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					// Show the pharmacy suggestions only while the field has focus
					if(hasFocus){
						listView.setVisibility(View.VISIBLE);
						showPharmacyList();
				    
					}else{
						listView.setVisibility(View.GONE);
					}
				}
			});
	    	
	    	edtpharmacy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listView.setVisibility(View.VISIBLE);
				}
			});
	    	
	    	edtpharmacy.addTextChangedListener(new TextWatcher() {
	    	    
	    	    @Override
	    	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	    	
	    	    	// Matching is a case-insensitive prefix test in the default locale: typing
	    	    	// "al" keeps "Alpha Pharmacy" and drops "Beta Alpha". An empty field keeps
	    	    	// every name.
	    	    	filter_list = new ArrayList<String>();
	    	        for (int i = 0; i < pharmacylist.size(); i++) {
	    	            String data = pharmacylist.get(i);
	    	            String data_string = data.toLowerCase(Locale.getDefault());
	    	            if (data_string.startsWith(s.toString().toLowerCase(Locale.getDefault()))){
	    	            	filter_list.add(data);
	    	            }
	    	        }
	    	        // The watcher can fire after the fragment is detached, when getActivity
	    	        // returns null, so the adapter is rebuilt only while an activity is attached.
	    	        if(getActivity()!=null){
	    	        	adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,android.R.id.text1,filter_list);
	    	        	listView.setAdapter(adapter);
	    	        }
	    	    }
	    	    @Override
	    	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	    	    }
	    	    @Override
	    	    public void afterTextChanged(Editable s) {
	    	    }
	    	});
	    	
	    	try
	    	{
	    		// Requests the pharmacy names and types. Any exception here is swallowed, so a
	    		// failed call leaves both lists empty and the suggestion list blank.
	    		new WebAPIHelperPost(11, this,true)
	    	    				.callRequest(WebAPIHelperPost.server()+"/~appuser/pill_app/pharmacy_count.php");
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	
	    	btnsignup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listView.setVisibility(View.GONE);
					if(NetworkConnection.hasConnection(getActivity())){
						 name=edtfname.getText().toString().trim();
						 surname=edtlname.getText().toString().trim();
						 charter=edtcudala.getText().toString().trim();
						 phone=edtphone.getText().toString().trim();
						 city=edtcity.getText().toString().trim();
						 pharmacy=edtpharmacy.getText().toString().trim();
						
						if(!name.equals("") && !surname.equals("") && !charter.equals("") && !phone.equals("") && !city.equals("") && !pharmacy.equals("")){
								// If neither button is checked, type keeps whatever an earlier
								// pick or tap set. With no earlier value, the request is skipped
								// without a message.
								switch (radiotype.getCheckedRadioButtonId()) {
					                case R.id.radiocadena:
					                	
					                	System.out.println("Candena");
					                	type="Candena";
					                    break;
					                case R.id.radiodependiente:
					                	System.out.println("Dependent");
					                	type="Dependent";
					                    break;
								}
								
							if(type!=null){
								try {
									String	Url=WebAPIHelperPost.server()+"/~appuser/pill_app/register.php?name="+URLEncoder.encode(name,"UTF-8")+"&surname="+
													URLEncoder.encode(surname,"UTF-8")+"&charter="+URLEncoder.encode(charter,"UTF-8")+"&phone="+
													URLEncoder.encode(phone,"UTF-8")+"&city="+URLEncoder.encode(city,"UTF-8")+"&pharmacy="+URLEncoder.encode(pharmacy,"UTF-8")+
													"&type="+type;
									
									// The type is stored under "type" in UserInfoPref before the
									// request is sent, so it is saved even if registration then
									// fails.
									editor.putString("type", type);
									editor.commit();
									
									WebAPIHelperPost httppost=new WebAPIHelperPost(1, SignUpFragment.this,true);
									httppost.callRequest(Url);
									
									System.out.println("url"+Url);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							
						}else{
							final CustomDialogClass	cdd = new CustomDialogClass(getActivity(),
									"Please fill all register detail");
			                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			                cdd.show();
						}
					}
					else{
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
               // An inclusive pop of entry i removes it and every later entry; the pops are
               // queued, so the indices stay valid.
               getFragmentManager().popBackStack(first.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
           }
       }
    	
    }

	public void setSuccess()
	{
		clearBackStack();
		Intent	myIntent = new Intent(getActivity(),Instruction_Activity.class);
		startActivity(myIntent);
		// The host activity is finished after Instruction_Activity starts, so Back from there does
		// not return to this form.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
	}
	public void setResponseFail(String status)
	{
		// status is ignored; every failure is reported as an existing user.
		Toast.makeText(getActivity(), "User Already Exists", Toast.LENGTH_SHORT).show();
	}

	public void viewData(String data) {
		JSONObject j_obj;
		try {
			
			j_obj = new JSONObject(data);
			System.out.println("pharmashilist "+j_obj);
			// Expects an object holding a "pharmacy" array and a "type" array of at least the same
			// length, read pairwise by index.
			JSONArray j_arry = j_obj.getJSONArray("pharmacy");
			JSONArray j_arry1 = j_obj.getJSONArray("type");
			// Each pass adds the name and the type at the same index, which keeps the lists
			// aligned for the lookup in showPharmacyList.
			for (int i = 0; i < j_arry.length(); i++) {
				pharmacylist.add(j_arry.getString(i));
				typelist.add(j_arry1.getString(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public void showPharmacyList() {
		listView.setVisibility(View.VISIBLE);
        // Shows the full, unfiltered list; typing then swaps in a filtered adapter through the
        // text watcher.
        adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,android.R.id.text1, pharmacylist);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          	@Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The item is read from the list view, so it is correct whether the full or the
                // filtered adapter is showing.
                final String item = (String) listView.getItemAtPosition(position);
                edtpharmacy.setText(item);
                // Looks the name up in the full list to get its index in typelist; if a name
                // appears more than once, the first match's type is used.
                type=typelist.get(pharmacylist.indexOf(item));
                
                // Checks the matching radio button so the sign-up switch reads the same type; any
                // other type string leaves the radio buttons as they were.
                if(type.equals("Candena")){
                	radiocadena.setChecked(true);
					radiodependiente.setChecked(false);
                }
                else if(type.equals("Dependent")){
                	radiodependiente.setChecked(true);
					radiocadena.setChecked(false);
                } 
                
                listView.setVisibility(View.GONE);
                
                
            }
        });  
    } 

}
