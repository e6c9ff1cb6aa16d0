/*
 * A read-only location record that Gson maps from province, city and country keys, with getters
 * for the ids and names and no setters.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInformation implements Serializable
{
	@SerializedName("province_id") private int provinceId;
	@SerializedName("province_name") private String provinceName;
	@SerializedName("city_id") private int cityId;
	@SerializedName("city_name") private String cityName;
	/**
	 * The country is mapped by id only; no country name is read.
	 */
	@SerializedName("country_id") private int countryId; 
	
	public int getProvinceId()
	{
		return provinceId;
	}

	public String getProvinceName()
	{
		return provinceName;
	}
	
	public int getCityId()
	{
		return cityId;
	}
	
	public String getCityName()
	{
		return cityName;
	}

	public int getCountryId()
	{
		return countryId;
	}
}
