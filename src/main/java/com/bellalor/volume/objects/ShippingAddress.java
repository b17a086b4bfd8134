/*
 * Mutable holder for the details of a shipping address, filled through setters one field at a
 * time. The id has no setter and is fixed when the object is built.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class ShippingAddress implements Serializable {

  private int _id;
  private int _regionId;
  private String _address;
  private String _city;
  private String _postcode;
  private String _email;
  private String _firstName;
  private String _lastName;
  private String _phoneNumber;
  
  public void setRegionId(int id){
    _regionId = id;
  }
  
  public void setAddress(String address){
    _address = address;    
  }
  
  public void setCity(String city){
    _city = city;
  }

  public void setFirstName(String firstName){
    _firstName = firstName;    
  }

  public void setLastName(String lastName){
    _lastName = lastName;    
  }
  
  public void setPostcode(String code){
    _postcode = code;
  }
  
  public void setEmail(String email){
    _email = email;
  }
  
  public void setPhoneNumber(String number){
    _phoneNumber = number;
  }
  
  public int getId() {
    return _id;
  }
  
  public String getAddress(){
    return _address;
  }
  
  public String getCity(){
    return _city;
  }
  
  public int getRegionId(){
    return _regionId;
  }
  
  public String getFirstName(){
    return _firstName;
  }
  
  public String getLastName(){
    return _lastName;
  }
  
  public String getPostcode(){
    return _postcode;
  }
  
  public String getEmail(){
    return _email;
  }
  
  public String getPhoneNumber(){
    return _phoneNumber;
  }
  
  /**
   * An address built this way has id -1, which sets it apart from the 0 an int field holds by
   * default.
   */
  public ShippingAddress(){
    _id = -1;
  }
  
  public ShippingAddress(JSONObject obj){
    
  }
  
}
