/*
 * Sends a POST to a given URL through an asynchronous HTTP client and routes the reply by a
 * request number fixed at construction. Each page constructor binds one screen (home, login or
 * sign-up) and builds a progress dialog on it. callRequest shows that dialog on start when
 * loadingMessage is set and dismisses it once a reply or failure arrives. Sign-up (1) and login
 * (2) replies are parsed as JSON and written to the user's preference file before the screen hears
 * of success or failure. Request 11 hands the raw sign-up reply to its screen, and 3 passes the
 * body to SecurePreferences before the home screen shows it.
 */
package com.talsabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class WebAPIHelperPost {

	/**
	 * When false, onStart skips the progress dialog; the default constructor leaves it true.
	 */
	boolean loadingMessage = true;
	AsyncHttpClient client;
	Bitmap bitmap ;
	HomepageActivity homepage;
    LoginFragment loginpage;
	SignUpFragment signuppage;
	ProgressDialog progressDlg;
	/**
	 * Selects the reply branch in onSuccess: 1 and 11 use signuppage, 2 uses loginpage and 3 uses
	 * homepage. It must match the page given to the constructor, because the other page fields
	 * stay null and a mismatch throws into the outer catch.
	 */
	int requestNumber;

	/**
	 * Opened on each sign-up or login reply rather than at construction, because the page's
	 * activity supplies the context.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;


	/**
	 * The game server's base address, which every request URL starts with. A device uses the default;
	 * a host such as Robolectric points it elsewhere with the system property pill.server.
	 */
	public static String server() {
		return System.getProperty("pill.server", "http://203.0.113.10");
	}

	/**
	 * Sets no page and no progressDlg; requestNumber stays 0, which matches no branch in
	 * onSuccess.
	 */
	public WebAPIHelperPost() {
		client = new AsyncHttpClient();
		bitmap=null;
	}
	public WebAPIHelperPost(int requestNumber_, HomepageActivity page, boolean loadingMessage_) 
	{
		client = new AsyncHttpClient();
		requestNumber=requestNumber_;
		homepage=page;
		loadingMessage=loadingMessage_;
		progressDlg=new ProgressDialog(homepage);
		bitmap=null;
	}

   public WebAPIHelperPost(int requestNumber_, LoginFragment page, boolean loadingMessage_)
   {
	   client = new AsyncHttpClient();
	   requestNumber=requestNumber_;
	   loginpage=page;
	   loadingMessage=loadingMessage_;
	   // A fragment is not a Context, so the dialog is built on its host activity; the fragment
	   // must be attached when this runs, or getActivity returns null.
	   progressDlg=new ProgressDialog(loginpage.getActivity());
	   bitmap=null;
   }

	public WebAPIHelperPost(int requestNumber_, SignUpFragment page, boolean loadingMessage_)
	{
		client = new AsyncHttpClient();
		requestNumber=requestNumber_;
		signuppage=page;
		loadingMessage=loadingMessage_;
		progressDlg=new ProgressDialog(signuppage.getActivity());
		bitmap=null;
	}
	



	
	 public  void callRequest(String url) {
		
	 // Empty parameters, so the request carries nothing beyond the URL.
	 RequestParams params = new RequestParams(); 
	 
	 
	 client.post(url, params,new AsyncHttpResponseHandler(){
		  
          @Override
          public void onStart() {
        	  if(loadingMessage)
        	  {
        	  progressDlg.setMessage("Please Wait");
        	  progressDlg.show();
        	  }
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {

           try
           {
        	   
        	   if(requestNumber==1){
                   // Sign-up and login share the "UserInfoPref" file.
                   pref = signuppage.getActivity().getSharedPreferences("UserInfoPref", Context.MODE_PRIVATE);
                   editor = pref.edit();
          	   dismissDialog();

          	   System.out.println("Response is in sign up "+new String(responseBody, "UTF-8"));

          	   
          	   JSONObject j_obj = new JSONObject(new String(responseBody));
          	   try {
          		   String status=j_obj.getString("status");

          		   // Only "1" and "0" are handled, and any other status leaves the screen without
          		   // a callback. On "1" the returned id is stored and the three timing fields
          		   // start at zero for a new account.
          		   if(status!=null && status.equals("1")){
          			   String id= j_obj.getString("id");


          				System.out.println("Status "+status);
          				System.out.println("id "+id);

          				editor.putString("id", id);

          				editor.putInt("scorefirst", 0);
          				editor.putInt("minitfirst", 0);
          				editor.putInt("secondfirst", 0);
          				editor.commit();
          				signuppage.setSuccess();

                   }
          		   else if(status!=null && status.equals("0")){
          			   signuppage.setResponseFail(status);
          		   }
          		   }
          	   catch (Exception e) {
          		   System.out.println("exception in login "+e.getMessage());
          	   }
           			}

          	   else if(requestNumber==11)
           {
          		   dismissDialog();
          		   // The raw body goes to the screen unparsed.
          		   signuppage.viewData(new String(responseBody));
           }
           else if(requestNumber==2)
           {
                   pref = loginpage.getActivity().getSharedPreferences("UserInfoPref", Context.MODE_PRIVATE);
                   editor = pref.edit();
          	   dismissDialog();

          	   
          	   JSONObject j_obj = new JSONObject(new String(responseBody));
          	   try {
          		   String status=j_obj.getString("status");
          		   // Success and failure are told apart by exact message text, so any other text,
          		   // even one differing by a single character, triggers neither callback.
          		   if(status!=null && status.equals("User login sucssefull.")){

          			    String id= j_obj.getString("id");
          			    String name=j_obj.getString("name");
          			    String surname=j_obj.getString("surname");
          			    String charter=j_obj.getString("charter");
          			    String phone=j_obj.getString("phone");
          			    String city=j_obj.getString("city");
          			    String pharmacy=j_obj.getString("pharmacy");
          			    String type=j_obj.getString("type");

                       System.out.println("Type in login "+type);

          			    // Every field is read before any put, so a missing or non-numeric one
          			    // throws JSONException into the catch below and nothing is written or
          			    // committed.
          			    int scorefirst=j_obj.getInt("score");
          			    int minitfirst=j_obj.getInt("minute");
          			    int secondfirst=j_obj.getInt("second");


          				System.out.println("Status "+status);
          				System.out.println("id "+id);

          				editor.putString("id", id);
          				editor.putString("name", name);
          				editor.putString("surname", surname);
          				editor.putString("charter", charter);
                          editor.putString("phone",phone);
                          editor.putString("city",city);
                          editor.putString("pharmacy",pharmacy);
                          editor.putString("type",type);
          				// The server's score, minute and second are stored under scorefirst,
          				// minitfirst and secondfirst, the same keys that sign-up sets to zero.
          				editor.putInt("scorefirst", scorefirst);
          				editor.putInt("minitfirst", minitfirst);
          				editor.putInt("secondfirst", secondfirst);
          				editor.commit();

          				loginpage.loginSuccess();

          		   }
          		   else if(status!=null && status.equals("User email and password is wrong.")){
          			   System.out.println("Status "+status);
          			 loginpage.loginResponseFail(status);
          		   }
				
          		   }
          	   catch (Exception e) {
          		   System.out.println("exception in login "+e.getMessage());
          	   }
           }
                 
           else if(requestNumber==3)
           {
                    // The body is passed under key "3", the request number as text, and the home
                    // screen is told only when setPreference returns true.
                    if(SecurePreferences.setPreference(String.valueOf(requestNumber),new String(responseBody, "UTF-8"), homepage)){
                        homepage.viewData(requestNumber);
                    }
           }


           }
           catch(Exception ex)
           {
        	   // Reached, for example, when the body is not valid JSON or the page field for this
        	   // request number is null.
        	   System.out.println(""+ex.getMessage());
        	   dismissDialog();
           }
           finally{
        	   // Runs on every path. Repeat calls are harmless because dismissDialog clears
        	   // progressDlg after the first one.
        	   dismissDialog();
           }
          }
          
          
          @Override
          public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
          {
        	  // Only the dialog is closed; no page is notified of the failure.
        	  dismissDialog();
          }
          @Override
          public void onCancel() 
          {
        	
          }
     });
	 
	 	 
	 }
	 
	 public void dismissDialog()
		{
	        try
	        {
	        	
	        	// Clearing progressDlg after the first dismissal, or after a failed one in the
	        	// catch, makes every later call do nothing.
	        	if(progressDlg!=null)
	        	{
	        		if(progressDlg.isShowing())
	        		{
	        			progressDlg.dismiss();
	        		}
	        		progressDlg=null;
	        	}
	        }
	        catch(Exception ex)
	        {
	        	progressDlg=null;
	        }
		}

		
	
}
