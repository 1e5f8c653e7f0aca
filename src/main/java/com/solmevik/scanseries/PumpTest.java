/*
 * Holds one pump test reading for a device, with every measurement kept as a String. Each field is
 * null until its setter runs. The setters for rpm, suction, discharge, net and gpm store "-" when
 * given null or an empty string, while deviceId and pumpTestType are stored exactly as passed.
 */
package com.solmevik.scanseries;

public class PumpTest {
  
  private String  deviceId;
  private String  pumpTestType;
  private String  rpm;
  private String  suction;
  private String  discharge;
  private String  net;
  private String  gpm;
  
  /**
   * A missing reading becomes "-", so setDischarge("") makes getDischarge return "-". A value of
   * only spaces has a length above zero and is kept as is.
   */
  public void setDischarge(String discharge) {
    if ((discharge != null) && (discharge.length() > 0)) this.discharge = discharge;
    else this.discharge = "-";
  }
  
  public void setGpm(String gpm) {
    if ((gpm != null) && (gpm.length() > 0)) this.gpm = gpm;
    else this.gpm = "-";
  }
  
  public void setNet(String net) {
    if ((net != null) && (net.length() > 0)) this.net = net;
    else this.net = "-";
  }
  
  public void setRpm(String rpm) {
    if ((rpm != null) && (rpm.length() > 0)) this.rpm = rpm;
    else this.rpm = "-";
  }
  
  public void setSuction(String suction) {
    if ((suction != null) && (suction.length() > 0)) this.suction = suction;
    else this.suction = "-";
    
  }
  
  public String getDeviceId() {
    return deviceId;
  }
  
  public String getDischarge() {
    return discharge;
  }
  
  public String getGpm() {
    return gpm;
  }
  
  public String getNet() {
    return net;
  }
  
  public String getPumpTestType() {
    return pumpTestType;
  }
  
  public String getRpm() {
    return rpm;
  }
  
  public String getSuction() {
    return suction;
  }
  
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
  
  public void setPumpTestType(String pumpTestType) {
    this.pumpTestType = pumpTestType;
  }
  
}
