/*
 * Serializable key that identifies a screen by console name and screen number. Equality, hashing
 * and ordering are all based on both fields. The screen number can be changed after construction,
 * which changes all three results, so a key must not be altered while it sits in a hashed or
 * sorted collection.
 */
package com.ellator.shadowbox.messages.external.broadcaster;

import java.io.Serializable;
import java.util.Objects;

public class ScreenKey implements Serializable, Comparable<ScreenKey> {
    private static final long serialVersionUID = 250351114L;
    private final String consoleName;
    private Integer screenID;

    public ScreenKey(String consoleName, Integer screenID) {
        this.consoleName = consoleName;
        this.screenID = screenID;
    }

    @Override
    public boolean equals(Object obj) {
        if(this==obj) {
            return true ;
        } else if(obj==null) {
            return false ;
        } else if(getClass()!=obj.getClass()) {
            return false ;
        }else{
            final ScreenKey other = (ScreenKey) obj;
            if(!Objects.equals(this.screenID, other.screenID)) {
              return false ;
            }
            return Objects.equals(this.consoleName, other.consoleName) ;
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 47 * hash + Objects.hashCode(consoleName);
        // Example: a null consoleName hashes to 0, giving 47 × 5 = 235; with screenID 3 the result
        // is 47 × 235 + 3 = 11048.
        hash = 47 * hash + screenID;
        return hash;
    }

    @Override
    public String toString() {
       return consoleName + ":" + screenID ;
    }

    public String getConsoleName() {
        return consoleName;
    }

    public Integer getScreenID() {
        return screenID;
    }

    public void setScreenID(int id) {
        this.screenID = id ;
    }

   @Override
   public int compareTo(ScreenKey o) {
      if(o==null) {
         return -1 ;
      }
      // Orders by console name first, then by screen number: "A":2 sorts after "A":1 and before
      // "B":0.
      int diff =  consoleName.compareTo(o.consoleName);
      if(diff!=0) return diff ;
      return screenID.compareTo(o.screenID) ;      
   }
}
