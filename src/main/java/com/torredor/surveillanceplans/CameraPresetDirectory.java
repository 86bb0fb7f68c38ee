/*
 * Holds an ordered list of camera presets and a list of subscribers that are told through
 * onDirectoryChanged when a preset is added or removed. Only addCameraPreset and
 * removeCameraPreset notify; clearing the presets or repairing the selected video does not. The
 * repair methods replace null lists with empty ones. equals compares presets pairwise by position.
 */
package com.torredor.surveillanceplans;

import com.torredor.util.ValidationTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * This class stores a list of the CameraPresets that are available to a Zone.
 * 
 */
public class CameraPresetDirectory implements Serializable 
{
	private static final long serialVersionUID = 2139771028L;
	
	private ArrayList<CameraPreset> cameraPresetList = new ArrayList<>();
	private ArrayList<CameraPresetDirectoryInfo> directoryInfoSubscribers = new ArrayList<>();
	
	/**
	 * This iterates the live subscriber list, so an onDirectoryChanged callback must not add or
	 * remove subscribers. A null list must first be restored by repairMissingNodes or
	 * addInfoSubscriber.
	 */
	private void notifyDirectoryInfoSubscribers()
	{
		for (CameraPresetDirectoryInfo di : directoryInfoSubscribers)
			di.onDirectoryChanged();
	}
	
	public void addCameraPreset(CameraPreset preset)
	{
		// A null preset is rejected before the list changes, and subscribers are notified only
		// after a successful add.
		if (preset != null)
			cameraPresetList.add(preset);
		else 
			throw new IllegalArgumentException("CameraPreset is null.");
		
		notifyDirectoryInfoSubscribers();
	}
	
	public void removeCameraPreset(CameraPreset preset)
	{
		// Subscribers are notified even when the preset was not in the list and nothing was
		// removed.
		if (preset != null)
			cameraPresetList.remove(preset);
		else 
			throw new IllegalArgumentException("CameraPreset is null.");

		notifyDirectoryInfoSubscribers();
	}

	/**
	 * Clears the presets without notifying subscribers.
	 */
	public void removeAllCameraPresets()
	{
		cameraPresetList.clear();
	}
	
	public int getNumCameraPresets()
	{
		return cameraPresetList.size();
	}
	
	public CameraPreset getNthCameraPreset(int index) throws IndexOutOfBoundsException
	{
		return cameraPresetList.get(index);
	}
	
	/**
	 * A null subscriber list is recreated, and contains keeps each subscriber registered at most
	 * once.
	 */
	public void addInfoSubscriber(CameraPresetDirectoryInfo subscriber)
	{
		if(directoryInfoSubscribers == null) {
			directoryInfoSubscribers = new ArrayList<>();
		}
		if (!directoryInfoSubscribers.contains(subscriber))
			directoryInfoSubscribers.add(subscriber);
	}
	
	public void removeInfoSubscriber(CameraPresetDirectoryInfo subscriber)
	{
		if (directoryInfoSubscribers.contains(subscriber))
			directoryInfoSubscribers.remove(subscriber);	
	}
	
	public void removeAllInfoSubscribers()
	{
		directoryInfoSubscribers.clear();
	}
	
	/**
	 * Test for null nodes in this directory. 
	 * 
	 * This can be used to find bad configuration and be able to repair it.
	 */
	public void repairMissingNodes()
	{
		// Both lists are checked on their own, so a null list is replaced by an empty one while an
		// existing list keeps its contents.
		if(cameraPresetList == null) {
			cameraPresetList = new ArrayList<CameraPreset>();			
		}
		
		if(directoryInfoSubscribers == null) {
			directoryInfoSubscribers = new ArrayList<CameraPresetDirectoryInfo>();
		}
	}
	
	/**
	 * Test for a corrupted selected video on the presets in this directory.
	 * 
	 * This can be used to find bad configuration and be able to repair it.
	 */
	public void repairCorruptedSelectedVideo(int channel)
	{
		// A null preset list is replaced by an empty one and nothing else is done.
		if(cameraPresetList == null) {
			cameraPresetList = new ArrayList<CameraPreset>();
			return;
		}
		
		// Every non-null preset is set to the given channel. Only presets whose value differs go
		// through setSelectedVideo, so only those trigger their own observer notification.
		for (CameraPreset cp : cameraPresetList) {
			if(cp != null) {
				if(cp.getSelectedVideo() != channel) {
					cp.setSelectedVideo(channel);
				}
			}
		}
	}	
	
	public boolean equals(CameraPresetDirectory other)
	{
		boolean ret = true;
		
		try
		{
			if(other == null) return false;
			
			// Two directories whose preset lists are both null count as equal without further
			// checks.
			if(cameraPresetList == null && other.cameraPresetList == null) return true;
			//compare cameraPresetList
			if(!ValidationTools.isComparableField(this.cameraPresetList, other.cameraPresetList)) return false;
			if(cameraPresetList!=null && other.cameraPresetList!=null) {
				// Order matters: lists [A, B] and [B, A] differ at index 0 unless A equals B, so
				// they compare unequal even though they hold the same presets.
				if(cameraPresetList.size() != other.cameraPresetList.size()) return false;
				ArrayList<CameraPreset> list = this.cameraPresetList;
				ArrayList<CameraPreset> otherList = other.cameraPresetList;
				for(int i=0; i<list.size(); i++) {
					CameraPreset cp = list.get(i);
					CameraPreset ocp = otherList.get(i);
					
					// Null entries at the same index match and are skipped. A null paired with a
					// non-null entry is left to isComparableField.
					if(cp == null && ocp == null) continue;
					if(!ValidationTools.isComparableField(cp, ocp)) return false;
					if(cp!=null && ocp!=null)
						if(!cp.equals(ocp)) return false;
				}
			}
		}
		catch(Exception ex)
		{
			// Any exception thrown during the comparison makes the directories unequal.
			return false;
		}
		
		// ret is never changed, so reaching this point means every check passed.
		return ret;
	}
}
