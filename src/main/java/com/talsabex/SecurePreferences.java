/*
 * Static helpers that read and write string values in the private SharedPreferences file named by
 * Preference_Name. Each call fetches that file through the Activity passed in.
 */
package com.talsabex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {
	
	static SharedPreferences sh_Pref;
	public static	String Preference_Name	="PillGame";
	public static String getPreference(String key,String Default,Activity activity){
		sh_Pref	=	activity.getSharedPreferences(Preference_Name, Context.MODE_PRIVATE);
		return	sh_Pref.getString(key, Default);
	}
	
	public static boolean setPreference(String key,String value,Activity activity){
		boolean isChanged	=false;
		if(value==null) return isChanged;
		// It writes only when the stored value differs. A missing key reads as "", so setting ""
		// for it returns false and writes nothing, and a null value never writes.
		if(!getPreference(key, "", activity).equals(value)){
			isChanged		=true;
			sh_Pref			=activity.getSharedPreferences(Preference_Name, Context.MODE_PRIVATE);
			SharedPreferences.Editor shedit	=sh_Pref.edit();
			shedit.putString(key, value);
			shedit.commit();
		}
		return isChanged;
	}
}
