/*
 * Lays a native location record over a BridJ struct so Java reads and writes its fields in place.
 * Each @Field index and the matching io get/set index pick the same slot, and slots follow index
 * order, so reordering or inserting one moves every later field. WindowsLocationAPI's poller makes
 * a fresh instance each poll and passes its pointer to WINLOC_GetPosition to fill. It forwards the
 * record only when newData() is positive and statusLL() equals REPORT_RUNNING.
 */
package com.ellator.metrics.WindowsLocation;

import org.bridj.BridJ;
import org.bridj.StructObject;
import org.bridj.ann.Array;
import org.bridj.ann.CLong;
import org.bridj.ann.Field;
import org.bridj.ann.Library;

@Library("WindowsLocation") 
public class WINLOC_Data extends StructObject {
	static {
		// Runs once when the class loads, so BridJ has bound this struct type before any instance
		// touches native memory.
		BridJ.register();
	}

	@Field(0) 
	  public int newData() {
	      // Positive when the last WINLOC_GetPosition call wrote a new report; the poller drops
	      // any record where this is zero or negative.
	      return this.io.getIntField(this, 0);
	  }
	  @Field(0) 
	  public WINLOC_Data newData(int newData) {
	      // Setters write straight into the native slot and return this, so several can be chained
	      // on one instance.
	      this.io.setIntField(this, 0, newData);
	      return this;
	  };
	 
	 /* 
	 * Status of the location report.
	 */
	 @Field(1) 
	  public int statusLL() {
	      // The poller sends a record only when this equals REPORT_RUNNING (4); any other status,
	      // even with newData set, is dropped.
	      return this.io.getIntField(this, 1);
	  }
	  @Field(1) 
	  public WINLOC_Data statusLL(int statusLL) {
	      this.io.setIntField(this, 1, statusLL);
	      return this;
	  }
	  
	 /* 
	 * Status of the civic address report.
	 */
	 @Field(2) 
	  public int statusCivic() {
	      // The poller does not test this, because only statusLL decides whether a record is sent,
	      // so code reading the address fields has to check it separately.
	      return this.io.getIntField(this, 2);
	  }
	  @Field(2) 
	  public WINLOC_Data statusCivic(int statusCivic) {
	      this.io.setIntField(this, 2, statusCivic);
	      return this;
	  };
	  
	 /* SYSTEM TIME TO WHICH THE LOCATION CALCULATED */
	 
	 
	 @Field(3) 
	  public int wYear() {
	      // Slots 3 to 10 hold the time in the order year, month, day of week, day, hour, minute,
	      // second, millisecond, and each is read as a full int.
	      return this.io.getIntField(this, 3);
	  }
	  @Field(3) 
	  public WINLOC_Data wYear(int wYear) {
	      this.io.setIntField(this, 3, wYear);
	      return this;
	  }
	 @Field(4) 
	  public int wMonth() {
	      return this.io.getIntField(this, 4);
	  }
	  @Field(4) 
	  public WINLOC_Data wMonth(int wMonth) {
	      this.io.setIntField(this, 4, wMonth);
	      return this;
	  }
	 @Field(5) 
	  public int wDayOfWeek() {
	      return this.io.getIntField(this, 5);
	  }
	  @Field(5) 
	  public WINLOC_Data wDayOfWeek(int wDayOfWeek) {
	      this.io.setIntField(this, 5, wDayOfWeek);
	      return this;
	  }
	 @Field(6) 
	  public int wDay() {
	      return this.io.getIntField(this, 6);
	  }
	  @Field(6) 
	  public WINLOC_Data wDay(int wDay) {
	      this.io.setIntField(this, 6, wDay);
	      return this;
	  }
	 @Field(7) 
	  public int wHour() {
	      return this.io.getIntField(this, 7);
	  }
	  @Field(7) 
	  public WINLOC_Data wHour(int wHour) {
	      this.io.setIntField(this, 7, wHour);
	      return this;
	  }
	 @Field(8) 
	  public int wMinute() {
	      return this.io.getIntField(this, 8);
	  }
	  @Field(8) 
	  public WINLOC_Data wMinute(int wMinute) {
	      this.io.setIntField(this, 8, wMinute);
	      return this;
	  }
	 @Field(9) 
	  public int wSecond() {
	      return this.io.getIntField(this, 9);
	  }
	  @Field(9) 
	  public WINLOC_Data wSecond(int wSecond) {
	      this.io.setIntField(this, 9, wSecond);
	      return this;
	  }
	 @Field(10) 
	  public int wMilliseconds() {
	      return this.io.getIntField(this, 10);
	  }
	  @Field(10) 
	  public WINLOC_Data wMilliseconds(int wMilliseconds) {
	      this.io.setIntField(this, 10, wMilliseconds);
	      return this;
	  };
	  
	 /* GUID */
	 
	 @CLong 
	 @Field(11) 
	  public long guid1() {
	      // @CLong sizes this slot to the platform's C long rather than a fixed 64 bits, and the
	      // Java long is converted to that width on every access; the getter and setter both carry
	      // it so the offsets of the fields after it line up.
	      return this.io.getCLongField(this, 11);
	  }
	  @CLong 
	  @Field(11) 
	  public WINLOC_Data guid1(long guid1) {
	      this.io.setCLongField(this, 11, guid1);
	      return this;
	  }
	 @Field(12) 
	  public int guid2() {
	      return this.io.getIntField(this, 12);
	  }
	  @Field(12) 
	  public WINLOC_Data guid2(int guid2) {
	      this.io.setIntField(this, 12, guid2);
	      return this;
	  }
	 @Field(13) 
	  public int guid3() {
	      return this.io.getIntField(this, 13);
	  }
	  @Field(13) 
	  public WINLOC_Data guid3(int guid3) {
	      this.io.setIntField(this, 13, guid3);
	      return this;
	  }
	 @Array({8}) 
	  @Field(14) 
	  public org.bridj.Pointer<Integer > guid4() {
	      // Declared as an inline array of eight ints, so the returned Pointer addresses memory
	      // inside this struct; there is no setter, and elements are changed through that pointer.
	      return this.io.getPointerField(this, 14);
	  }
	  
	 /* 
	 * COORDINATES
	 */
	 @Field(15) 
	  public double latitude() {
	      // Slots 15 to 21 are doubles: latitude, longitude, altitude, the two error values, speed
	      // and heading, in that order.
	      return this.io.getDoubleField(this, 15);
	  }
	  @Field(15) 
	  public WINLOC_Data latitude(double latitude) {
	      this.io.setDoubleField(this, 15, latitude);
	      return this;
	  }
	 @Field(16) 
	  public double longitude() {
	      return this.io.getDoubleField(this, 16);
	  }
	  @Field(16) 
	  public WINLOC_Data longitude(double longitude) {
	      this.io.setDoubleField(this, 16, longitude);
	      return this;
	  }
	 @Field(17) 
	  public double altitudeMeters() {
	      return this.io.getDoubleField(this, 17);
	  }
	  @Field(17) 
	  public WINLOC_Data altitudeMeters(double altitudeMeters) {
	      this.io.setDoubleField(this, 17, altitudeMeters);
	      return this;
	  };
	 
	 @Field(18) 
	  public double errorRadius() {
	      return this.io.getDoubleField(this, 18);
	  }
	  @Field(18) 
	  public WINLOC_Data errorRadius(double errorRadius) {
	      this.io.setDoubleField(this, 18, errorRadius);
	      return this;
	  };
	 @Field(19) 
	  public double errorAltitude() {
	      return this.io.getDoubleField(this, 19);
	  }
	  @Field(19) 
	  public WINLOC_Data errorAltitude(double errorAltitude) {
	      this.io.setDoubleField(this, 19, errorAltitude);
	      return this;
	  };
	  
	 @Field(20) 
	  public double speedKnots() {
	      return this.io.getDoubleField(this, 20);
	  }
	  @Field(20) 
	  public WINLOC_Data speedKnots(double speedKnots) {
	      this.io.setDoubleField(this, 20, speedKnots);
	      return this;
	  };
	 @Field(21) 
	  public double heading() {
	      return this.io.getDoubleField(this, 21);
	  }
	  @Field(21) 
	  public WINLOC_Data heading(double heading) {
	      this.io.setDoubleField(this, 21, heading);
	      return this;
	  };
	  
	 /*
	 * CIVIC ADDRESS FIELDS
	 */
	 
	 @Field(22) 
	  public org.bridj.Pointer<Byte > address1() {
	      // Each address slot holds only a pointer to character data elsewhere in native memory,
	      // so reading the text means following the pointer, and the setter replaces just the
	      // pointer.
	      return this.io.getPointerField(this, 22);
	  }
	  @Field(22) 
	  public WINLOC_Data address1(org.bridj.Pointer<Byte > address1) {
	      this.io.setPointerField(this, 22, address1);
	      return this;
	  };
	 @Field(23) 
	  public org.bridj.Pointer<Byte > address2() {
	      return this.io.getPointerField(this, 23);
	  }
	  @Field(23) 
	  public WINLOC_Data address2(org.bridj.Pointer<Byte > address2) {
	      this.io.setPointerField(this, 23, address2);
	      return this;
	  };
	 @Field(24) 
	  public org.bridj.Pointer<Byte > city() {
	      return this.io.getPointerField(this, 24);
	  }
	  @Field(24) 
	  public WINLOC_Data city(org.bridj.Pointer<Byte > city) {
	      this.io.setPointerField(this, 24, city);
	      return this;
	  };
	 @Field(25) 
	  public org.bridj.Pointer<Byte > region() {
	      return this.io.getPointerField(this, 25);
	  }
	  @Field(25) 
	  public WINLOC_Data region(org.bridj.Pointer<Byte > region) {
	      this.io.setPointerField(this, 25, region);
	      return this;
	  };
	 @Field(26) 
	  public int detailLevel() {
	      // An int between pointer slots; its place in the order, not its name, fixes where
	      // postalCode and state are read.
	      return this.io.getIntField(this, 26);
	  }
	  @Field(26) 
	  public WINLOC_Data detailLevel(int detailLevel) {
	      this.io.setIntField(this, 26, detailLevel);
	      return this;
	  };
	 @Field(27) 
	  public org.bridj.Pointer<Byte > postalCode() {
	      return this.io.getPointerField(this, 27);
	  }
	  @Field(27) 
	  public WINLOC_Data postalCode(org.bridj.Pointer<Byte > postalCode) {
	      this.io.setPointerField(this, 27, postalCode);
	      return this;
	  };
	 @Field(28) 
	  public org.bridj.Pointer<Byte > state() {
	      return this.io.getPointerField(this, 28);
	  }
	  @Field(28) 
	  public WINLOC_Data state(org.bridj.Pointer<Byte > state) {
	      this.io.setPointerField(this, 28, state);
	      return this;
	  };
	  
	 public WINLOC_Data() {
	    // Allocates native memory for one struct, which the poller hands to WINLOC_GetPosition to
	    // fill.
	    super();
	}
	public WINLOC_Data(org.bridj.Pointer pointer) {
	    // Builds the struct over memory at an existing native address instead of allocating its
	    // own.
	    super(pointer);
	}

}
