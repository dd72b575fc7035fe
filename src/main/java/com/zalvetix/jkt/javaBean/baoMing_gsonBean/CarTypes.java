/*
 * Gson target for the car-type list; the field name Cartype must match the JSON key.
 */
package com.zalvetix.jkt.javaBean.baoMing_gsonBean;

import java.util.List;

/**
 * The reply of cartype: {"Cartype":[{"CartypeID":"1","Cartype":"C1"}, …]}.
 */
public class CarTypes {
	private List<CarType> Cartype;


	public List<CarType> getCartype() {
		return Cartype;
	}

}
