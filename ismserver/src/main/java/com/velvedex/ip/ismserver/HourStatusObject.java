/*
 * Holds one status record: a file name, three integer status values and the SLA file data as a
 * String array, each with its own setter and getter. The type given at construction is passed on
 * to StatusObject. setSLAFileData keeps the array it is given, so getSLAFileData returns that same
 * array.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

//This class represents objects that hold status data
public final class HourStatusObject
  extends StatusObject
  implements Serializable {
  
  //Object Data
  private String   fFileName;
  private int      fStatusLT;
  private int      fStatusLT24Hour;
  private int      fStatus24Hour;
  private String[] fSLAFileData;
  
  public HourStatusObject(int pType) {
    super(pType);
  }
  
  public final void setFileName(String pFileName) {
    fFileName = pFileName;
  }
  
  public final String getFileName() {
    return fFileName ;
  }
  
  public final void setStatusLT(int pStatusLT) {
    fStatusLT = pStatusLT;
  }
  
  public final int getStatusLT() {
    return fStatusLT ;
  }
  
  public final void setStatusLT24Hour(int pStatusLT24Hour) {
    fStatusLT24Hour = pStatusLT24Hour;
  }
  
  public final int getStatusLT24Hour() {
    return fStatusLT24Hour ;
  }
  
  public final void setStatus24Hour(int pStatus24Hour) {
    fStatus24Hour = pStatus24Hour;
  }
  
  public final int getStatus24Hour() {
    return fStatus24Hour ;
  }
  
  public final void setSLAFileData(String[] pSLAFileData) {
    fSLAFileData = pSLAFileData;
  }
  
  /**
   * Copies entries 3 through 8 into a new six-element array; for example, data of length 9 yields
   * its last six values. SLA file data must be set first and hold at least nine entries, or this
   * call throws.
   */
  public final String[] getSLAPercentages() {
    String[] slaPercent = { fSLAFileData[ 3], fSLAFileData[ 4], fSLAFileData[ 5],
                            fSLAFileData[ 6], fSLAFileData[ 7], fSLAFileData[ 8],
                          } ;
    return slaPercent;
  }
  
  public final String[] getSLAFileData() {
    return fSLAFileData;
  }
  
  
}
