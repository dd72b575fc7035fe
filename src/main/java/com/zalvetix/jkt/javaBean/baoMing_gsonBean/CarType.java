/*
 * Holds one car type as an ID and a name, both strings; toString prints them under the label
 * JSONBean_cartype.
 */
package com.zalvetix.jkt.javaBean.baoMing_gsonBean;

public class CarType {
	private String CartypeID;
	private String Cartype;
	
	
	public String getCartypeID() {
		return CartypeID;
	}
	public void setCartypeID(String cartypeID) {
		CartypeID = cartypeID;
	}
	public String getCartype() {
		return Cartype;
	}
	public void setCartype(String cartype) {
		Cartype = cartype;
	}
	
	@Override
	public String toString() {
		return "JSONBean_cartype [CartypeID=" + CartypeID + ", Cartype=" + Cartype + "]";
	}

}
