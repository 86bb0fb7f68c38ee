/*
 * Lists screen layouts by tile count, each with a display name and a grid side equal to the whole
 * part of its count's square root; getByName and getSmallestType pick a constant.
 */
package com.ellator.video;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An enumeration of different view types
 * 
 */
public enum VideoListGroupType implements Serializable, Comparable<VideoListGroupType> {
	ONE("One", 1),
	QUAD("Four", 4),
	SIX("Six", 6),
	EIGHT("Eight", 8),
	NINE("Nine", 9),
	SIXTEEN("Sixteen", 16),
	EIGHTEEN("Eighteen", 18),
	TWENTY("Twenty", 20),
	DYNAMIC("Dynamic", 0);

	public final int num;
	public final int sideLength;
	public final String name;

	private final HashMap<Integer, Integer> frontBackMap;
	private final HashMap<Integer, Integer> backFrontMap;
	
	private VideoListGroupType(String name, int num, int... map){
		this.name = name;
		this.num = num;
		
		// Truncates: SIX gives 2, EIGHTEEN 4 and DYNAMIC 0.
		sideLength = (int)Math.sqrt(num);

		frontBackMap = new HashMap<Integer, Integer>();
		backFrontMap = new HashMap<Integer, Integer>();
		
		int i;
		for(i = 0; i < map.length; i++){
			frontBackMap.put(i,map[i]);
			backFrontMap.put(map[i],i);
		}
		
		// No constant passes a map, so both maps end up with keys 0 to 8 all mapped to -1.
		for(i = 0; i < 9; i++){
			if(!frontBackMap.containsKey(i)) frontBackMap.put(i,-1);
			if(!backFrontMap.containsKey(i)) backFrontMap.put(i,-1);
		}
	}
	
	public String toString(){
		return name;
	}

	public static VideoListGroupType getByName(String name){
		
		if(name == null) return null;
		
		for(VideoListGroupType type : VideoListGroupType.values()){
			if(name.equals(type.toString())) return type;
		}

		return null;
	}

	/**
	 * Numbers cells row by row: QUAD (side 2) maps (1,1) to 3 and (2,0) to -1.
	 */
	public int displayNumFromCoord(int x, int y){
		int val = x + y*sideLength;
		if(x >= sideLength || y >= sideLength) return -1;
		return val;
	}
	
	public int getNum(){
		return num;
	}
	
	/**
	 * Scans in declaration order: 5 gives SIX, and 1 or less gives ONE. No count above 20 fits,
	 * since DYNAMIC holds 0, so NINE is returned.
	 */
	public static VideoListGroupType getSmallestType(int num){
		for(VideoListGroupType type: VideoListGroupType.values()){
			if(num <= type.getNum()) return type;
		}
		return NINE;
	}
}
