/*
 * Serializable record pairing a name string with an integer total score.
 */
package com.talsabex;

import java.io.Serializable;

public class DataModel implements Serializable {
	
	
	public static final long serialVersionUID = 1L;

	public String pharmacyname;
	
	public int totalscore;
	
}
